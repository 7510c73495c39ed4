/*
 * Drives the export panel of the newest work under Robolectric and checks three things: the charge
 * StubServer received, the files written and the intents handed to other apps. Works are made
 * through WorksJobTest's helpers, and loginWithCoins gives the account a balance before a paid
 * export. The paid paths check that request 1084 carried 10 coins and that the exported mp3 holds
 * audio. The lyrics path is free. Without coins or a login, the panel starts the charge or login
 * screen and writes nothing. The storage path needs a code shown by the computer's export page
 * before the upload is accepted.
 */
package com.velvabex.ggpys.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.velvabex.ggpys.App;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.ServerRule;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.ui.exportshare.ExportUStorageActivity;
import com.velvabex.ggpys.ui.usercenter.ChargeActivity;
import com.velvabex.ggpys.ui.usercenter.PreLoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/** Export of a work from the works tab: the coin price, phone storage and the other apps' chooser. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExportJobTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The export panel of the newest work. */
    static Activity exportPanel(Activity home) throws Exception {
        // Row 0 of the works list is taken as the newest work. A second of app time then passes
        // before the panel that its export button started is taken from home.
        WorksJobTest.list(home).getChildAt(0).findViewById(R.id.m_export_ll).performClick();
        App.idle(Duration.ofSeconds(1));
        return App.next(home);
    }

    /** Logs in an account that has 100 coins: the user signs in again, which loads the balance. */
    static void loginWithCoins(Activity home, String phone) throws Exception {
        App.login(home, phone);
        // The coins are set on the server after the first login, so the app still holds the old
        // balance. Signing out and in again makes it load the 100 coins.
        StubServer.setPaid(phone, "coins", 100);
        App.click(home, R.id.m_userinfo_ll);
        // These clicks, on the screen opened from the user info row, sign out; the same sequence
        // is used for signing out later in this file.
        App.click(App.next(home), R.id.m_right_tv);
        App.login(home, phone);
    }

    @Test
    public void paidWorkGoesToStorageAndToAnotherApp() throws Exception {
        Activity home = App.home();
        loginWithCoins(home, "13800001801");
        // work answers the home screen to use from then on, so home is reassigned before the panel
        // is opened.
        home = WorksJobTest.work(home, "欢迎收听今天的节目。");
        Activity export = exportPanel(home);

        App.click(export, R.id.export_phone);
        Dialog price = ShadowDialog.getLatestDialog();
        // The first visible text of the price dialog starts with the coin price; its right-hand
        // button then confirms the charge.
        assertTrue(App.texts(price.getWindow().getDecorView()).get(0).startsWith("将消耗10金币"));
        price.findViewById(R.id.dialog_common_tv_rigth).performClick();
        App.idle(Duration.ofSeconds(2));
        // The charge request recorded for 1084 must name 10 coins.
        assertTrue(StubServer.lastRequest("1084").contains("\"coin\":\"10\""));
        // The second visible text of the dialog that follows holds the saved location. The path is
        // cut from where the works directory string begins, which drops any prefix in front of it.
        String where = App.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(1);
        String mp3 = where.substring(where.indexOf(StoragePaths.getWorksDir()));
        // The file must end in .mp3, and WorksJobTest.seconds must give more than 0.5 for it, so
        // an empty or silent stub would fail.
        assertTrue(mp3.endsWith(".mp3") && WorksJobTest.seconds(mp3) > 0.5);

        // Paid once, the work goes on to other apps without a second charge.
        App.idle(Duration.ofSeconds(1));
        App.click(export, R.id.export_other);
        // getNextStartedActivity consumes the started intent, so each later call sees only what
        // the next click starts.
        Intent chooser = shadowOf(export).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT. Its stream must be a file
        // Uri of the very mp3 saved above.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(mp3)), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // QQ's and WeChat's share screens get the same file through the app's FileProvider.
        for (int target : new int[]{R.id.export_qq, R.id.export_wx}) {
            App.idle(Duration.ofSeconds(1));
            App.click(export, target);
            Intent share = shadowOf(export).getNextStartedActivity();
            // Each target button must address its own package: export_qq the first name and
            // export_wx the second.
            assertEquals(target == R.id.export_qq ? "com.tencent.mobileqq" : "com.tencent.mm", share.getComponent().getPackageName());
            Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
            // The content Uri is resolved through the app's own content resolver. Its SIZE column
            // must equal the mp3's byte length, so both targets get the same file.
            try (Cursor file = export.getContentResolver().query(uri, null, null, null, null)) {
                assertTrue(file.moveToFirst());
                assertEquals(new File(mp3).length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
            }
        }
    }

    /** The lrc tab, free: a work's lyrics go to the works folder the dialog names, and from there to other apps. */
    @Test
    public void lyricsGoToStorageAndToAnotherApp() throws Exception {
        Activity home = App.home();
        App.login(home, "13800001804");
        home = WorksJobTest.work(home, String.join("", Collections.nCopies(26, "春眠不觉晓，处处闻啼鸟。")), "志达");
        Activity export = exportPanel(home);
        App.click(export, R.id.m_export_mp3_tv);
        // The mp3 tab lists both storage targets by their texts, while the lrc tab must show the
        // phone target without the U-storage one.
        assertTrue(App.texts(export.getWindow().getDecorView()).containsAll(List.of("export phone", "export u storage")));
        App.idle(Duration.ofSeconds(1));
        App.click(export, R.id.m_export_lrc_tv);
        List<String> lrcTab = App.texts(export.getWindow().getDecorView());
        assertTrue(lrcTab.toString(), lrcTab.contains("export phone") && !lrcTab.contains("export u storage"));
        App.idle(Duration.ofSeconds(1));
        App.click(export, R.id.export_phone);
        List<String> shown = App.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals("文件位置", shown.get(0));
        // The shown location is a fixed storage-card prefix followed by a path under external
        // storage. The next step strips that prefix to open the file itself.
        assertTrue(shown.get(1), shown.get(1).matches("存储卡/ggpys/works/.+\\.lrc"));
        File lrc = new File(Environment.getExternalStorageDirectory(), shown.get(1).substring("存储卡/".length()));
        // The lrc format puts a bracketed time before each line, so the repeated line must appear
        // right after a closing bracket.
        assertTrue(new String(Files.readAllBytes(lrc.toPath()), StandardCharsets.UTF_8).contains("]春眠不觉晓，处处闻啼鸟。"));

        App.idle(Duration.ofSeconds(1));
        App.click(export, R.id.export_other);
        Intent send = shadowOf(export).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(lrc), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void withoutCoinsTheExportLeadsToMembershipOrLoginAndWritesNothing() throws Exception {
        Activity home = App.home();
        App.login(home, "13800001802");
        home = WorksJobTest.work(home, "欢迎收听今天的节目。");
        // The works folder is listed before the panel opens. An export that wrote anything despite
        // being refused would then change the count.
        String[] before = new File(StoragePaths.getWorksDir()).list();
        Activity export = exportPanel(home);
        App.click(export, R.id.export_other);
        // Without coins, exporting to other apps shows an AlertDialog. Its positive button starts
        // ChargeActivity with index 0.
        AlertDialog vip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("开通VIP,即可使用此功能!", shadowOf(vip).getMessage().toString());
        vip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.idle(Duration.ZERO);
        Intent charge = shadowOf(export).getNextStartedActivity();
        assertEquals(ChargeActivity.class.getName(), charge.getComponent().getClassName());
        assertEquals(0, charge.getIntExtra("index", -1));
        // The refusal sent no 1084 request, left the works folder with as many entries as before
        // and wrote nothing to the export folder.
        assertNull(StubServer.lastRequest("1084"));
        assertEquals(before.length, new File(StoragePaths.getWorksDir()).list().length);
        assertEquals(0, new File(StoragePaths.getExportDir()).list().length);

        // Signed out, the same export asks for a login first.
        App.click(home, R.id.m_mine_ll);
        App.click(home, R.id.m_userinfo_ll);
        // The same sign-out clicks as in loginWithCoins leave the app signed out. The works tab is
        // then reopened so the panel can be taken again.
        App.click(App.next(home), R.id.m_right_tv);
        App.click(home, R.id.m_work_ll);
        export = exportPanel(home);
        App.click(export, R.id.export_other);
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(App.texts(login.getWindow().getDecorView()).contains("您还没有登录，请先去登录!"));
        // The login dialog's confirm button starts PreLoginActivity, and still no charge request
        // reaches the server.
        login.findViewById(R.id.m_sure_tv).performClick();
        assertEquals(PreLoginActivity.class.getName(), shadowOf(export).getNextStartedActivity().getComponent().getClassName());
        assertNull(StubServer.lastRequest("1084"));
    }

    /** Scans a code on the U-disk export screen: the scanner gives it back as typed. */
    private static void scan(Activity scan, String code) throws Exception {
        App.click(scan, R.id.scan);
        Activity camera = App.next(scan);
        ((EditText) camera.findViewById(R.id.m_code_et)).setText(code);
        App.click(camera, R.id.m_confirm_btn);
        // Robolectric's controllers pass no result between screens by themselves. The camera
        // screen's result code and intent are therefore handed back to the scanning screen with
        // receiveResult.
        shadowOf(scan).receiveResult(camera.getIntent(), shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        App.idle(Duration.ofSeconds(1));
    }

    @Test
    public void paidWorkGoesToAComputerByTheScannedCode() throws Exception {
        Activity home = App.home();
        loginWithCoins(home, "13800001803");
        home = WorksJobTest.work(home, "欢迎收听今天的节目。");
        Activity export = exportPanel(home);
        App.click(export, R.id.export_u_storage);
        // The right-hand button of the price dialog confirms the charge. Three seconds of app time
        // pass before the scanning screen is taken from the panel.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_tv_rigth).performClick();
        App.idle(Duration.ofSeconds(3));
        Activity scan = App.next(export);
        assertTrue(scan instanceof ExportUStorageActivity);
        assertTrue(StubServer.lastRequest("1084").contains("\"coin\":\"10\""));

        // A check the server can't answer is told as a failure, and the screen stays for another scan.
        StubServer.fail("/export/result");
        // While the server fails the result check, any code brings the failure toast and the
        // scanning screen stays open.
        scan(scan, "0000");
        assertFalse(scan.isFinishing());
        assertEquals("验证失败，请重新扫码", ShadowToast.getTextOfLatestToast());
        // reset restores the server's normal answers. ShadowToast.reset clears the recorded toast,
        // so the later toast check sees only the new one.
        StubServer.reset();
        ShadowToast.reset();

        // The computer's export page shows a code: a wrong one is refused, the shown one closes the screen.
        String shown = new String(new URL(server.baseUrl + "export/new").openStream().readAllBytes());
        for (String code : new String[]{"0000", shown}) {
            scan(scan, code);
            assertEquals(code.equals(shown), scan.isFinishing());
        }
        // The failure toast still recorded is the wrong code's, since the accepted code brought no
        // other toast after it.
        assertEquals("验证失败，请重新扫码", ShadowToast.getTextOfLatestToast());
        // The check named the uploaded work: the computer downloads it from there.
        String uploaded = JSON.parseObject(StubServer.lastRequest("export/result")).getString("speed");
        File got = File.createTempFile("usb", ".mp3");
        Files.write(got.toPath(), new URL(uploaded).openStream().readAllBytes());
        assertTrue(WorksJobTest.seconds(got.getPath()) > 0.5);
    }
}
