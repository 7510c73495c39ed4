/*
 * Shows the given names as centred cells. The cell at selectedPosition gets the theme colour with
 * white text, and every other cell is grey. The selection is a plain index that the caller sets
 * and reads, and the grid must be refreshed after it changes.
 */
package com.velvabex.ggpys.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvabex.ggpys.R;

/**
 * Grid of option names (formats or channels) with one selected cell, 0 by default.
 */
public class FormatAdapter extends BaseAdapter {

    Context context;
    String[] formats;
    int selectedPosition = 0;

    public FormatAdapter(Context context, String[] formats) {
        this.context = context;
        this.formats = formats;
    }

    @Override
    public int getCount() {
        // A null array gives an empty grid.
        return formats == null ? 0 : formats.length;
    }

    @Override
    public Object getItem(int position) {
        return formats[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(android.R.id.text1);
        // Gravity and both colours are set on every bind, because a recycled view may still carry
        // the colours of the other state.
        nameView.setGravity(Gravity.CENTER);
        nameView.setText(formats[position]);
        if (position == selectedPosition) {
            nameView.setBackgroundColor(context.getResources().getColor(R.color.theme_color));
            nameView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            nameView.setBackgroundColor(context.getResources().getColor(R.color.gray));
            nameView.setTextColor(context.getResources().getColor(R.color.title_txt));
        }
        return convertView;
    }

    /**
     * No range check: a value outside 0 to count-1 leaves no cell highlighted, and
     * getSelectedPosition still returns it.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
