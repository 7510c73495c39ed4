/*
 * Backs a list of audio files, drawing one row per Mp3Info with a title, an artist or creation
 * time, a duration and two state icons. A tap on a row's cover or on the row itself passes the
 * track's URL to the OnItemPlayListener and records the tapped index. notifyDataSetChanged then
 * redraws every row, so getView repaints the icons from the shared selection and playing indices.
 * setMusicList and setPlayer must both be called before rows are drawn or tapped.
 */
package com.velvabex.ggpys.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.bizinterface.model.Mp3Info;
import com.velvabex.ggpys.media.listener.OnItemPlayListener;
import com.velvabex.widget.RoundImageView;

import java.util.List;

import tools.util.common.TimeFormat;
import core.util.common.text.StringUtils;

public class AudioAdapter extends BaseAdapter {

    Context mContext;
    List<Mp3Info> mMusicList;
    OnItemPlayListener mPlayer;

    /**
     * -1 means no row is selected. Taps set it, and a second tap on the selected cover clears it.
     */
    int mSelectedPosition = -1;
    /**
     * Copied from mSelectedPosition only while getView binds the selected row, so it keeps the
     * last played index after the selection is cleared.
     */
    int mPlayingPosition = -1;

    public AudioAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mMusicList == null ? 0 : mMusicList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMusicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_audio, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The listener is replaced on every bind, because a recycled row view would otherwise act
        // on the position it last showed. Example: tap the cover of row 2 with nothing selected,
        // and the selection becomes 2 and play gets false; tap it again, and play gets true and
        // the selection returns to -1.
        holder.mHeadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectedPosition == position) {
                    mPlayer.play(mMusicList.get(position).getUrl(), true);
                    mSelectedPosition = -1;
                } else {
                    mSelectedPosition = position;
                    mPlayer.play(mMusicList.get(position).getUrl(), false);
                }
                notifyDataSetChanged();
            }
        });

        holder.mTitleTv.setText(mMusicList.get(position).getFileName());
        // show the creation time instead of the artist when the artist check fails
        if (StringUtils.isEmpty(mMusicList.get(position).getArtist())) {
            holder.mArtistTv.setText(mMusicList.get(position).getCreateTime());
        } else {
            holder.mArtistTv.setText(mMusicList.get(position).getArtist());
        }
        holder.mDurationTv.setText(TimeFormat.format(mMusicList.get(position).getDuration()));
        // With a selection, only that row shows the chosen icon and the pause cover. Without one,
        // the row at mPlayingPosition keeps the chosen icon but every cover shows play, as after
        // the second tap above.
        if (mSelectedPosition != -1) {
            if (position == mSelectedPosition) {
                holder.mChoiceIv.setImageResource(R.mipmap.icon_choose);
                mPlayingPosition = mSelectedPosition;
                holder.mHeadIv.setImageResource(R.mipmap.cover_pause);
            } else {
                holder.mChoiceIv.setImageResource(R.mipmap.icon_unchoose);
                holder.mHeadIv.setImageResource(R.mipmap.cover_play);
            }
        } else {
            holder.mChoiceIv.setImageResource(position == mPlayingPosition ? R.mipmap.icon_choose : R.mipmap.icon_unchoose);
            holder.mHeadIv.setImageResource(R.mipmap.cover_play);
        }

        holder.mRootLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The assignment inside the get marks this row as selected before its URL is sent.
                // Unlike a cover tap, a row tap never clears the selection.
                mPlayer.play(mMusicList.get(mSelectedPosition = position).getUrl(), false);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    public void setMusicList(List<Mp3Info> musicList) {
        mMusicList = musicList;
    }

    public void setPlayer(OnItemPlayListener player) {
        this.mPlayer = player;
    }

    public int getPlayingPosition() {
        return mPlayingPosition;
    }

    static class ViewHolder {
        @BindView(R.id.m_head_iv)
        RoundImageView mHeadIv;
        @BindView(R.id.m_title_tv)
        TextView mTitleTv;
        @BindView(R.id.m_artist_tv)
        TextView mArtistTv;
        @BindView(R.id.m_duration_tv)
        TextView mDurationTv;
        @BindView(R.id.m_choice_iv)
        ImageView mChoiceIv;
        @BindView(R.id.m_choice_ll)
        LinearLayout mChoiceLl;
        @BindView(R.id.m_root_ll)
        LinearLayout mRootLl;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
