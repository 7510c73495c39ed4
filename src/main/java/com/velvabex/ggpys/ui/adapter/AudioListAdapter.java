/*
 * Feeds a ListView with AudioInfo entries, where each row is either a voice clip with background
 * music or a pause of adjustable length. Both layouts live in one inflated row, and getView shows
 * one and hides the other by the entry's type. Row buttons report reorder and remove requests to
 * OnAudioActionListener by position. The pause seek bar writes its new length straight back into
 * the AudioInfo held in the list. setAudios must be called before the list is shown, and
 * setListener before any button is tapped.
 */
package com.velvabex.ggpys.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.bizinterface.model.AudioInfo;
import com.velvabex.ggpys.bl.common.ImageLoader;
import com.velvabex.ggpys.bl.tts.AnchorManager;
import com.velvabex.widget.RoundImageView;

import java.util.List;

import common.lib.common.util.StringUtil;

public class AudioListAdapter extends BaseAdapter {

    /**
     * Must be an Activity whenever an anchor with an icon is shown, because getView casts it for
     * ImageLoader.
     */
    Context context;
    /**
     * Held by reference, not copied, so pause edits made in getView change the caller's own
     * AudioInfo objects.
     */
    List<AudioInfo> audios;

    public AudioListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return audios == null ? 0 : audios.size();
    }

    @Override
    public Object getItem(int position) {
        return audios.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay with an entry when entries are reordered or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AudioViewHolder holder;
        // A fresh row inflates both layouts and caches every child view in a holder stored as the
        // view's tag. Recycled rows reuse that holder, so each branch below must reset every view
        // it shows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_audio_merge, null);
            holder = new AudioViewHolder();
            holder.musicLayout = convertView.findViewById(R.id.m_music_ll);
            holder.headIcon = convertView.findViewById(R.id.m_head_iv);
            holder.titleText = convertView.findViewById(R.id.m_title_tv);
            holder.anchorText = convertView.findViewById(R.id.m_anchor_tv);
            holder.bgmText = convertView.findViewById(R.id.m_music_tv);
            holder.upMusicIcon = convertView.findViewById(R.id.m_up_music_iv);
            holder.downMusicIcon = convertView.findViewById(R.id.m_down_music_iv);
            holder.closeMusicIcon = convertView.findViewById(R.id.m_close_music_iv);

            holder.delayLayout = convertView.findViewById(R.id.m_delay_rl);
            holder.delaySeekBar = convertView.findViewById(R.id.m_delay_bar);
            holder.secondsText = convertView.findViewById(R.id.m_seconds_tv);
            holder.upDelayIcon = convertView.findViewById(R.id.m_up_delay_iv);
            holder.downDelayIcon = convertView.findViewById(R.id.m_down_delay_iv);
            holder.closeDelayIcon = convertView.findViewById(R.id.m_close_delay_iv);

            convertView.setTag(holder);
        } else {
            holder = (AudioViewHolder) convertView.getTag();
        }

        // A final copy lets the seek bar listener reach this row's seconds label.
        final AudioViewHolder holderCopy = holder;
        // type 1 is a voice clip with music, anything else is a delay entry
        if (audios.get(position).type == 1) {
            holder.musicLayout.setVisibility(View.VISIBLE);
            holder.delayLayout.setVisibility(View.GONE);

            // Only the part of anchorname before the first ';' is used to look up the avatar, so
            // "A;B" looks up "A". An unknown anchor or an empty icon falls back to the default
            // music image.
            if (AnchorManager.instance().getAnchorByName(audios.get(position).anchorname.split(";")[0]) != null) {
                String anchro_icon = AnchorManager.instance().getAnchorByName(audios.get(position).anchorname.split(";")[0]).getDetail().getAnchor().getIcon();
                if (StringUtil.isEmpty(anchro_icon))
                    holder.headIcon.setImageResource(R.mipmap.icon_defult_music);
                else {
                    // A remote icon loads through ImageLoader and shows the default avatar while
                    // loading.
                    ImageLoader imageLoader = ImageLoader.with((Activity) context);
                    imageLoader.placeholder(R.mipmap.avatar_default);
                    imageLoader.load(anchro_icon);
                    imageLoader.into(holder.headIcon);
                }
            } else {
                holder.headIcon.setImageResource(R.mipmap.icon_defult_music);
            }

            holder.titleText.setText(audios.get(position).title);

            holder.anchorText.setText("主播：" + audios.get(position).anchorname);
            holder.bgmText.setText("背景音乐：" + audios.get(position).bgmname);

            holder.upMusicIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAction(position, 1);
                }
            });

            holder.downMusicIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAction(position, 2);
                }
            });

            holder.closeMusicIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAction(position, 3);
                }
            });
        } else {
            holder.musicLayout.setVisibility(View.GONE);
            holder.delayLayout.setVisibility(View.VISIBLE);
            // The old listener is detached first. Otherwise setProgress on a recycled row would
            // fire the previous position's listener and overwrite that entry's duration.
            holder.delaySeekBar.setOnSeekBarChangeListener(null);
            // duration is in milliseconds and the bar is in whole seconds. For example, 2500 ms
            // shows progress 2 and "2秒". The entry keeps 2500 until the bar moves, and then it
            // becomes 1000 times the new value.
            holder.delaySeekBar.setProgress(audios.get(position).duration / 1000);
            holder.secondsText.setText(holder.delaySeekBar.getProgress() + "秒");
            holder.delaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    holderCopy.secondsText.setText(progress + "秒");
                    // Runs on every change after binding, writing the whole seconds back as
                    // milliseconds into this position's entry.
                    audios.get(position).duration = 1000 * progress;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            holder.upDelayIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAction(position, 1);
                }
            });

            holder.downDelayIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAction(position, 2);
                }
            });

            holder.closeDelayIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAction(position, 3);
                }
            });
        }
        return convertView;
    }

    private static class AudioViewHolder {
        LinearLayout musicLayout;
        RoundImageView headIcon;
        TextView titleText;
        TextView anchorText;
        TextView bgmText;
        ImageView upMusicIcon;
        ImageView downMusicIcon;
        ImageView closeMusicIcon;

        RelativeLayout delayLayout;
        SeekBar delaySeekBar;
        TextView secondsText;
        ImageView upDelayIcon;
        ImageView downDelayIcon;
        ImageView closeDelayIcon;
    }

    public void setListener(OnAudioActionListener listener) {
        this.listener = listener;
    }

    OnAudioActionListener listener;

    public interface OnAudioActionListener {
        // action: 1 = up, 2 = down, 3 = close
        void onAction(int position, int action);
    }

    /**
     * Only stores the list. Callers must call notifyDataSetChanged for the ListView to redraw.
     */
    public void setAudios(List<AudioInfo> list) {
        this.audios = list;
    }
}
