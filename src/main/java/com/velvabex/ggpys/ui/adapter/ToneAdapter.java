/*
 * Feeds a grid of MenuData tiles, each an icon and a name in a tools_menu_item cell, and tints the
 * name of the tile at selectedPosition with theme_color and every other name with title_txt. Cells
 * are reused through a ViewHolder stored in the view's tag, and setSelectedPosition stores the
 * index and asks the grid to rebind.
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
import com.velvabex.ggpys.bl.bizinterface.model.MenuData;

import java.util.ArrayList;

/**
 * Voice-effect grid with one selected tile, 0 by default. Changing the selection redraws the
 * grid.
 */
public class ToneAdapter extends BaseAdapter {

    Context context;
    ArrayList<MenuData> menus;
    /**
     * Not range-checked: a value outside 0..getCount()-1 matches no tile, so every name gets
     * title_txt.
     */
    int selectedPosition = 0;

    public ToneAdapter(Context context, ArrayList<MenuData> menus) {
        this.context = context;
        this.menus = menus;
    }

    @Override
    public int getCount() {
        return menus == null ? 0 : menus.size();
    }

    @Override
    public Object getItem(int position) {
        return menus.get(position);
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
            // The hint view is hidden once, when the cell is inflated; recycled cells keep it
            // gone.
            convertView.findViewById(R.id.menu_hint).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MenuData menu = menus.get(position);
        holder.iconView.setImageResource(menu.getMenuImgId());
        holder.nameView.setText(menu.getMenuName());
        // The color is set on every bind, so a recycled cell that last showed the selected tile is
        // reset to title_txt.
        holder.nameView.setTextColor(context.getResources().getColor(
                position == selectedPosition ? R.color.theme_color : R.color.title_txt));
        return convertView;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    static class ViewHolder {
        ImageView iconView;
        TextView nameView;
    }
}
