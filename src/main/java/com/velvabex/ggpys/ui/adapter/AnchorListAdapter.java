/*
 * Binds a list of Anchor entries to rows that show an avatar, name, description, VIP badge, a play
 * button and an optional emotion button, and drives one AnchorPlayer for sample playback. A tap on
 * a row's play area stores that view in currentView and the current section in lastPosition, then
 * plays the anchor's URL. The player's callbacks (onStart, onReady, onStop, onRelease) set the
 * playing flag and swap the icon on currentView. Because rows are recycled, getView recomputes
 * each icon from dataSection, lastPosition and playingPosition on every bind. setData must be
 * called before the list is shown, and setPlayController before an emotion button is tapped.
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
import android.widget.TextView;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.bizinterface.model.AnchorDetail;
import com.velvabex.ggpys.bl.common.ImageLoader;
import com.velvabex.ggpys.bl.tts.Anchor;
import com.velvabex.ggpys.bl.tts.AnchorManager;
import com.velvabex.ggpys.base.callback.ChoiceDialogListener;
import com.velvabex.ggpys.media.player.AnchorPlayer;
import com.velvabex.widget.RoundImageView;

import core.util.common.text.StringUtils;

import java.util.List;

public class AnchorListAdapter extends BaseAdapter implements AnchorPlayer.PlaybackListener {

    /**
     * Null until setData is called; getCount then reports 0.
     */
    private List<Anchor> anchors;

    /**
     * Play layout of the row whose sample was last started; every later icon change goes through
     * it.
     */
    private View currentView;

    /**
     * Set only by the player callbacks, and read by the click handler to decide whether a tap
     * stops the current playback first.
     */
    private boolean playing = false;

    int dataSection = 0;

    private int playingPosition = -1;

    /**
     * Section that was showing when playback started, or -1 before any tap.
     */
    private int lastPosition = -1;

    Context context;
    private AnchorPlayer player;
    ChoiceDialogListener playController;

    String type;

    /**
     * Each adapter owns its player and registers itself as the listener, so the playback callbacks
     * reach this instance.
     */
    public AnchorListAdapter(Context context) {
        this.context = context;
        player = new AnchorPlayer();
        player.setCallback(this);
    }

    @Override
    public int getCount() {
        if (anchors != null) {
            return anchors.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the Anchor; callers get the data through
        // getAnchors.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.anchor_sample_item, null);
            holder = new ViewHolder();
            holder.headImage = (RoundImageView) convertView.findViewById(R.id.m_head_iv);
            holder.nameText = (TextView) convertView.findViewById(R.id.m_name_tv);
            holder.vipIcon = (ImageView) convertView.findViewById(R.id.m_vip_iv);
            holder.descText = (TextView) convertView.findViewById(R.id.m_desc_tv);
            holder.playLayout = (LinearLayout) convertView.findViewById(R.id.m_play_ll);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.m_play_iv);
            holder.choiceText = (TextView) convertView.findViewById(R.id.m_choice_tv);
            holder.emotionText = (TextView) convertView.findViewById(R.id.m_emotion_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Example: row 2 of section 0 is playing and setData switches to section 1. dataSection 1
        // differs from lastPosition 0, so row 2 of the new list shows the play icon.
        if (dataSection == lastPosition && position == playingPosition
                && (player.isPlaying() || player.isLoading())) {
            holder.playIcon.setImageResource(R.mipmap.icon_record_pause);
        } else {
            holder.playIcon.setImageResource(R.mipmap.icon_record_play);
        }
        AnchorDetail detail = anchors.get(position).getDetail();
        if (StringUtils.isNotEmpty(detail.getAnchor().getName())) {
            holder.nameText.setText(detail.getAnchor().getName());
        } else {
            holder.nameText.setText("");
        }
        if (StringUtils.isNotEmpty(detail.getAnchor().getCharacter())) {
            holder.descText.setText(detail.getAnchor().getCharacter());
        } else {
            holder.descText.setText("");
        }
        // An anchor found by name in AnchorManager with a non-empty icon URL is loaded remotely;
        // otherwise the list entry's bundled image resource is used.
        Anchor localAnchor = AnchorManager.instance().getAnchorByName(
                anchors.get(position).getDetail().getAnchor().getName());
        if (localAnchor == null) {
            holder.headImage.setImageResource(anchors.get(position).getIcon());
        } else if (StringUtils.isEmpty(localAnchor.getDetail().getAnchor().getIcon())) {
            holder.headImage.setImageResource(anchors.get(position).getIcon());
        } else {
            // This branch requires context to be an Activity.
            ImageLoader loader = ImageLoader.with((Activity) context);
            loader.placeholder(R.mipmap.woman_1);
            loader.load(localAnchor.getDetail().getAnchor().getIcon());
            loader.into(holder.headImage);
        }
        String anchorType = anchors.get(position).getDetail().getAnchor().getType();
        // Type "9" shows the emotion button on every row. Type "99" shows it only when the
        // anchor's type string contains ",9" or "9,".
        if (("99".equals(type) && (anchorType.contains(",9") || anchorType.contains("9,")))
                || "9".equals(type)) {
            holder.emotionText.setVisibility(View.VISIBLE);
            holder.emotionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playback is stopped before the choice is handed on, and playController must
                    // already be set.
                    stopPlaying();
                    playController.onChoice(position);
                }
            });
        } else {
            holder.emotionText.setVisibility(View.GONE);
        }

        // The tag carries the current position, so a recycled view's click handler reads the index
        // it is bound to now.
        holder.playLayout.setTag(position);
        holder.playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playingPosition = Integer.parseInt(v.getTag().toString());
                if (currentView != null) {
                    // Resets the tapped row's own icon before deciding whether to stop or start.
                    holder.playIcon.setImageResource(R.mipmap.icon_record_play);
                }
                if (playing && currentView != null) {
                    if (player != null) {
                        player.stop();
                    }
                    // Tags hold row positions, so a tap on the row already playing in the same
                    // section only stops it and works as a toggle.
                    if (v.getTag().equals(currentView.getTag()) && lastPosition == dataSection) {
                        return;
                    }
                }
                // The pause icon is not set here; onReady sets it on currentView once the player
                // is ready.
                currentView = v;
                lastPosition = dataSection;
                player.play(anchors.get(Integer.parseInt(v.getTag().toString())).getDetail()
                        .getAnchor().getUrl());
            }
        });
        // Only the string "1" counts as VIP; null or any other value shows the no-VIP icon.
        if (detail.getAnchor().getIssvip() != null && detail.getAnchor().getIssvip().equals("1")) {
            holder.vipIcon.setImageResource(R.mipmap.icon_is_vip);
        } else {
            holder.vipIcon.setImageResource(R.mipmap.icon_no_vip);
        }

        return convertView;
    }

    public void setPlayController(ChoiceDialogListener onItemClick) {
        this.playController = onItemClick;
    }

    private static class ViewHolder {
        RoundImageView headImage;
        ImageView vipIcon;
        TextView nameText;
        TextView descText;
        LinearLayout playLayout;
        ImageView playIcon;
        TextView choiceText;
        TextView emotionText;
    }

    @Override
    public void onReady() {
        // Searches inside the play layout, so m_play_iv must sit within m_play_ll.
        ImageView imageView = (ImageView) currentView.findViewById(R.id.m_play_iv);
        imageView.setImageResource(R.mipmap.icon_record_pause);
    }

    @Override
    public void onRelease() {
        playing = false;
    }

    public void stopPlaying() {
        // Acts only while the player reports playing, so a sample that is still loading is not
        // stopped here.
        if (player.isPlaying()) {
            player.stop();
            if (null != currentView) {
                ImageView imageView = (ImageView) currentView.findViewById(R.id.m_play_iv);
                imageView.setImageResource(R.mipmap.icon_record_play);
            }
        }
    }

    @Override
    public void onStart() {
        playing = true;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Anchor> getAnchors() {
        return anchors;
    }

    /**
     * Replaces the list and section without notifying the view; the caller has to trigger the
     * refresh.
     */
    public void setData(List<Anchor> anchors, int dataSection) {
        this.anchors = anchors;
        this.dataSection = dataSection;
    }

    @Override
    public void onStop() {
        // Clearing the flag makes the next tap start playback instead of acting as a stop toggle.
        playing = false;
        if (null != currentView) {
            ImageView imageView = (ImageView) currentView.findViewById(R.id.m_play_iv);
            imageView.setImageResource(R.mipmap.icon_record_play);
        }
    }
}
