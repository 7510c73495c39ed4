/*
 * Binds local SongInfo entries to the same adapter_music row as the online list, with a check icon
 * that is used only in edit mode. editMode decides which controls show and which views take taps.
 * In edit mode a tap on the row toggles its entry in selectedMap and redraws the list. Otherwise
 * the play icon and "使用" call the listener given to the constructor. selectedMap must be set
 * before any edit-mode bind, because it is read without a null check.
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
import com.velvabex.ggpys.model.music.SongInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Local music list. Normally the play icon previews a song and "使用" picks it; in edit mode each
 * row shows a check box instead, and tapping the row toggles its entry in the selected map.
 */
public class SongAdapter extends BaseAdapter {

    public interface OnSongActionListener {
        void playMusic(int position, SongInfo songInfo);

        void onSongSelected(int position, SongInfo songInfo);
    }

    Context context;
    OnSongActionListener listener;
    List<SongInfo> songs;
    boolean editMode;
    /**
     * Row position to checked state; shared with the caller, which reads it to delete.
     */
    HashMap<Integer, Boolean> selectedMap;
    /**
     * -1 means no row is playing.
     */
    int playingPosition = -1;

    public SongAdapter(Context context, OnSongActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives an empty list.
        return songs == null ? 0 : songs.size();
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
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
            holder.choiceView = (ImageView) convertView.findViewById(R.id.m_choice_iv);
            holder.playView = (ImageView) convertView.findViewById(R.id.m_play_iv);
            holder.nameView = (TextView) convertView.findViewById(R.id.m_name_tv);
            holder.sizeView = (TextView) convertView.findViewById(R.id.m_size_tv);
            holder.useView = convertView.findViewById(R.id.m_use_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SongInfo song = songs.get(position);
        holder.nameView.setText(song.name);
        // Divides the size by 1024 twice and shows two decimals. For example, 3145728 gives
        // "3.00M". Locale.US keeps the dot as the decimal separator.
        holder.sizeView.setText(String.format(Locale.US, "%.2fM", song.size / 1024f / 1024f));
        holder.playView.setImageResource(position == playingPosition ? R.mipmap.icon_record_pause : R.mipmap.icon_record_play);

        if (editMode) {
            // A missing key counts as unchecked, so an empty map shows every row unchecked.
            boolean checked = Boolean.TRUE.equals(selectedMap.get(position));
            holder.choiceView.setVisibility(View.VISIBLE);
            holder.choiceView.setImageResource(checked ? R.mipmap.icon_choose : R.mipmap.icon_unchoose);
            holder.useView.setVisibility(View.GONE);
            // Removes a preview handler that a recycled normal-mode row may carry, so the play
            // icon can't start a preview in edit mode.
            holder.playView.setOnClickListener(null);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the stored state, treating a missing key as false, so a first tap on
                    // row 2 stores true. The redraw then swaps the check icon.
                    selectedMap.put(position, !Boolean.TRUE.equals(selectedMap.get(position)));
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.choiceView.setVisibility(View.GONE);
            holder.useView.setVisibility(View.VISIBLE);
            // Removes an edit-mode toggle that a recycled row may carry, so outside edit mode a
            // tap on the row itself does nothing.
            convertView.setOnClickListener(null);
            holder.playView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.playMusic(position, song);
                }
            });
            holder.useView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSongSelected(position, song);
                }
            });
        }
        return convertView;
    }

    /**
     * Keeps the caller's list by reference; call notifyDataSetChanged after setting it.
     */
    public void setData(List<SongInfo> songs) {
        this.songs = songs;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Kept by reference, so toggles write straight into the caller's map. Its keys are row
     * positions, so the entries refer to the current list's order.
     */
    public void setSelectedMap(HashMap<Integer, Boolean> selectedMap) {
        this.selectedMap = selectedMap;
    }

    /**
     * Doesn't redraw, so call notifyDataSetChanged to move the pause icon.
     */
    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    static class ViewHolder {
        ImageView choiceView;
        ImageView playView;
        TextView nameView;
        TextView sizeView;
        View useView;
    }
}
