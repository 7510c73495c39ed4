/*
 * Holds the coin, price and unit TextViews and the container layout of a coin row, each filled
 * from its annotated id.
 */
package com.velvabex.ggpys.ui.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.velvabex.ggpys.R;

class CoinsAdapter$ViewHolder {
    @BindView(R.id.m_coin_tv)
    TextView mCoinTv;
    @BindView(R.id.m_price_tv)
    TextView mPriceTv;
    @BindView(R.id.layout)
    LinearLayout layout;
    @BindView(R.id.m_unit_tv)
    TextView mUnitTv;
}
