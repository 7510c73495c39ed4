/*
 * Shows a RecyclerView of tappable labels, one per entry of titles, each with a badge chosen from
 * the parallel labelTypes array. The item at selectedIndex is drawn with inverted colours. A tap
 * only reports its position to the ChoiceDialogListener, so the owner must update selectedIndex
 * and refresh the list to move the highlight.
 */
package com.velvabex.ggpys.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.base.callback.ChoiceDialogListener;
import com.velvabex.widget.GradientView;

import common.lib.common.util.StringUtil;

public class AnchorLabelAdapter extends RecyclerView.Adapter<AnchorLabelAdapter.LabelViewHolder> {

    /**
     * Read at the same positions as titles, so it must be non-null and at least as long as titles
     * whenever rows bind.
     */
    String[] labelTypes;
    String[] titles;
    Context context;
    ChoiceDialogListener listener;
    /**
     * Position drawn as selected. Nothing in this class changes it, so the owner sets it, for
     * example in onChoice, and then notifies the adapter.
     */
    public int selectedIndex = 0;

    public void setLabelTypes(String[] labelTypes) {
        this.labelTypes = labelTypes;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    public void setListener(ChoiceDialogListener listener) {
        this.listener = listener;
    }

    public AnchorLabelAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The row count comes from titles alone, so with no titles set the list is empty and
        // labelTypes is never read.
        return titles == null ? 0 : titles.length;
    }

    @Override
    public void onBindViewHolder(LabelViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The selected row gets white text on the theme colour, and every other row gets the title
        // text colour on white.
        if (selectedIndex == position) {
            holder.labelView.setContentColor(ContextCompat.getColor(context, R.color.white));
            holder.labelView.setBgColor(ContextCompat.getColor(context, R.color.theme_color));
        } else {
            holder.labelView.setContentColor(ContextCompat.getColor(context, R.color.title_txt));
            holder.labelView.setBgColor(ContextCompat.getColor(context, R.color.white));
        }
        holder.labelView.setText(titles[position]);
        holder.labelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time, so rows must be rebound after items move
                // for this to report the right index. setListener must be called before any tap.
                listener.onChoice(position);
            }
        });

        // Label type decides the corner badge: none, "HOT" or "NEW"
        if (StringUtil.isEmpty(labelTypes[position])) {
            holder.hotIcon.setVisibility(View.INVISIBLE);
        } else if (labelTypes[position].equals("HOT")) {
            holder.hotIcon.setVisibility(View.VISIBLE);
            holder.hotIcon.setImageResource(R.mipmap.icon_label_hot);
        } else if (labelTypes[position].equals("NEW")) {
            holder.hotIcon.setVisibility(View.VISIBLE);
            holder.hotIcon.setImageResource(R.mipmap.icon_label_new);
        }
    }

    @Override
    public LabelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LabelViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_anchor_lable, parent, false));
    }

    class LabelViewHolder extends RecyclerView.ViewHolder {

        GradientView labelView;
        ImageView hotIcon;

        public LabelViewHolder(View itemView) {
            super(itemView);
            labelView = itemView.findViewById(R.id.m_lable_tv);
            hotIcon = itemView.findViewById(R.id.m_hot_iv);
        }
    }
}
