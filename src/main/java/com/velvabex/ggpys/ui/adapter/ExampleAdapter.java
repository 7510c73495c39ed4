/*
 * Lists text samples as rows with a title and a body that collapses to a short preview or expands
 * in full on tap. getView binds each row from items and from the expandedStates map, which all
 * rows share and which outlives any single row view. Tapping a row flips its entry and redraws.
 * Tapping the make button hands the sample's text, anchor id and background name to the registered
 * OnSampleClickListener.
 */
package com.velvabex.ggpys.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.bizinterface.model.TextSamples;

import java.util.HashMap;
import java.util.List;

public class ExampleAdapter extends BaseAdapter {
    Context context;

    /**
     * Expanded flag per row index, where a missing key means collapsed. Keys are positions, so a
     * flag stays with the index, not the item, if setItems swaps the list.
     */
    HashMap<Integer, Boolean> expandedStates = new HashMap<>();

    private List<TextSamples.ItemsBean> items;
    OnSampleClickListener sampleClickListener;

    public ExampleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is bound before setItems.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_example, null);

            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.mTitleTv.setText(items.get(position).getTitle());

        // The arrow and the text are both set in each branch because a recycled row may carry
        // another row's state.
        if (expandedStates.get(position) != null && expandedStates.get(position)) {

            holder.mContentTv.setText(items.get(position).getText());
            holder.mArrowIv.setImageResource(R.mipmap.up_arrow);


        } else {
            holder.mArrowIv.setImageResource(R.mipmap.down_arrow);
            String text = items.get(position).getText();
            // The collapsed preview keeps at most 20 characters and always adds an ellipsis. A
            // 5-character text "Hello" shows as "Hello...", and a 50-character text shows its
            // first 20 characters plus "...".
            holder.mContentTv.setText(text.substring(0, Math.min(20, text.length())) + "...");
        }

        holder.mMakeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires setSampleClickListener to have been called before the button is tapped.
                sampleClickListener.onSampleClick(items.get(position).getText(), items.get(position).getAnchorid(), items.get(position).getBgname());
            }
        });

        final ViewHolder finalHolder = holder;
        holder.mRootRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the flag and updates this row's views directly. notifyDataSetChanged
                // then rebinds all visible rows from the map, which gives the same result.
                if (expandedStates.get(position) != null && expandedStates.get(position)) {
                    expandedStates.put(position, false);
                    finalHolder.mArrowIv.setImageResource(R.mipmap.down_arrow);
                    String text = items.get(position).getText();
                    finalHolder.mContentTv.setText(text.substring(0, Math.min(20, text.length())) + "...");
                } else {

                    expandedStates.put(position, true);
                    finalHolder.mArrowIv.setImageResource(R.mipmap.up_arrow);
                    finalHolder.mContentTv.setText(items.get(position).getText());
                }
                notifyDataSetChanged();
            }
        });

        return view;
    }

    static class ViewHolder {
        @BindView(R.id.m_make_tv)
        TextView mMakeTv;
        @BindView(R.id.m_arrow_iv)
        ImageView mArrowIv;
        @BindView(R.id.m_title_tv)
        TextView mTitleTv;
        @BindView(R.id.m_content_tv)
        TextView mContentTv;
        @BindView(R.id.m_root_rl)
        RelativeLayout mRootRl;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public void setItems(List<TextSamples.ItemsBean> items) {
        // The list is held by reference. Call notifyDataSetChanged afterwards so the list redraws.
        this.items = items;
    }

    public void setSampleClickListener(OnSampleClickListener sampleClickListener) {
        this.sampleClickListener = sampleClickListener;
    }

    /**
     * Receives the full text of the chosen sample together with its anchor id and background name.
     */
    public interface OnSampleClickListener {
        void onSampleClick(String content, String anchorId, String bgName);
    }
}
