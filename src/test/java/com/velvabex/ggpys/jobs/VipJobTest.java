package com.velvabex.ggpys.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvabex.ggpys.App;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

/** Issue 22: VIP plans, an order that stays unpaid, bills. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VipJobTest {
    @Rule
    public ServerRule server = new ServerRule();

    private static void tap(int id) throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
        App.idle(Duration.ZERO);
    }

    @Test
    public void buyPlanStaysUnpaidAndIsBilled() throws Exception {
        Activity home = App.home();
        App.login(home, "13800138000");
        App.idle(Duration.ofSeconds(2));
        App.click(home, R.id.m_charge_tv);
        Activity charge = App.next(home);
        App.idle(Duration.ofSeconds(1));
        List<String> shown = App.texts(charge.getWindow().getDecorView());
        System.out.println("charge " + shown);
        assertTrue(shown.toString(), shown.contains("158") && shown.contains("终身会员") && shown.contains("298"));
        GridView plans = charge.findViewById(R.id.m_vip_gv);
        plans.performItemClick(plans.getChildAt(2), 2, 2);
        App.click(charge, R.id.m_pay_tv);
        tap(R.id.m_sure_tv);
        tap(R.id.m_sure_tv);
        App.idle(Duration.ofSeconds(2));
        JSONObject order = JSON.parseObject(StubServer.lastRequest("1214"));
        assertEquals("vip12", order.getString("order"));
        assertEquals("158", order.getString("price"));
        charge.finish();

        App.idle(Duration.ofSeconds(3));
        System.out.println("tab " + App.texts(home.findViewById(R.id.m_userinfo_ll).getRootView()));
        App.click(home, R.id.m_bills_ll);
        Activity bills = App.next(home);
        App.idle(Duration.ofSeconds(1));
        ListView list = bills.findViewById(R.id.m_bills_lv);
        assertEquals(1, list.getAdapter().getCount());
        System.out.println("bills " + App.texts(bills.getWindow().getDecorView()));
    }
}
