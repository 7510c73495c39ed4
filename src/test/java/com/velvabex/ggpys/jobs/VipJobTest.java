/*
 * Exercises buying VIP plans and character packs, unpaid orders, bills and invoices, login and
 * version prompts, and the two pay centres, under Robolectric with the stub server rule. Tests
 * drive screens through the App helpers and through whichever dialog was shown last. They then
 * read back what the stub server recorded, either the last request under an id or the feedback
 * list, to check the order fields. No payment ever completes: each order must stay unpaid and
 * appear that way in the bills or on the home tab. The character-pack test reuses the TtsJobTest
 * helpers to reach a refused synthesis.
 */
package com.velvabex.ggpys.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvabex.ggpys.App;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.ServerRule;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.ui.exportshare.PayCenterActivity;
import com.velvabex.ggpys.ui.exportshare.PayCenterActivity2;
import com.velvabex.ggpys.ui.usercenter.ChargeActivity;
import com.velvabex.ggpys.ui.usercenter.PreLoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** VIP plans and character packs, orders (WeChat, Alipay) that stay unpaid, bills. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VipJobTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Acts on the most recent dialog, so each call assumes its target was the last dialog shown.
     * The zero idle runs the work the click posted.
     */
    private static void tap(int id) throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
        App.idle(Duration.ZERO);
    }

    /**
     * Fills a field of the most recent dialog without idling. The later apply tap idles for
     * everything at once.
     */
    private static void type(int id, String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(id)).setText(text);
    }

    @Test
    public void buyPlanStaysUnpaidAndIsBilled() throws Exception {
        Activity home = App.home();
        App.login(home, "13800138000");
        App.click(home, R.id.m_charge_tv);
        Activity charge = App.next(home);
        App.idle(Duration.ofSeconds(1));
        List<String> shown = App.texts(charge.getWindow().getDecorView());
        // Passing shown.toString() as the message prints every visible text when one of the
        // expected texts is missing.
        assertTrue(shown.toString(), shown.containsAll(List.of("未开通会员", "12个月", "158", "198元", "终身会员", "298", "398元")));
        GridView plans = charge.findViewById(R.id.m_vip_gv);
        // Position 2 must be the 12-month plan, which the recorded order confirms below as vip12
        // at 158. Passing the real child view lets the grid's item listener see an actual row.
        plans.performItemClick(plans.getChildAt(2), 2, 2);
        App.click(charge, R.id.m_pay_tv);
        tap(R.id.m_sure_tv); // membership agreement
        tap(R.id.m_sure_tv); // WeChat pay notice
        App.idle(Duration.ofSeconds(2));
        // The two-second wait gives the order request time to reach the stub server before its
        // JSON body is parsed with fastjson.
        JSONObject order = JSON.parseObject(StubServer.lastRequest("1214"));
        assertEquals("vip12", order.getString("order"));
        assertEquals("158", order.getString("price"));
        plans.performItemClick(plans.getChildAt(3), 3, 3);
        // Switching the pay method makes the next order carry paytype 2, and the app must answer
        // with the toast checked below.
        App.click(charge, R.id.m_alipay_ll);
        App.click(charge, R.id.m_pay_tv);
        tap(R.id.m_sure_tv); // Alipay pay notice
        App.idle(Duration.ofSeconds(2));
        order = JSON.parseObject(StubServer.lastRequest("1214"));
        assertEquals("viplife 298 2", order.getString("order") + " " + order.getString("price") + " " + order.getString("paytype"));
        assertEquals("支付宝支付暂不可用，未完成支付", ShadowToast.getTextOfLatestToast());
        // Closing the plans screen returns to home, where the unpaid orders must not grant
        // membership: the tab still offers to open one.
        charge.finish();

        App.idle(Duration.ofSeconds(3));
        assertTrue(App.texts(home.findViewById(R.id.m_userinfo_ll).getRootView()).contains("开通会员"));
        App.click(home, R.id.m_bills_ll);
        Activity bills = App.next(home);
        App.idle(Duration.ofSeconds(1));
        // Texts starting with a four-digit year are dropped because timestamps change from run to
        // run. The newest order (298) is listed above the older one (158).
        assertEquals(List.of("账单记录", "开通会员（未支付）", "-298元", "开通会员（未支付）", "-158元"), App.texts(bills.getWindow().getDecorView()).stream()
                .filter(t -> !t.matches("\\d{4}-.*")).collect(java.util.stream.Collectors.toList()));
        ListView list = bills.findViewById(R.id.m_bills_lv);
        // Row 0 is the 298 order, so the invoice below carries fee 298 and that bill's T-prefixed
        // number.
        list.performItemClick(list.getChildAt(0), 0, 0);
        tap(R.id.heading_type_person);
        type(R.id.person_num_et, "13800138000");
        type(R.id.person_name_et, "张三");
        type(R.id.person_card_et, "110101199001011234");
        type(R.id.person_mailbox_et, "a@b.cn");
        tap(R.id.apply_for);
        App.idle(Duration.ofSeconds(1));
        // The invoice goes out as feedback: a fixed title, and an advice text whose
        // semicolon-separated parts carry the bill, the fee and the applicant's details.
        Map<String, String> invoice = StubServer.feedback().get(0);
        assertEquals("开发票", invoice.get("title"));
        assertTrue(invoice.get("advice"), invoice.get("advice").matches(".*bills:T\\d+;fee:298;姓名:张三.*"));
    }

    @Test
    public void usedUpSvipBuysACharacterPackThatStaysUnpaid() throws Exception {
        // The account is marked as a paid svip member with a raised used count, so even a paying
        // member is refused with the buy dialog.
        StubServer.setPaid("13800138001", "svip", 30);
        StubServer.setUsed("13800138001", 500000);
        Activity tts = TtsJobTest.compose(TtsJobTest.ttsScreen("13800138001"), TtsJobTest.SHORT);
        awaitBuyDialog();
        tap(R.id.buy_tv);
        Activity packs = App.next(tts);
        App.idle(Duration.ofSeconds(1));
        // Compared with the full list of visible texts, in order: zero characters left, two packs
        // and the buy button.
        assertEquals(List.of("字符加量包", "剩余字符：0", "50000字  ￥15", "200000字  ￥45", "立即购买"), App.texts(packs.getWindow().getDecorView()));
        ListView list = packs.findViewById(R.id.m_pack_lv);
        // Row 1 is the larger pack. The recorded 1175 request must give type 5, product chars200k
        // and fee 45, and the 1214 request then carries a T-numbered order.
        list.performItemClick(list.getChildAt(1), 1, 1);
        App.click(packs, R.id.m_pay_tv);
        App.idle(Duration.ofSeconds(2));
        JSONObject order = JSON.parseObject(StubServer.lastRequest("1175"));
        assertEquals("5 chars200k 45", order.getString("type") + " " + order.getString("productName") + " " + order.getString("fee"));
        assertTrue(StubServer.lastRequest("1214"), JSON.parseObject(StubServer.lastRequest("1214")).getString("order").matches("T\\d+"));
        packs.finish();
        TtsJobTest.compose(tts, TtsJobTest.SHORT); // nothing granted: still refused
        awaitBuyDialog();
    }

    /**
     * Polls for up to 20 one-second idle rounds and stops as soon as the dialog shows. The final
     * assert fails the test if it never appears.
     */
    private static void awaitBuyDialog() throws Exception {
        for (int i = 0; i < 20 && !buyDialogShown(); i++) {
            App.idle(Duration.ofSeconds(1));
        }
        assertTrue(buyDialogShown());
    }

    private static boolean buyDialogShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Requiring buy_tv distinguishes the buy dialog from any other dialog shown last. A
        // dismissed dialog does not count.
        return d != null && d.isShowing() && d.findViewById(R.id.buy_tv) != null;
    }

    @Test
    public void loggedOutBuyingLeadsToLogin() throws Exception {
        Activity home = App.home();
        App.click(home, R.id.m_mine_ll);
        // No login happens in this test, so the pay tap must lead through the confirmation dialog
        // to the login screen.
        App.click(home, R.id.m_charge_tv);
        Activity charge = App.next(home);
        App.idle(Duration.ofSeconds(1));
        App.click(charge, R.id.m_pay_tv);
        tap(R.id.m_sure_tv);
        assertTrue(App.next(charge) instanceof PreLoginActivity);
        // A null last request proves that no order was sent while logged out.
        assertNull(StubServer.lastRequest("1214"));
    }

    /** An app version the server no longer serves: the plans screen offers the update. */
    @Test
    public void outdatedVersionOffersTheUpdateOnThePlans() throws Exception {
        Activity home = App.home();
        StubServer.outdated("1041");
        App.click(home, R.id.m_mine_ll);
        App.click(home, R.id.m_charge_tv);
        App.next(home);
        App.idle(Duration.ofSeconds(2));
        // The upgrade prompt must be among the latest dialog's texts once the plans screen has had
        // two seconds to load.
        assertTrue(App.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请升级版本"));
    }

    @Test
    public void paidAccountSeesItsMembership() throws Exception {
        Activity home = App.home();
        App.login(home, "13800138000");
        // The paid state is set after the first login. The user screen's right button then logs
        // out, and the second login lets the tab reflect the paid state.
        StubServer.setPaid("13800138000", "vip", 30);
        App.click(home, R.id.m_userinfo_ll);
        App.click(App.next(home), R.id.m_right_tv);
        App.login(home, "13800138000");
        App.idle(Duration.ofSeconds(2));
        List<String> tab = App.texts(home.findViewById(R.id.m_userinfo_ll).getRootView());
        assertTrue(tab.toString(), tab.contains("普通会员"));
        App.click(home, R.id.m_charge_tv);
        Activity charge = App.next(home);
        // The expiry date varies, so only the line's prefix is checked.
        assertTrue(App.texts(charge.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("VIP会员到期：")));
        charge.finish();
        App.click(home, R.id.m_userinfo_ll);
        // The same two taps log the account out again, and the tab returns to its logged-out
        // texts.
        App.click(App.next(home), R.id.m_right_tv);
        App.idle(Duration.ofSeconds(2));
        tab = App.texts(home.findViewById(R.id.m_userinfo_ll).getRootView());
        assertTrue(tab.toString(), tab.contains("未登录") && tab.contains("开通会员"));
    }

    /** Nothing in the app starts the two pay centres: they are started by intent, as another app would. */
    @Test
    public void payCentresLeadToPlansOrAnUnpaidExportOrder() throws Exception {
        Activity home = App.home();
        App.login(home, "13800002201");
        // Started directly with a price of 10 coins, for an account whose balance is zero.
        Activity coins = App.start(new Intent(home, PayCenterActivity.class).putExtra("coins", 10));
        List<String> shown = App.texts(coins.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("导出此作品需要10金币", "金币支付（账户余额：0金币）")));
        App.click(coins, R.id.m_charge_tv);
        Intent charge = shadowOf(coins).getNextStartedActivity();
        // Charging opens the plans screen with index 1. A value of -1 would mean the extra was
        // missing.
        assertEquals(ChargeActivity.class.getName() + " 1", charge.getComponent().getClassName() + " " + charge.getIntExtra("index", -1));

        // Cash for one export: the work's first voice sets the price; Alipay's order stays unpaid.
        RecordItem work = new RecordItem();
        work.anchorIds = "al_zhida";
        Activity cash = App.start(new Intent(home, PayCenterActivity2.class).putExtra("data", work));
        App.click(cash, R.id.m_alipay_ll);
        // The tip is read before paying so that it can be compared with the price the order
        // actually sent.
        String tip = ((TextView) cash.findViewById(R.id.m_tip_tv)).getText().toString();
        App.click(cash, R.id.m_pay_tv);
        App.idle(Duration.ofSeconds(2));
        JSONObject order = JSON.parseObject(StubServer.lastRequest("1214"));
        assertEquals("需支付金额 " + order.getString("price") + "元", tip);
        assertEquals("export", order.getString("scene"));
        assertEquals("支付宝支付暂不可用，未完成支付", ShadowToast.getTextOfLatestToast());
        assertFalse(cash.isFinishing());
    }
}
