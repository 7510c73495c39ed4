/*
 * Binds online background-music items to adapter_music rows showing the name and size. The row at
 * playingPosition shows the pause icon and the rest show play. Taps go to the listener, which must
 * be set first. The caller changes playingPosition and must refresh the list, since both the icon
 * and the reported state come from the last bind.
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
import com.velvabex.ggpys.bl.bizinterface.model.BgMusicItem;

import java.util.List;

/**
 * Online background-music list. The play icon reports the row with its playing state before the
 * tap; "使用" picks the track.
 */
public class MusicAdapter extends BaseAdapter {

    public interface OnMusicClickListener {
        void onPlay(BgMusicItem item, boolean isPlaying, int position);

        void onUse(BgMusicItem item);
    }

    Context context;
    List<BgMusicItem> musicList;
    OnMusicClickListener listener;
    /**
     * -1 means no row is playing.
     */
    int playingPosition = -1;

    public MusicAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives an empty list rather than an error.
        return musicList == null ? 0 : musicList.size();
    }

    @Override
    public Object getItem(int position) {
        return musicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_music, null);
            holder = new ViewHolder();
            holder.playView = (ImageView) convertView.findViewById(R.id.m_play_iv);
            holder.nameView = (TextView) convertView.findViewById(R.id.m_name_tv);
            holder.sizeView = (TextView) convertView.findViewById(R.id.m_size_tv);
            holder.useView = convertView.findViewById(R.id.m_use_tv);
            // The holder tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BgMusicItem item = musicList.get(position);
        holder.nameView.setText(item.name);
        // Appends "M" to the size as stored, with no rounding or unit conversion.
        holder.sizeView.setText(item.size + "M");
        // Captured at bind time. With playingPosition 1, a tap on row 1's icon reports isPlaying
        // true so the listener can stop it, while a tap on row 3 reports false.
        final boolean playing = position == playingPosition;
        holder.playView.setImageResource(playing ? R.mipmap.icon_record_pause : R.mipmap.icon_record_play);
        // Both handlers are replaced on every bind so a recycled row reports its current position
        // and item.
        holder.playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlay(item, playing, position);
            }
        });
        holder.useView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onUse(item);
            }
        });
        return convertView;
    }

    /**
     * Keeps the caller's list by reference; call notifyDataSetChanged after setting it.
     */
    public void setMusicList(List<BgMusicItem> musicList) {
        this.musicList = musicList;
    }

    public void setListener(OnMusicClickListener listener) {
        this.listener = listener;
    }

    /**
     * Doesn't redraw, so call notifyDataSetChanged to move the pause icon.
     */
    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    static class ViewHolder {
        ImageView playView;
        TextView nameView;
        TextView sizeView;
        View useView;
    }
}
