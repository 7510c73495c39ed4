/*
 * Shows a list of RecordItem rows, each with a title, anchor icon and names, creation time, a
 * play/pause button and an expandable action panel. getView binds a new or recycled row through
 * ViewHolder. It reads two position-keyed maps: expandStates, which marks at most one expanded
 * row, and playStates together with playingPosition, which record the playing row and whether it
 * is paused. The click handlers update this state, report actions to the OnRecordActionListener
 * and rebind with notifyDataSetChanged. setRecords and setListener must be called before rows are
 * shown or tapped, because getView and the handlers use both directly.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.ImageLoader;
import com.velvabex.ggpys.bl.tts.Anchor;
import com.velvabex.ggpys.bl.tts.AnchorManager;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.widget.RoundImageView;

import core.util.common.text.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MyRecordAdapter extends BaseAdapter{

    Context context;
    ArrayList<RecordItem> records;
    OnRecordActionListener listener;

    /**
     * Only the entry for playingPosition is ever written: true while playing, false while paused.
     */
    HashMap<Integer, Boolean> playStates = new HashMap<>();
    /**
     * Expanding a row clears the map first, so at most one entry is true; a collapsed row may keep
     * a false entry.
     */
    HashMap<Integer, Boolean> expandStates = new HashMap<>();

    /**
     * -1 until a play button is first tapped; the adapter never resets it.
     */
    public int playingPosition = -1;

    public MyRecordAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Reports zero before setRecords, so the list can be attached while still empty.
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Inflates only when there is no recycled row; the holder is stored as the view's tag so
        // later binds skip the view lookups.
        if(convertView==null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_my_record, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final RecordItem record = records.get(position);

        // Title falls back to the subtitle, then to the file name
        if (StringUtils.isEmpty(record.title)) {
            if(StringUtils.isEmpty(record.subtitle)) {
               viewHolder.mTitleTv.setText(record.fileName);
            }else {
                viewHolder.mTitleTv.setText(record.subtitle);
            }
        }else {
            viewHolder.mTitleTv.setText(record.title);
        }

        // 设置图标
        Anchor anchor = AnchorManager.instance().getAnchorByName(record.anchorNames.split(";")[0]);
        // Only the first name before ';' picks the icon, so "A;B" looks up "A". When no anchor
        // matches, the default image is shown.
        if(anchor == null) {
            viewHolder.mHeadIv.setImageResource(R.mipmap.woman_1);
        } else {
            // An anchor whose detail has no icon URL uses its local icon resource; otherwise the
            // URL is loaded with the default image as placeholder.
            if (StringUtils.isEmpty(anchor.getDetail().getAnchor().getIcon())) {
                viewHolder.mHeadIv.setImageResource(anchor.getIcon());
            } else {
                // Casts context to Activity, so the adapter must be built with an Activity
                // whenever an anchor has an icon URL.
                ImageLoader imageLoader = ImageLoader.with((Activity) context);
                imageLoader.placeholder(R.mipmap.woman_1);
                imageLoader.load(anchor.getDetail().getAnchor().getIcon());
                imageLoader.into(viewHolder.mHeadIv);
            }
        }

        // Shows the whole anchorNames string, every name, after a fixed label.
        viewHolder.mAnchorTv.setText("主播：" + record.anchorNames);

        // A missing or false entry draws the row collapsed with a down arrow.
        if (expandStates.get(position) != null && expandStates.get(position)){
            viewHolder.mGrayIv.setVisibility(View.VISIBLE);
            viewHolder.mMoreLl.setVisibility(View.VISIBLE);
            viewHolder.mArrowIv.setImageResource(R.mipmap.icon_arrow_blue_up);
        }else{
            viewHolder.mGrayIv.setVisibility(View.GONE);
            viewHolder.mMoreLl.setVisibility(View.GONE);
            viewHolder.mArrowIv.setImageResource(R.mipmap.icon_arrow_blue_down);
        }

        viewHolder.mTimeTv.setText(record.createTime);

        // Binding the playing row shows the pause icon only while it is not paused.
        if(playingPosition == position && Boolean.TRUE.equals(playStates.get(position))) {
            viewHolder.mPlayIv.setImageResource(R.mipmap.icon_pause);
        } else {
            viewHolder.mPlayIv.setImageResource(R.mipmap.icon_play);
        }

        // Listeners are reattached on every bind because a recycled view now stands for a
        // different position, and the closures capture that position.
        viewHolder.mArrowLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the expanded row collapses it. Tapping any other row clears the map
                // first, so the old row closes, then the rebind redraws every visible row.
                if (expandStates.get(position) != null && expandStates.get(position)){
                    expandStates.put(position, false);
                }else{
                    expandStates.clear();
                    expandStates.put(position, true);
                }
                notifyDataSetChanged();
            }
        });

        viewHolder.mNoteLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNote(position);
            }
        });

        viewHolder.mExportLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Export passes the RecordItem read at click time, while note, edit and delete
                // pass only the position.
                listener.onExport(records.get(position));
            }
        });

        viewHolder.mEditLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEdit(position);
            }
        });

        viewHolder.mDeteleLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(position);
            }
        });

        viewHolder.mPlayLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the playing row toggles it. For example, tapping row 2 first makes it
                // the playing row with playStates {2: true}. The next tap finds true, shows the
                // play icon, stores false and calls onPlay(record, false, false). A third tap
                // finds false and resumes with onPlay(record, false, true).
                if(playingPosition == position) {
                    // A missing or false state counts as paused, so this resumes. The icon is set
                    // on this holder directly without a full rebind.
                    if(playStates.get(position) == null || !playStates.get(position)) {
                        viewHolder.mPlayIv.setImageResource(R.mipmap.icon_pause);
                        listener.onPlay(record, false, true);
                        playStates.put(playingPosition, true);
                    } else {
                        if(playStates.get(position)) {
                            viewHolder.mPlayIv.setImageResource(R.mipmap.icon_play);
                            playStates.put(playingPosition, false);
                            listener.onPlay(record, false, false);
                        } else {
                            viewHolder.mPlayIv.setImageResource(R.mipmap.icon_pause);
                            playStates.put(playingPosition, true);
                            listener.onPlay(record, false, true);
                        }
                    }
                } else {
                    // Tapping another row makes it the playing row, drops all other states and
                    // starts it with fromBeginning true. The rebind turns the previous row's icon
                    // back to play.
                    playingPosition = position;
                    playStates.clear();
                    playStates.put(playingPosition, true);
                    listener.onPlay(record, true, true);
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    public void setListener(OnRecordActionListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the reference as given. expandStates, playStates and playingPosition are keyed by
     * position and not reset here, so they carry over to whatever rows end up at those positions.
     */
    public void setRecords(ArrayList<RecordItem> records) {
        this.records = records;
    }

    /**
     * Collapses every row and rebinds so the panels close at once.
     */
    public void clearExpanded(){
        expandStates.clear();
        notifyDataSetChanged();
    }

    /**
     * fromBeginning is true only when a row other than playingPosition is started; play is false
     * only for a pause.
     */
    public interface OnRecordActionListener{
        void onPlay(RecordItem record, boolean fromBeginning, boolean play);
        void onExport(RecordItem record);
        void onNote(int position);
        void onEdit(int position);
        void onDelete(int position);
    }

    static class ViewHolder {
        @BindView(R.id.m_head_iv)
        RoundImageView mHeadIv;
        @BindView(R.id.m_title_tv)
        TextView mTitleTv;
        @BindView(R.id.m_anchor_tv)
        TextView mAnchorTv;
        @BindView(R.id.m_time_tv)
        TextView mTimeTv;
        @BindView(R.id.m_arrow_iv)
        ImageView mArrowIv;
        @BindView(R.id.m_export_ll)
        LinearLayout mExportLl;
        @BindView(R.id.m_arrow_ll)
        LinearLayout mArrowLl;
        @BindView(R.id.m_play_ll)
        LinearLayout mPlayLl;
        @BindView(R.id.m_play_iv)
        ImageView mPlayIv;
        @BindView(R.id.m_gray_iv)
        ImageView mGrayIv;
        @BindView(R.id.m_more_ll)
        LinearLayout mMoreLl;
        @BindView(R.id.m_note_ll)
        LinearLayout mNoteLl;
        @BindView(R.id.m_edit_ll)
        LinearLayout mEditLl;
        @BindView(R.id.m_detele_ll)
        LinearLayout mDeteleLl;
        @BindView(R.id.layout)
        RelativeLayout layout;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
