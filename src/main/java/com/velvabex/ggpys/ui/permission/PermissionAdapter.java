/*
 * Supplies one list row per tip, pairing each tip with the permission name at the same position.
 * Row views are reused through a ViewHolder stored as the view's tag, so the lookups run only when
 * a row is first inflated.
 */
package com.velvabex.ggpys.ui.permission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvabex.ggpys.R;

import java.util.List;

/**
 * 权限说明列表
 */
public class PermissionAdapter extends BaseAdapter {
    Context context;
    List<String> tips;
    List<String> permissionNames;

    public PermissionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count comes from tips alone, and a null list yields zero rows, so permissionNames
        // must hold at least as many entries as tips.
        return this.tips == null ? 0 : this.tips.size();
    }

    @Override
    public Object getItem(int position) {
        return this.tips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_permission, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Example: the name "相机权限" is shown as "相机权限使用说明:" above its tip.
        holder.mPermissionTv.setText(permissionNames.get(position) + "使用说明:");
        holder.mTipTv.setText(this.tips.get(position));
        return convertView;
    }

    public void setTips(List<String> tips) {
        this.tips = tips;
    }

    public void setPermissionNames(List<String> permissionNames) {
        this.permissionNames = permissionNames;
    }

    static
    class ViewHolder {
        @BindView(R.id.m_permission_tv)
        TextView mPermissionTv;
        @BindView(R.id.m_tip_tv)
        TextView mTipTv;

        /**
         * Fills mPermissionTv and mTipTv from the row view through the generated ViewHolder
         * binding.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
