/*
 * Lists ChargeInfo plans, one row each, showing the duration, the promotion price, the
 * struck-through original price and an optional tag. The row at selectedPosition gets a
 * highlighted background chosen by the plan's product type. The last row always shows the tag.
 * Data and selection are plain fields that the caller sets before refreshing the list.
 */
package com.velvabex.ggpys.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.bizinterface.model.ChargeInfo;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.widget.GradientView;

import java.util.List;

public class VipAdapter extends BaseAdapter {
    Context context;
    List<ChargeInfo> chargeInfos;
    /**
     * Compared against each row's position on every getView call. The default of 0 selects the
     * first plan.
     */
    public int selectedPosition = 0;

    public VipAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return (chargeInfos == null) ? 0 : chargeInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return chargeInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_vip, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Visibility is set in both branches because a recycled row may still carry the last row's
        // visible tag. With three plans, only position 2 shows the tag.
        if (position == chargeInfos.size() - 1) holder.mTagTv.setVisibility(View.VISIBLE);
        else holder.mTagTv.setVisibility(View.GONE);

        // Only the selected row's background depends on product type: "3" gets rect_black_5 and
        // any other value gets rect_blue_5. Price and unit text share one color in both cases.
        if (selectedPosition == position) {
            if (chargeInfos.get(position).getProductType().equals("3")) {
                holder.layout.setBackgroundResource(R.drawable.rect_black_5);
                holder.mPriceTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
                holder.mUnitTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
            } else {
                holder.layout.setBackgroundResource(R.drawable.rect_blue_5);
                holder.mPriceTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
                holder.mUnitTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
            }
        } else {
            holder.layout.setBackgroundResource(R.drawable.rect_part_5);
            holder.mPriceTv.setTextColor(ContextCompat.getColor(context, R.color.brown));
            holder.mUnitTv.setTextColor(ContextCompat.getColor(context, R.color.brown));
        }

        // Quantity is a numeric string. "12" shows as "12" plus a unit suffix, while any value
        // above 360, such as "999", shows a fixed label. A non-numeric value makes parseInt throw
        // NumberFormatException.
        if (Integer.parseInt(chargeInfos.get(position).getQuantity()) > 360)
            holder.mTimeTv.setText("终身会员");
        else holder.mTimeTv.setText(chargeInfos.get(position).getQuantity() + "个月");
        holder.mPriceTv.setText(CommonUtils.formatNumber("#.##", chargeInfos.get(position).getPromotionPrice()));
        holder.mOlderPriceTv.setText(chargeInfos.get(position).getPrice() + "元");
        // setFlags replaces the paint's flags outright, so strike-through and anti-aliasing are
        // reapplied on each bind rather than added to earlier flags.
        holder.mOlderPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        return convertView;
    }

    public void setChargeInfos(List<ChargeInfo> chargeInfos) {
        this.chargeInfos = chargeInfos;
    }

    static class ViewHolder {
        @BindView(R.id.m_time_tv)
        TextView mTimeTv;
        @BindView(R.id.m_price_tv)
        TextView mPriceTv;
        @BindView(R.id.layout)
        LinearLayout layout;
        @BindView(R.id.m_tag_tv)
        GradientView mTagTv;
        @BindView(R.id.m_unit_tv)
        TextView mUnitTv;
        @BindView(R.id.m_older_price_tv)
        TextView mOlderPriceTv;

        /**
         * ButterKnife fills the annotated fields from this row's view, so they are ready before
         * getView reads them.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
