/*
 * Shows the user's remaining character quota and a single-choice list of character packs, and
 * starts an order and payment for the checked pack. initView finds the views, registers on RxBus
 * and starts two independent loads. packs is rebuilt in the same order as the adapter's labels, so
 * a checked list position indexes straight into it. A successful payment comes back as a
 * "pay_char_success" refresh event, which reloads the remaining count, and onDestroy undoes the
 * bus registration.
 */
package com.velvabex.ggpys.ui.usercenter;

import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.api.account.ChargeListLoader;
import com.velvabex.ggpys.api.account.PurchaseApi;
import com.velvabex.ggpys.api.account.VipInfoLoader;
import com.velvabex.ggpys.bl.bizinterface.model.ChargeInfo;
import com.velvabex.ggpys.bl.bizinterface.model.ConsumeInfo;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.config.pay.WxPayManager;
import com.velvabex.ggpys.model.user.UserSession;
import com.velvabex.ggpys.ui.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Character (text quota) packs: the product-type "5" plans of code 1041, bought as an order of
 * code 1175 and paid in scene 5; the remaining characters come from code 1042.
 */
public class CharacterActivity extends BaseActivity {

    LinearLayout mRootLl;
    TextView mTitleTv;
    TextView mRemainTv;
    ListView mPackLv;

    /**
     * Filtered packs in list order; rewritten only on the UI thread by loadPacks and read by buy
     * through the checked position.
     */
    List<ChargeInfo> packs = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_character;
    }

    @Override
    protected void initView() {
        mRootLl = findViewById(R.id.m_root_ll);
        mTitleTv = findViewById(R.id.m_title_tv);
        mRemainTv = findViewById(R.id.m_remain_tv);
        mPackLv = findViewById(R.id.m_pack_lv);
        CommonUtils.applyStatusBarPadding(this, mRootLl);
        mTitleTv.setText("字符加量包");
        mPackLv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Registered here so onRefresh can receive payment results; paired with the unregister in
        // onDestroy.
        RxBus.get().register(this);
        findViewById(R.id.m_back_iv).setOnClickListener(v -> finish());
        findViewById(R.id.m_pay_tv).setOnClickListener(v -> buy());
        loadRemain();
        loadPacks();
    }

    private void loadRemain() {
        // Failures are ignored, so the remaining-count text keeps whatever the layout shows.
        new VipInfoLoader(this).loadVipInfo(new VipInfoLoader.VipInfoCallback() {
            @Override
            public void onFailed(String errorMessage) {
            }

            @Override
            public void onSuccess(ConsumeInfo consumeInfo) {
                runOnUiThread(() -> {
                    int remain = 0;
                    try {
                        // Remaining is quota size minus used count, both parsed from strings; e.g.
                        // 10000 and 2500 give 7500. A null or non-numeric field throws, is caught,
                        // and leaves remain at 0.
                        remain = Integer.parseInt(consumeInfo.viptextsize) - Integer.parseInt(consumeInfo.viptextnum);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Clamped so a used count above the size shows 0 rather than a negative
                    // number.
                    mRemainTv.setText("剩余字符：" + Math.max(remain, 0));
                });
            }
        });
    }

    private void loadPacks() {
        new ChargeListLoader(this).loadChargeList(new ChargeListLoader.ChargeListCallback() {
            @Override
            public void onFailed(String errorMessage) {
                runOnUiThread(() -> Toast.makeText(CharacterActivity.this, errorMessage, Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onSuccess(List<ChargeInfo> products) {
                runOnUiThread(() -> {
                    // Cleared before refilling so a reload never leaves packs whose indexes no
                    // longer match the new adapter.
                    packs.clear();
                    List<String> names = new ArrayList<>();
                    if (products != null) {
                        for (ChargeInfo info : products) {
                            // Only product type "5" is kept, and its label shows quantity and
                            // promotional price, e.g. "50000字  ￥9.9".
                            if ("5".equals(info.getProductType())) {
                                packs.add(info);
                                names.add(info.getQuantity() + "字  ￥" + info.getPromotionPrice());
                            }
                        }
                    }
                    mPackLv.setAdapter(new ArrayAdapter<>(CharacterActivity.this, android.R.layout.simple_list_item_single_choice, names));
                    if (!packs.isEmpty()) {
                        // Pre-checks the first pack so paying works without a tap; with no packs
                        // nothing is checked and buy shows its prompt.
                        mPackLv.setItemChecked(0, true);
                    }
                });
            }
        });
    }

    private void buy() {
        // A user who is not logged in is sent to login and no order is placed.
        if (!UserSession.getInstance(this).isLoggedIn()) {
            CommonUtils.goToLogin(this);
            return;
        }
        int position = mPackLv.getCheckedItemPosition();
        // getCheckedItemPosition gives -1 when nothing is checked; the upper bound catches a
        // position from a list out of step with packs.
        if (position < 0 || position >= packs.size()) {
            Toast.makeText(this, "请选择字符包", Toast.LENGTH_SHORT).show();
            return;
        }
        final ChargeInfo pack = packs.get(position);
        // Both prices are parsed before any request, and a price string that is not a number makes
        // Double.parseDouble throw NumberFormatException here.
        final double fee = Double.parseDouble(pack.getPromotionPrice());
        final double price = Double.parseDouble(pack.getPrice());
        new PurchaseApi(this).purchaseItem(new PurchaseApi.PurchaseCallback() {
            @Override
            public void onSuccess(String id) {
                // The returned order id goes to the WeChat pay manager with the same type "5" and
                // amounts, plus the literal 5 argument and this activity.
                runOnUiThread(() -> WxPayManager.getInstance(CharacterActivity.this)
                        .startOrderPay(id, "5", fee, price, 5, CharacterActivity.this));
            }

            @Override
            public void onFailed(String error) {
                runOnUiThread(() -> Toast.makeText(CharacterActivity.this, error, Toast.LENGTH_SHORT).show());
            }
        }, fee, price, "5", pack.getProductId());
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(VoiceTaskHolder holder) {
        // Other refresh events on the same tag are ignored; only a character-pack payment reloads
        // the remaining count.
        if ("pay_char_success".equals(holder.taskName)) {
            Toast.makeText(this, "购买成功", Toast.LENGTH_SHORT).show();
            loadRemain();
        }
    }

    @Override
    protected void onDestroy() {
        RxBus.get().unregister(this);
        super.onDestroy();
    }
}
