/*
 * Robolectric tests of settings, the permission screen, the version check and the consent tied to
 * the app version. The stub server is steered per test (an outdated answer, a paid user), and the
 * app's preferences are set or read through PreferenceHelper. Several tests check process exits
 * through App.exitStatus, and restarts or launches through Robolectric's record of started
 * activities. The permissions helper builds the two extras the permission screen reads.
 * settingsAndClearData deletes the app's root and preferences folders, so it first creates a work
 * to make those folders non-empty.
 */
package com.velvabex.ggpys.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.velvabex.ggpys.App;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.ServerRule;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.ui.main.HomeActivity;
import com.velvabex.ggpys.ui.main.SplashActivity;
import com.velvabex.ggpys.ui.main.StatementActivity;
import com.velvabex.ggpys.ui.permission.PermissionActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import AnchorHelper.ErrorTips.AnchorHelper.PreferenceHelper;
import stubserver.StubServer;

/** Settings (clipboard, clear data), the permissions screen, the version check and the version-tied consent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsJobTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void settingsAndClearData() throws Exception {
        Activity home = App.home();
        App.login(home, "13800000024");
        App.click(home, R.id.m_home_ll);
        App.click(home, R.id.m_txt_iv);
        Activity tts = App.next(home);
        ((EditText) tts.findViewById(R.id.m_input_et)).setText("你好，世界。");
        App.click(tts, R.id.m_compose_tv);
        // Synthesis and saving are given fixed idle times before the next screen is taken.
        App.idle(Duration.ofSeconds(8));
        Activity save = App.next(tts);
        App.click(save, R.id.m_save_tv);
        App.idle(Duration.ofSeconds(5));
        App.click(home, R.id.m_work_ll);
        assertTrue(((ListView) home.findViewById(R.id.m_record_lv)).getCount() > 0);
        File root = new File(StoragePaths.getRootDir());
        // A saved work must exist in the works folder, so the later reset has something to delete.
        assertTrue(new File(root, "works").list().length > 0);

        App.click(home, R.id.m_mine_ll);
        Activity settings = FeedbackJobTest.open(home, R.id.m_set_ll);
        // API 29 and later: the clipboard auto-paste is forced off and its switch disabled
        SwitchButton clipboard = settings.findViewById(R.id.clipboard_btn);
        // This passes only when the switch is both unchecked and disabled.
        assertFalse(clipboard.isChecked() || clipboard.isEnabled());
        assertTrue(((TextView) settings.findViewById(R.id.tip)).getText().toString().contains("关闭了自动粘贴功能"));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.m_unregister_ll).getVisibility());

        File prefs = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "shared_prefs");
        assertTrue(prefs.exists());
        App.click(settings, R.id.m_reset_ll);
        Dialog ask = ShadowDialog.getLatestDialog();
        // The confirm click must end the process with status 1, which App.exitStatus reports.
        assertEquals(1, App.exitStatus(ask.findViewById(R.id.m_sure_tv)));
        assertFalse(root.exists());
        // the preferences (consent, login) are gone too: the restarted app starts as on its first run
        assertFalse(prefs.exists());
        // The exit queues a fresh start of SplashActivity.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(home.isFinishing() && settings.isFinishing());
        // later tests in this JVM share the app's open database, whose folder may be the one removed here
        StoragePaths.getDataDir();
    }

    @Test
    public void refusedPermissionShowsTheAppsDialog() throws Exception {
        // nothing in the app starts this screen; it is started as a caller would, with its two extras
        Application app = RuntimeEnvironment.getApplication();
        Activity home = App.home();
        shadowOf(app).denyPermissions("android.permission.RECORD_AUDIO");
        Activity screen = permissions(home, "android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO");
        // The list holds one row for each requested permission.
        assertEquals(2, ((ListView) screen.findViewById(R.id.m_permission_lv)).getCount());
        // The storage confirmation is the first thing the screen shows.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定授予读写权限吗", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle(Duration.ZERO);
        // the system's permission dialog answers "deny"
        Intent ask = shadowOf(screen).getNextStartedActivityForResult().intent;
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{"android.permission.RECORD_AUDIO"})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, answer);
        App.idle(Duration.ZERO);
        // Queued starts are cleared, so later getNextStartedActivity calls see only new starts.
        shadowOf(app).clearNextStartedActivities();
        assertTrue(screen.isFinishing());
        assertEquals(true, PreferenceHelper.get(app, "refuse_record", false));
        // The default is true, so a missing key would fail; a false value shows the storage
        // refusal was not recorded.
        assertEquals(false, PreferenceHelper.get(app, "refuse_sdcard", true));

        // asked again after the refusal: the app's own dialog leads to the app's settings page
        screen = permissions(home, "android.permission.RECORD_AUDIO");
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("需要录音权限，请在设置中开启", shadowOf(refused).getMessage().toString());
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle(Duration.ZERO);
        // The positive button opens the system page for the app's details.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        // cancelling the storage confirmation goes on to the next permission; with none left the screen closes
        screen = permissions(home, "android.permission.MANAGE_EXTERNAL_STORAGE");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        App.idle(Duration.ZERO);
        assertTrue(screen.isFinishing());
    }

    static Activity permissions(Activity from, String... permissions) throws Exception {
        // tips and list stay in the same order as the arguments, one entry each.
        ArrayList<String> tips = new ArrayList<>(), list = new ArrayList<>(List.of(permissions));
        for (String p : permissions) {
            // The tip is "用于" plus the part after the last dot; for example,
            // "android.permission.RECORD_AUDIO" gives "用于RECORD_AUDIO".
            tips.add("用于" + p.substring(p.lastIndexOf('.') + 1));
        }
        return App.start(new Intent(from, PermissionActivity.class).putStringArrayListExtra("tips", tips).putStringArrayListExtra("permissions", list));
    }

    @Test
    public void outdatedVersionOffersTheUpdate() throws Exception {
        Activity home = App.home();
        // The stub server answers code 1088 as coming from an outdated version.
        StubServer.outdated("1088");
        App.click(home, R.id.m_mine_ll);
        Activity feedback = FeedbackJobTest.open(home, R.id.m_feedback_ll);
        ((EditText) feedback.findViewById(R.id.m_advice_et)).setText("建议");
        App.click(feedback, R.id.m_submit_tv);
        App.idle(Duration.ofSeconds(2));
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(App.texts(update.getWindow().getDecorView()).contains("请升级版本"));
        update.findViewById(R.id.m_sure_tv).performClick();
        Intent browser = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The update button opens a view intent for the stub server's update page.
        assertEquals(server.baseUrl + "update/index.html", browser.getDataString());
        // The outdated answer means no feedback is stored.
        assertTrue(StubServer.feedback().isEmpty());
    }

    @Test
    public void newVersionAsksConsentAgainAndRefusalExits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A stored consent version of 1111 makes the launch go to the statement screen.
        PreferenceHelper.put(app, "version", 1111);
        Activity splash = App.launch();
        Activity statement = App.next(splash);
        assertTrue(statement instanceof StatementActivity);
        App.click(statement, R.id.m_cancle_tv);
        // Disagreeing exits with status 0.
        assertEquals(0, App.exitStatus(ShadowDialog.getLatestDialog().findViewById(R.id.disagreement)));
        App.idle(Duration.ofSeconds(3));
        // After the exit the splash starts nothing more.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The refusal does not overwrite the stored version.
        assertEquals(1111, PreferenceHelper.get(app, "version", 0));
    }

    @Test
    public void dataOfANewerVersionStopsTheAppOnceStorageIsGranted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // left by a newer version of the app: its consent, and storage refused at the time
        PreferenceHelper.put(app, "version", CommonUtils.getVersionCode() + 1);
        PreferenceHelper.put(app, "refuse_sdcard", true);
        // storage has been granted since; the system brings back the app's home screen
        shadowOf(app).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
        App.start(new Intent(app, HomeActivity.class));
        Dialog tip = ShadowDialog.getLatestDialog();
        // The dialog shows exactly these two texts, in this order.
        assertEquals(List.of("当前版本已停用，请更新到最新版本", "我知道了"), App.texts(tip.getWindow().getDecorView()));
        assertEquals(0, App.exitStatus(tip.findViewById(R.id.dialog_common_tv_rigth)));
    }
}
