package com.velvabex.ggpys.jobs;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.velvabex.ggpys.App;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WorksJobTest {
    @Rule
    public ServerRule server = new ServerRule();

    static Activity work(Activity home, String text) throws Exception {
        App.click(home, R.id.m_home_ll);
        App.click(home, R.id.m_txt_iv);
        Activity tts = App.next(home);
        ((EditText) tts.findViewById(R.id.m_input_et)).setText(text);
        App.click(tts, R.id.m_compose_tv);
        App.idle(Duration.ofSeconds(8));
        Activity settings = App.next(tts);
        App.click(settings, R.id.m_save_tv);
        App.idle(Duration.ofSeconds(5));
        Activity player = App.next(settings);
        App.click(player, R.id.m_right_tv);
        return App.next(player);
    }

    static View row(Activity home, int position) {
        android.widget.ListView list = home.findViewById(R.id.m_record_lv);
        return list.getChildAt(position);
    }

    @Test
    public void probe2() throws Exception {
        Activity home = App.home();
        App.login(home, "13800000001");
        stubserver.StubServer.setPaid("13800000001", "coins", 100);
        home = work(home, "你好，世界。今天天气很好。");
        System.out.println("1083 " + stubserver.StubServer.lastRequest("1083") + " bal " + com.velvabex.ggpys.config.pay.WalletManager.getInstance(home).getBalance() + " " + com.velvabex.ggpys.model.user.UserSession.userId);
        row(home, 0).findViewById(R.id.m_export_ll).performClick();
        App.idle(Duration.ofSeconds(1));
        Activity export = App.next(home);
        System.out.println("EXPORT " + export + App.texts(export.getWindow().getDecorView()));
        App.click(export, R.id.export_phone);
        App.idle(Duration.ofSeconds(2));
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + d + (d == null ? "" : App.texts(d.getWindow().getDecorView())));
        System.out.println("NEXT " + org.robolectric.Shadows.shadowOf(export).getNextStartedActivity());
    }

    @Test
    public void probe1() throws Exception {
        Activity home = App.home();
        App.login(home, "13800000001");
        App.click(home, R.id.m_home_ll);
        App.click(home, R.id.m_txt_iv);
        Activity tts = App.next(home);
        ((EditText) tts.findViewById(R.id.m_input_et)).setText("你好，世界。今天天气很好。");
        App.click(tts, R.id.m_compose_tv);
        App.idle(Duration.ofSeconds(8));
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        Activity settings = App.next(tts);
        System.out.println("NEXT: " + settings);
        if (settings == null) return;
        App.click(settings, R.id.m_save_tv);
        App.idle(Duration.ofSeconds(5));
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        Activity player = App.next(settings);
        System.out.println("NEXT: " + player + (player == null ? "" : App.texts(player.getWindow().getDecorView())));
        if (player == null) return;
        App.click(player, R.id.m_right_tv);
        Activity home2 = App.next(player);
        System.out.println("NEXT: " + home2 + (home2 == null ? "" : App.texts(home2.getWindow().getDecorView())));
    }
}
