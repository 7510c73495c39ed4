/*
 * Binds a list of recording samples to adapter_finish rows and marks one row at a time as playing
 * through selectedPosition. The caller owns both the list and the selection: it sets them, calls
 * notifyDataSetChanged, and acts on the listener. Each row's click handlers call the listener with
 * that row's position or item. A listener must be set before the first tap, because the handlers
 * call it without a null check.
 */
package com.velvabex.ggpys.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.bizinterface.model.RecordSamples;

import java.util.List;

/**
 * Finished-recording samples of one type. Tapping a row reports it with the row's container; on
 * the row that is already playing the tap is a stop (isDelete true). "导出" exports the sample.
 */
public class FinishAdapter extends BaseAdapter {

    public interface OnItemActionListener {
        void onItemClick(View convertView, int position, boolean isDelete);

        void onExport(RecordSamples.ItemsBean item);
    }

    Context context;
    List<RecordSamples.ItemsBean> items;
    OnItemActionListener listener;
    /**
     * -1 means no row is playing.
     */
    int selectedPosition = -1;

    public FinishAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list, as before setItems is called, shows as an empty list rather than failing.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_finish, null);
            holder = new ViewHolder();
            holder.rootView = convertView.findViewById(R.id.m_root_ll);
            holder.playView = (ImageView) convertView.findViewById(R.id.m_play_iv);
            holder.titleView = (TextView) convertView.findViewById(R.id.m_title_tv);
            holder.priceView = (TextView) convertView.findViewById(R.id.m_price_tv);
            holder.exportView = convertView.findViewById(R.id.m_export_tv);
            holder.container = (FrameLayout) convertView.findViewById(R.id.container);
            // Storing the holder as the tag lets a recycled row skip the findViewById lookups in
            // the else branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RecordSamples.ItemsBean item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.priceView.setText(item.getFee() + context.getString(R.string.coins));
        // The flag is captured when the row is bound, so a tap reports the state the row showed
        // when drawn. For example, with selectedPosition 2, a tap on row 2 sends isDelete true and
        // a tap on row 0 sends false.
        final boolean playing = position == selectedPosition;
        holder.playView.setImageResource(playing ? R.mipmap.icon_record_pause : R.mipmap.icon_record_play);
        // Handlers are replaced on every bind, because a recycled row would otherwise report the
        // previous row's position and item.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the row's FrameLayout container rather than the tapped view, so the
                // listener can put content inside that row.
                listener.onItemClick(holder.container, position, playing);
            }
        });
        holder.exportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onExport(item);
            }
        });
        return convertView;
    }

    /**
     * Keeps the caller's list by reference; call notifyDataSetChanged after setting it.
     */
    public void setItems(List<RecordSamples.ItemsBean> items) {
        this.items = items;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Doesn't redraw. Call notifyDataSetChanged so the icons and the captured playing flags follow
     * the new position.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    static class ViewHolder {
        View rootView;
        ImageView playView;
        TextView titleView;
        TextView priceView;
        View exportView;
        FrameLayout container;
    }
}
