/*
 * Shows a list of samples as rows with a name and a play/pause button, and plays one sample at a
 * time through MusicPlayer. getView binds each row and installs its click handlers. The shared
 * playingPosition field records which row is playing and decides the icon on every redraw.
 * Playback callbacks reset or refresh that field and call notifyDataSetChanged so all rows redraw.
 * setSamples and setEmotionClickListener should be called before the list is shown or tapped.
 */
package com.velvabex.ggpys.ui.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.bizinterface.model.AnchorDetail;
import com.velvabex.ggpys.bl.common.MusicPlayer;
import com.velvabex.ggpys.base.callback.ChoiceDialogListener;
import com.velvabex.widget.ProgressWheel;

import java.util.List;

public class EmotionAdapter extends BaseAdapter {
    Context context;

    /**
     * Index of the row whose sample is playing, or -1 when none is.
     */
    int playingPosition = -1;

    List<AnchorDetail.SampleBean> samples;

    ChoiceDialogListener emotionClickListener;

    public EmotionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView and getItem are not reached before setSamples.
        return samples == null ? 0 : samples.size();
    }

    @Override
    public Object getItem(int i) {
        return samples.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // Recycled rows reuse the holder stored in their tag, so views are looked up only once per
        // row view.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_emotion, null);

            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.mEmotionTv.setText(samples.get(position).getName());

        // The icon is set in both branches because a recycled row may still show another row's
        // state.
        if (playingPosition == position) {
            holder.mPlayIv.setImageResource(R.mipmap.icon_record_pause);
        } else {
            holder.mPlayIv.setImageResource(R.mipmap.icon_record_play);
        }

        final ViewHolder finalHolder = holder;
        holder.mPlayRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the playing row stops it. Tapping any other row switches playingPosition
                // to that row at once, for example from 0 to 2, but the icon only changes when
                // onPrepared triggers a redraw.
                if (playingPosition != -1 && playingPosition == position) {
                    playingPosition = -1;
                    finalHolder.mPlayIv.setImageResource(R.mipmap.icon_record_play);
                    MusicPlayer.stop();
                } else {
                    playingPosition = position;
                    MusicPlayer.play(samples.get(playingPosition).getUrl(), new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            // Playback starts only after preparation. The redraw then shows the
                            // pause icon on the row held in playingPosition.
                            mediaPlayer.start();
                            notifyDataSetChanged();
                        }
                    }, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            // When the sample ends, -1 makes every row show the play icon again
                            // after the redraw.
                            playingPosition = -1;
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        });

        holder.mRootLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires setEmotionClickListener to have been called. The tapped row's position
                // is passed on.
                emotionClickListener.onChoice(position);

            }
        });


        return view;
    }

    public void setEmotionClickListener(ChoiceDialogListener emotionClickListener) {
        this.emotionClickListener = emotionClickListener;
    }

    static class ViewHolder {
        @BindView(R.id.m_emotion_tv)
        TextView mEmotionTv;
        @BindView(R.id.progress_wheel)
        ProgressWheel progressWheel;
        @BindView(R.id.m_play_iv)
        ImageView mPlayIv;
        @BindView(R.id.m_play_rl)
        RelativeLayout mPlayRl;
        @BindView(R.id.m_make_tv)
        TextView mMakeTv;
        @BindView(R.id.m_root_ll)
        LinearLayout mRootLl;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public void setSamples(List<AnchorDetail.SampleBean> samples) {
        // The list is held by reference. Call notifyDataSetChanged afterwards for the view to show
        // it.
        this.samples = samples;
    }
}
