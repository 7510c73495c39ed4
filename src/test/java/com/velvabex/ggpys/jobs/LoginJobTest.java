/*
 * Robolectric tests drive the app's account screens end to end against a stub server: phone-code
 * login, profile edits, logout, account cancellation, email registration with later phone binding,
 * and refused logins. Each test starts from App.home(). It moves between screens by clicking views
 * and taking the activity the current one started next through App.next. It lets queued work run
 * with App.idle before checking anything. Results are read from the user tab's texts, the latest
 * toast or dialog, and the requests and SMS codes the stub server recorded.
 */
package com.velvabex.ggpys.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.velvabex.ggpys.App;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.ServerRule;
import com.velvabex.ggpys.ui.usercenter.BindMobileActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

/** Phone-code login, profile, logout, unregister. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginJobTest {
    /**
     * A new rule for each test, so recorded requests and SMS codes read by the assertions come
     * from this test alone.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Gives pending work two seconds, then collects every text under the root of the view holding
     * the user-info row, so the list covers the whole tab with its name, membership and ID lines.
     */
    private static List<String> tab(Activity home) throws Exception {
        App.idle(Duration.ofSeconds(2));
        return App.texts(home.findViewById(R.id.m_userinfo_ll).getRootView());
    }

    @Test
    public void loginProfileLogoutUnregister() throws Exception {
        Activity home = App.home();
        App.login(home, "13800138000");
        List<String> shown = tab(home);
        // A fresh login shows a generated name ending in the number's last four digits, together
        // with the membership offer; the shown list is the failure message.
        assertTrue(shown.toString(), shown.contains("用户8000") && shown.contains("开通会员"));
        // Keeps the whole ID line, prefix included, so later logins can be compared by it; get()
        // fails the test if no such line is shown.
        String id = shown.stream().filter(s -> s.startsWith("用户ID：")).findFirst().get();

        App.click(home, R.id.m_userinfo_ll);
        Activity profile = App.next(home);
        // The profile screen comes pre-filled with the logged-in phone number.
        assertEquals("13800138000", ((EditText) profile.findViewById(R.id.et_phone)).getText().toString());
        ((EditText) profile.findViewById(R.id.et_user_name)).setText("小明");
        App.click(profile, R.id.confirm);
        App.idle(Duration.ofSeconds(1));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The edited name must also reach the server in the request it logged under that key, not
        // just produce the toast.
        assertTrue(StubServer.lastRequest("1208").contains("小明"));
        // The right title button logs out: the profile closes and the tab falls back to the
        // logged-out text.
        App.click(profile, R.id.m_right_tv);
        App.idle(Duration.ofSeconds(1));
        assertTrue(profile.isFinishing());
        assertTrue(tab(home).contains("未登录"));

        App.login(home, "13800138000");
        // Logging in again with the same number brings back the same account ID.
        assertTrue(tab(home).contains(id));
        App.click(home, R.id.m_set_ll);
        Activity settings = App.next(home);
        App.click(settings, R.id.m_unregister_ll);
        Activity unregister = App.next(settings);
        App.click(unregister, R.id.confirm);
        App.idle(Duration.ofSeconds(2));
        assertEquals("注销成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(tab(home).contains("未登录"));

        App.login(home, "13800138000");
        // After cancellation the same number gets a new account, so its ID line differs from the
        // saved one.
        assertNotEquals(id, tab(home).stream().filter(s -> s.startsWith("用户ID：")).findFirst().get());
    }

    @Test
    public void emailRegisterCompleteAndBindPhone() throws Exception {
        Activity home = App.home();
        // Selects the mine tab first; when logged out, the user row there leads to a login prompt
        // rather than the profile.
        App.click(home, R.id.m_mine_ll);
        App.click(home, R.id.m_userinfo_ll);
        Activity prompt = App.next(home);
        App.click(prompt, R.id.mobile);
        Activity other = App.next(prompt);
        // From the phone login screen, the right title button opens email registration.
        App.click(other, R.id.m_right_tv);
        Activity register = App.next(other);
        ((EditText) register.findViewById(R.id.input_mail)).setText("xh@mail.cn");
        ((EditText) register.findViewById(R.id.input_pd)).setText("secret1");
        ((EditText) register.findViewById(R.id.confirm_pd)).setText("secret1");
        // Ticks the check box; the last test shows that without it a confirm only opens a dialog.
        App.click(register, R.id.m_choice_iv);
        App.click(register, R.id.confirm);
        App.idle(Duration.ofSeconds(1));
        Activity complete = App.next(register);
        ((EditText) complete.findViewById(R.id.m_nickname_et)).setText("小红");
        App.click(complete, R.id.m_confirm_btn);
        App.idle(Duration.ofSeconds(1));
        assertTrue(complete.isFinishing());
        // Once the completion screen closes, the tab shows the nickname chosen there.
        assertTrue(tab(home).contains("小红"));

        // nothing in the app opens the phone binding; started as the system would
        Activity bind = App.start(new Intent(home, BindMobileActivity.class));
        ((EditText) bind.findViewById(R.id.phone_et)).setText("13900139000");
        // Has the stub server send a code, which is then read back from the server rather than
        // from the screen.
        App.click(bind, R.id.code);
        App.idle(Duration.ofSeconds(1));
        ((EditText) bind.findViewById(R.id.code_et)).setText(StubServer.lastSmsCode());
        App.click(bind, R.id.confirm);
        App.idle(Duration.ofSeconds(1));
        assertTrue(bind.isFinishing());
        App.click(home, R.id.m_userinfo_ll);
        // Logs out through the profile's right title button, so the next login goes through the
        // newly bound number.
        App.click(App.next(home), R.id.m_right_tv);
        App.login(home, "13900139000");
        // Logging in with the bound number reaches the email account, as its nickname shows.
        assertTrue(tab(home).contains("小红"));
    }

    @Test
    public void unagreedOrWrongCodeRefused() throws Exception {
        Activity home = App.home();
        App.click(home, R.id.m_mine_ll);
        App.click(home, R.id.m_userinfo_ll);
        Activity prompt = App.next(home);
        // A login button pressed before the box is ticked opens a dialog instead of logging in.
        App.click(prompt, R.id.m_wxpay_btn);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        App.click(prompt, R.id.m_choice_iv);
        // With the box ticked, one-tap login ends in a toast that points to the other methods.
        App.click(prompt, R.id.m_one_login_ll);
        assertEquals("一键登录失败请使用其他登录方式", ShadowToast.getTextOfLatestToast());
        App.click(prompt, R.id.mobile);
        Activity screen = App.next(prompt);
        ((EditText) screen.findViewById(R.id.m_phone_et)).setText("13800138000");
        App.click(screen, R.id.m_code_tv);
        ((EditText) screen.findViewById(R.id.m_code_et)).setText(StubServer.lastSmsCode());
        App.click(screen, R.id.m_confirm_btn);
        // Unticked on this screen, confirm shows a dialog and no request under 1201 is recorded.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(StubServer.lastRequest("1201"));

        // Ticks the box, then types a six-digit code sure to differ from the one sent: 000000, or
        // 111111 if 000000 was the code sent.
        App.click(screen, R.id.m_choice_iv);
        ((EditText) screen.findViewById(R.id.m_code_et)).setText("000000".equals(StubServer.lastSmsCode()) ? "111111" : "000000");
        App.click(screen, R.id.m_confirm_btn);
        App.idle(Duration.ofSeconds(1));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A wrong code keeps the login screen open.
        assertFalse(screen.isFinishing());
        App.click(screen, R.id.wx);
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        // The failed third-party login leaves the tab logged out.
        assertTrue(tab(home).contains("未登录"));
    }
}
