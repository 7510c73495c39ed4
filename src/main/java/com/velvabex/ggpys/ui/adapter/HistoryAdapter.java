/*
 * Fills the platform's two-line row from a list of PersonalInfo, showing content and time exactly
 * as stored, with no formatting. The list is kept as passed, and a null list shows nothing.
 */
package com.velvabex.ggpys.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvabex.ggpys.bl.bizinterface.model.PersonalInfo;

import java.util.List;

/**
 * One row per collected personal-data entry: the content, with the collection time below it.
 */
public class HistoryAdapter extends BaseAdapter {

    Context context;
    List<PersonalInfo> items;

    public HistoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent with attachToRoot false gives the row the list's layout
            // parameters and leaves adding it to the list itself.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        PersonalInfo info = items.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(info.content);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(info.time);
        return convertView;
    }

    /**
     * Keeps the list by reference and doesn't redraw, so call notifyDataSetChanged afterwards.
     */
    public void setItems(List<PersonalInfo> items) {
        this.items = items;
    }
}
