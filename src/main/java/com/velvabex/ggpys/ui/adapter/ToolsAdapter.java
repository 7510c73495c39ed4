/*
 * Feeds a grid of tool cells from two parallel arrays set after construction: names supplies the
 * count and each label, and icons supplies the drawable at the same index. Cells reuse a
 * ViewHolder kept in the view's tag, and the hint view is hidden when a cell is first inflated.
 */
package com.velvabex.ggpys.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvabex.ggpys.R;

/**
 * Tool grid: one cell per name, with the icon at the same index.
 */
public class ToolsAdapter extends BaseAdapter {

    Context context;
    /**
     * Until setNames is called the grid is empty; icons must be at least as long as names, since
     * only names sets the count.
     */
    String[] names;
    int[] icons;

    public ToolsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return names == null ? 0 : names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tools_menu_item, null);
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.menu_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.menu_name);
            convertView.findViewById(R.id.menu_hint).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameView.setText(names[position]);
        holder.iconView.setImageResource(icons[position]);
        return convertView;
    }

    /**
     * Neither setter notifies the grid; call notifyDataSetChanged after changing the arrays of an
     * attached adapter.
     */
    public void setNames(String[] names) {
        this.names = names;
    }

    public void setIcons(int[] icons) {
        this.icons = icons;
    }

    static class ViewHolder {
        ImageView iconView;
        TextView nameView;
    }
}
