/*
 * Connects PayCenterActivity2's view fields and click handling to its inflated layout. The
 * constructor fills the activity's fields by looking up views by id, and wraps each clickable view
 * in a debouncing listener that calls the activity's onClick. It keeps those clickable views so
 * that unbind can later detach their listeners. unbind clears the activity's fields and listeners,
 * and it can succeed only once.
 */
package com.velvabex.ggpys.ui.exportshare;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;

/**
 * {@link PayCenterActivity2} 的 ButterKnife 视图绑定
 *
 * <p>绑定 7 个视图字段，并把 5 个可点击视图的点击全部转发到
 * {@link PayCenterActivity2#onClick(android.view.View)}。
 */
public class PayCenterActivity2_ViewBinding implements Unbinder {
    /** 当前绑定的目标 PayCenterActivity2（unbind 后置为 null） */
    private PayCenterActivity2 target;

    // 设置了点击监听的 View，unbind 时移除监听
    private View backView;
    /**
     * These references exist only so that unbind can remove the listeners.
     */
    private View buyVipView;
    private View wechatView;
    private View alipayView;
    private View payView;

    /** 构造函数：完成所有视图字段与点击事件的绑定 */
    public PayCenterActivity2_ViewBinding(final PayCenterActivity2 target, final View source) {
        // Kept so that unbind can reach the activity and can tell when it has already been called.
        this.target = target;

        // findRequiredViewAsType fails when the id is absent from source or the view has a
        // different type, and the string names the field in that error.
        target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        target.mRightTv = Utils.findRequiredViewAsType(source, R.id.m_right_tv, "field 'mRightTv'", TextView.class);
        target.mChoiceVipIv = Utils.findRequiredViewAsType(source, R.id.m_choice_vip_iv, "field 'mChoiceVipIv'", ImageView.class);
        target.mChoiceWxIv = Utils.findRequiredViewAsType(source, R.id.m_choice_wx_iv, "field 'mChoiceWxIv'", ImageView.class);
        target.mChoiceAliIv = Utils.findRequiredViewAsType(source, R.id.m_choice_ali_iv, "field 'mChoiceAliIv'", ImageView.class);
        target.mTipTv = Utils.findRequiredViewAsType(source, R.id.m_tip_tv, "field 'mTipTv'", TextView.class);

        // 5 个点击事件全部绑定到同一个 onClick 方法，用 switch(view.getId()) 分支
        this.backView = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
        // DebouncingOnClickListener ignores further clicks until it is re-enabled on the main
        // thread, so a fast double tap on a row or the pay button is handled once.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // This uses the final constructor parameter, not the field, so the listener keeps
                // calling the activity after unbind nulls the field until unbind also removes the
                // listener.
                target.onClick(p0);
            }
        });
        this.buyVipView = Utils.findRequiredView(source, R.id.m_buy_vip_ll, "method 'onClick'");
        buyVipView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        this.wechatView = Utils.findRequiredView(source, R.id.m_wechat_ll, "method 'onClick'");
        wechatView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        this.alipayView = Utils.findRequiredView(source, R.id.m_alipay_ll, "method 'onClick'");
        alipayView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        this.payView = Utils.findRequiredView(source, R.id.m_pay_tv, "method 'onClick'");
        payView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * 解绑：清空所有字段并移除 5 个点击监听
     */
    @Override
    public void unbind() {
        PayCenterActivity2 target = this.target;
        // A second call finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the view fields means the activity holds no references to these views after
        // unbinding.
        target.mRootLl = null;
        target.mTitleTv = null;
        target.mRightTv = null;
        target.mChoiceVipIv = null;
        target.mChoiceWxIv = null;
        target.mChoiceAliIv = null;
        target.mTipTv = null;

        // Each listener captures the activity, so it is detached from its view before that view
        // reference is dropped.
        backView.setOnClickListener(null);
        backView = null;
        buyVipView.setOnClickListener(null);
        buyVipView = null;
        wechatView.setOnClickListener(null);
        wechatView = null;
        alipayView.setOnClickListener(null);
        alipayView = null;
        payView.setOnClickListener(null);
        payView = null;
    }
}
