/*
 * Lists type names in the platform one-line row. The row at selectedPosition has a white
 * background and theme-coloured text, and all other rows are grey. The field starts at 0, so the
 * first row is highlighted before any choice is made.
 */
package com.velvabex.ggpys.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvabex.ggpys.R;

/**
 * Left-hand type list; the row at selectedPosition is highlighted. The caller sets
 * selectedPosition and calls notifyDataSetChanged.
 */
public class LeftAdapter extends BaseAdapter {

    Context context;
    String[] items;
    /**
     * Public and read directly at bind time, with no range check, so a value past the end
     * highlights no row.
     */
    public int selectedPosition = 0;

    public LeftAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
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
        nameView.setText(items[position]);
        // Both branches set the background and text colour, because a recycled view may still
        // carry another row's highlight.
        if (position == selectedPosition) {
            nameView.setBackgroundColor(context.getResources().getColor(R.color.white));
            nameView.setTextColor(context.getResources().getColor(R.color.theme_color));
        } else {
            nameView.setBackgroundColor(context.getResources().getColor(R.color.gray));
            nameView.setTextColor(context.getResources().getColor(R.color.title_txt));
        }
        return convertView;
    }

    /**
     * Doesn't redraw, so call notifyDataSetChanged after setting the names.
     */
    public void setItems(String[] items) {
        this.items = items;
    }
}
