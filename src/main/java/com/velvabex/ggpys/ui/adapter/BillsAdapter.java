/*
 * Lists billing history, one row per Bills.HistoryBean, showing its description, its time and a
 * fee line. getView reuses recycled row views through ViewHolder, then picks the fee line's text
 * and color from the bean's numeric type. Spending shows a minus sign in the title color, and
 * income shows a plus sign in the theme color. setBills supplies the list and must be called
 * before getItem, while getCount treats a missing list as empty.
 */
package com.velvabex.ggpys.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.bizinterface.model.Bills;

import java.util.List;

public class BillsAdapter extends BaseAdapter {

    private Context mContext;
    List<Bills.HistoryBean> mBills;

    public BillsAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mBills == null ? 0 : mBills.size();
    }

    @Override
    public Object getItem(int i) {
        return mBills.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.bill_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Bills.HistoryBean bean = mBills.get(i);

        // The type string must parse as an integer, or parseInt throws. Every branch sets both
        // color and text, because a recycled row still holds the previous bean's values.
        switch (Integer.parseInt(bean.getType())) {
            // Types 12 to 14, like types 3 and 4, show the fee text unchanged in currency units.
            // For a fee of 9.90 the line reads -9.90 followed by the yuan string.
            case 12:
            case 13:
            case 14:
                viewHolder.mTipsTv.setTextColor(ContextCompat.getColor(mContext, R.color.title_txt));
                viewHolder.mTipsTv.setText("-" + bean.getFee() + mContext.getString(R.string.yuan));
                break;
            // Type 15 shows a fixed label and no fee.
            case 15:
                viewHolder.mTipsTv.setTextColor(ContextCompat.getColor(mContext, R.color.title_txt));
                viewHolder.mTipsTv.setText("会员导出");
                break;
            // Coin amounts are parsed as a double and cast to int, which drops any fraction. A fee
            // of 12.7 shows as +12 followed by the coins string, and a non-numeric fee makes
            // parseDouble throw.
            case 6:
                viewHolder.mTipsTv.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
                viewHolder.mTipsTv.setText("+" + (int) Double.parseDouble(bean.getFee()) + mContext.getString(R.string.coins));
                break;
            // Type 17 appends the fee text, unparsed, after a fixed label.
            case 17:
                viewHolder.mTipsTv.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
                viewHolder.mTipsTv.setText("奖励金币+" + bean.getFee());
                break;
            case 0:
                viewHolder.mTipsTv.setTextColor(ContextCompat.getColor(mContext, R.color.title_txt));
                viewHolder.mTipsTv.setText("-" + (int) Double.parseDouble(bean.getFee()) + mContext.getString(R.string.coins));
                break;
            case 1:
                viewHolder.mTipsTv.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
                viewHolder.mTipsTv.setText("+" + (int) Double.parseDouble(bean.getFee()) + mContext.getString(R.string.coins));
                break;
            case 3:
                viewHolder.mTipsTv.setTextColor(ContextCompat.getColor(mContext, R.color.title_txt));
                viewHolder.mTipsTv.setText("-" + bean.getFee() + mContext.getString(R.string.yuan));
                break;
            case 4:
                viewHolder.mTipsTv.setTextColor(ContextCompat.getColor(mContext, R.color.title_txt));
                viewHolder.mTipsTv.setText("-" + bean.getFee() + mContext.getString(R.string.yuan));
                break;
            case 9:
            case 10:
                // shown the same way as type 0: coins spent
                viewHolder.mTipsTv.setTextColor(ContextCompat.getColor(mContext, R.color.title_txt));
                viewHolder.mTipsTv.setText("-" + (int) Double.parseDouble(bean.getFee()) + mContext.getString(R.string.coins));
                break;
            case 11:
                viewHolder.mTipsTv.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
                viewHolder.mTipsTv.setText("+" + (int) Double.parseDouble(bean.getFee()) + mContext.getString(R.string.coins));
                break;
            // Unknown types show the raw fee with no sign or unit.
            default:
                viewHolder.mTipsTv.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
                viewHolder.mTipsTv.setText(bean.getFee());
                break;
        }

        viewHolder.mTitleTv.setText(bean.getDescription());
        viewHolder.mTimeTv.setText(bean.getTime());
        return convertView;
    }

    /**
     * Holds the three TextViews of a bill row. ButterKnife.bind fills them from the view passed
     * in.
     */
    class ViewHolder {
        @BindView(R.id.m_title_tv)
        TextView mTitleTv;
        @BindView(R.id.m_time_tv)
        TextView mTimeTv;
        @BindView(R.id.m_tips_tv)
        TextView mTipsTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public void setBills(List<Bills.HistoryBean> bills) {
        mBills = bills;
    }
}
