/*
 * Renders an array of strings as RecyclerView rows of GradientView labels and highlights the row
 * at selectedPosition. A tap only hands the bound position to the ChoiceDialogListener. Moving the
 * highlight is up to the caller, who writes selectedPosition and gets the rows rebound.
 */
package com.velvabex.ggpys.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.base.callback.ChoiceDialogListener;
import com.velvabex.widget.GradientView;

public class LabelAdapter extends RecyclerView.Adapter<LabelAdapter.LabelViewHolder> {
    Context context;
    String[] labels;
    ChoiceDialogListener listener;
    /**
     * Read on every bind, so a new value shows only on rows bound after it changes. The default of
     * 0 highlights the first label.
     */
    public int selectedPosition = 0;

    public LabelAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(final LabelViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (selectedPosition == position) {
            holder.labelView.setContentColor(ContextCompat.getColor(context, R.color.white));
            holder.labelView.setBgColor(ContextCompat.getColor(context, R.color.theme_color));
        } else {
            holder.labelView.setContentColor(ContextCompat.getColor(context, R.color.title_txt));
            holder.labelView.setBgColor(ContextCompat.getColor(context, R.color.gray));
        }
        holder.labelView.setText(labels[position]);
        // The listener has to be set before any tap, because the click handler calls it directly
        // with the position captured when the row was bound.
        holder.labelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public LabelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent with attachToRoot false, so layout params come from the
        // RecyclerView while RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_lable, parent, false);
        return new LabelViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return (labels == null) ? 0 : labels.length;
    }

    public void setListener(ChoiceDialogListener listener) {
        this.listener = listener;
    }

    class LabelViewHolder extends RecyclerView.ViewHolder {
        GradientView labelView;

        public LabelViewHolder(View itemView) {
            super(itemView);
            labelView = (GradientView) itemView.findViewById(R.id.m_lable_tv);
        }
    }

    /**
     * Only swaps the array reference. The row count seen by the list changes once the caller
     * triggers a refresh.
     */
    public void setLabels(String[] labels) {
        this.labels = labels;
    }
}
