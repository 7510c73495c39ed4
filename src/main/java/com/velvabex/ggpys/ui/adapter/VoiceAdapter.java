/*
 * Builds one adapter_voice row per VoicePerson from a list the caller owns, showing its avatar,
 * name, VIP badge and text. Nothing in the adapter changes that list: each tap becomes a call on
 * ItemActionListener carrying the row position, and the listener's owner edits the list and
 * redraws. setItemListener must have been called before any row is tapped, as each click handler
 * calls the listener directly.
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
import com.velvabex.ggpys.bl.tts.VoicePerson;

import java.util.List;

/**
 * Rows of a multi-voice dialogue: each row is one voice with its text. Tapping the voice picks
 * another voice, tapping the text edits it, and the row buttons preview or delete the row; all
 * of these go to the ItemActionListener with the row position.
 */
public class VoiceAdapter extends BaseAdapter {

    /**
     * Callbacks for a row's taps; position is the index into the list passed to setData.
     */
    public interface ItemActionListener {
        void startSynthesizeAt(int position);

        void removeItem(int position);

        /**
         * input is the row's text as it was when the row was last bound.
         */
        void showInputDialog(int position, String input);

        void onAnchorSelected(int position);
    }

    Context context;
    List<VoicePerson> voicePersons;
    ItemActionListener itemListener;

    public VoiceAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A list that was never set counts as zero rows.
        return voicePersons == null ? 0 : voicePersons.size();
    }

    @Override
    public Object getItem(int position) {
        return voicePersons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Rows are inflated without a parent and later reused through the ViewHolder kept in
            // the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_voice, null);
            holder = new ViewHolder();
            holder.anchorLl = convertView.findViewById(R.id.m_anchor_ll);
            holder.headView = (ImageView) convertView.findViewById(R.id.m_head_iv);
            holder.nameView = (TextView) convertView.findViewById(R.id.m_name_tv);
            holder.vipView = (ImageView) convertView.findViewById(R.id.m_vip_iv);
            holder.contentView = (TextView) convertView.findViewById(R.id.m_content_tv);
            holder.playView = convertView.findViewById(R.id.m_play_tv);
            holder.deleteView = convertView.findViewById(R.id.m_delete_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final VoicePerson person = voicePersons.get(position);
        // An icon of 0 means none was set, so the woman_1 avatar is shown instead.
        if (person.icon != 0) {
            holder.headView.setImageResource(person.icon);
        } else {
            holder.headView.setImageResource(R.mipmap.woman_1);
        }
        holder.nameView.setText(person.name);
        // The badge is set on every bind, because a recycled row may still carry the VIP state of
        // the voice it showed before.
        holder.vipView.setVisibility(person.issvip ? View.VISIBLE : View.GONE);
        holder.contentView.setText(person.input);

        // Listeners are set on every bind so a recycled row reports its current position.
        holder.anchorLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListener.onAnchorSelected(position);
            }
        });
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the listener the text this row showed when it was bound.
                itemListener.showInputDialog(position, person.input);
            }
        });
        holder.playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListener.startSynthesizeAt(position);
            }
        });
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal is left to the listener; the adapter's list is untouched until its owner
                // changes it.
                itemListener.removeItem(position);
            }
        });
        return convertView;
    }

    /**
     * Keeps the caller's list by reference; call notifyDataSetChanged after changing it.
     */
    public void setData(List<VoicePerson> voicePersons) {
        this.voicePersons = voicePersons;
    }

    /**
     * Replaces any earlier listener; one listener serves every row.
     */
    public void setItemListener(ItemActionListener itemListener) {
        this.itemListener = itemListener;
    }

    static class ViewHolder {
        View anchorLl;
        ImageView headView;
        TextView nameView;
        ImageView vipView;
        TextView contentView;
        View playView;
        View deleteView;
    }
}
