/*
 * Robolectric tests for the multi-speaker dialogue screen, run against a stub server and a shadow
 * media player. Except for the logged-out test, each one logs in and opens the screen from home.
 * Rows are edited through helpers: tap lays out the list and clicks a view in a row, pick chooses
 * a voice in the picker that opened, and type fills a row's input dialog. Previews and composition
 * finish in the background, so previewed and await poll for up to thirty seconds. Composed audio
 * is measured by external ffprobe and ffmpeg processes, which must be on the path.
 */
package com.velvabex.ggpys.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velvabex.ggpys.App;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.ServerRule;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.ui.usercenter.LoginActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/** Multi-speaker dialogue: rows of voices and lines, previewed one by one and composed into one work. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MultiJobTest {
    /**
     * Row 1 already holds this text without it being typed; the compose check expects it first.
     */
    static final String LINE1 = "你好，你叫什么名字？";
    /**
     * The bracketed marker asks for a two-second pause, which the silence check later looks for in
     * the composed audio.
     */
    static final String LINE2 = "我叫小明。[2秒]今年五岁了。";

    @Rule
    public ServerRule server = new ServerRule();

    /** The screen under test. */
    private Activity multi;

    /** The phone: storage mounted with room to spare, and a player that plays any file for a second. */
    @Before
    public void device() {
        // Duration 1000 ms and no preparation delay, whatever source is set.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1 << 20 = 1048576 blocks, with 524288 free and 524288 available, for the
        // external storage root, so free-space checks see half the volume free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
    }

    @Test
    public void twoVoicesComposeIntoOneSavedWorkInOrder() throws Exception {
        multi = multi("13800138001");
        // rows: 思诚 with line 1, 思佳 emptied, a new 志达 row with line 2
        tap(multi, 2, R.id.m_delete_tv);
        // Index 2 is tapped twice, removing the row there and then the one that takes its place.
        tap(multi, 2, R.id.m_delete_tv);
        // The added row gets the picker's second voice (index 1), which the compose request names
        // later.
        App.click(multi, R.id.m_add_anchor_ll);
        pick(App.next(multi), 1);
        // An empty line is refused with a toast and the row stays without text.
        type(multi, 1, "");
        assertEquals("请先输入文本!", ShadowToast.getTextOfLatestToast());
        type(multi, 2, LINE2);
        // The count waited for is LINE2's full length, bracket marker included.
        previewed(LINE2.length());
        assertTrue(StubServer.lastRequest("1001").contains(LINE2));

        App.click(multi, R.id.m_compose_tv);
        Activity settings = await(multi);
        // The compose screen joins the lines of the non-empty rows with a newline, in row order.
        assertTrue(App.texts(settings.getWindow().getDecorView()).contains(LINE1 + "\n" + LINE2));
        // The last request under 1014 carries the new row's voice, the part made last.
        assertEquals("al_zhida", JSON.parseObject(StubServer.lastRequest("1014")).getString("anchor"));
        App.click(settings, R.id.m_save_tv);
        // The saved work reaches the next activity as the serializable tts_data extra.
        RecordItem work = (RecordItem) await(settings).getIntent().getSerializableExtra("tts_data");
        // Voice names of the parts, joined by ';' in row order.
        assertEquals("思诚;志达", work.voiceNames);
        // the empty row adds no part; row 1 then row 3, whose pause starts after row 1's part
        double first = seconds(StoragePaths.getMp3Dir() + ".0.mp3");
        // Part files are named by appending .0.mp3 and .1.mp3 to the mp3 directory path string;
        // the work must last their sum, within 0.3 s.
        double second = seconds(StoragePaths.getMp3Dir() + ".1.mp3");
        assertEquals(first + second, seconds(work.mp3Path), 0.3);
        // ffmpeg's silencedetect writes to stderr each stretch under -50 dB lasting at least 1.5
        // s; the first one found is taken as the pause.
        Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-i", work.mp3Path, "-af", "silencedetect=n=-50dB:d=1.5", "-f", "null", "-").start();
        Matcher silence = Pattern.compile("silence_start: ([\\d.]+)").matcher(new String(p.getErrorStream().readAllBytes()));
        assertTrue(silence.find());
        double pause = Double.parseDouble(silence.group(1));
        // The pause must fall inside the second part: with parts of 3.0 s and 6.0 s, it has to
        // start between 3.0 and 9.0 s.
        assertTrue(pause > first && pause < first + second);
    }

    /** The player's edit brings back the one dialogue screen, whose row then takes another voice. */
    @Test
    public void editFromThePlayerChangesARowsVoice() throws Exception {
        multi = multi("13800138004");
        App.click(multi, R.id.m_compose_tv);
        Activity settings = await(multi);
        App.click(settings, R.id.m_save_tv);
        Activity player = await(settings);
        App.click(player, R.id.m_edit_ll);
        // The very same activity instance must come back, not a new copy.
        assertSame(multi, App.next(player));
        tap(multi, 0, R.id.m_anchor_ll);
        pick(App.next(multi), 1);
        ListView list = multi.findViewById(R.id.m_multi_lv);
        // Builds row 0's view straight from the adapter, so the name comes from current data
        // rather than an old child view.
        assertEquals("志达", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.m_name_tv)).getText().toString());
    }

    @Test
    public void playAllPlaysTheRowsInTurnThenAsksToSave() throws Exception {
        multi = multi("13800138003");
        // Plays every row in turn; the loop checks the latest dialog once a second, up to 30
        // times, for the completion message.
        App.click(multi, R.id.play_btn);
        String done = "试听完成，请点击'保存作品'。";
        for (int i = 0; i < 30 && !App.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(done); i++) {
            App.idle(Duration.ofSeconds(1));
        }
        assertTrue(App.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(done));
        // The last synthesis request seen is for the final row's line.
        assertEquals("我三岁了", JSON.parseObject(StubServer.lastRequest("1014")).getString("text"));
    }

    @Test
    public void loggedOutComposeAndPreviewLeadToLogin() throws Exception {
        Activity home = App.home();
        // Logged out, home opens the screen directly, without the tab switch the logged-in helper
        // makes.
        App.click(home, R.id.m_muilt_iv);
        multi = App.next(home);
        App.click(multi, R.id.m_compose_tv);
        assertTrue(App.next(multi) instanceof LoginActivity);
        tap(multi, 0, R.id.m_play_tv);
        assertTrue(App.next(multi) instanceof LoginActivity);
        // Neither path reaches the server under 1012.
        assertNull(StubServer.lastRequest("1012"));
    }

    @Test
    public void storageTextCheckAndGoldVoiceRules() throws Exception {
        multi = multi("13800138002");
        // without access to storage compose only asks for it
        allFiles(AppOpsManager.MODE_ERRORED);
        // The storage dialog text is the only result checked for this click.
        App.click(multi, R.id.m_compose_tv);
        assertTrue(App.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("存储权限用于将合成作品存储到存储卡,保存您的作品"));
        // Access is restored so that the later compose gets past the storage check.
        allFiles(AppOpsManager.MODE_ALLOWED);

        // 200 characters go to the moderation host first; unreachable, its check lets the line through
        String line = "我们一起去公园散步吧，".repeat(20);
        // The line has 220 characters (11 per phrase, comma included, times 20), yet the count
        // waited for is 200, while the request keeps all 220.
        type(multi, 1, line);
        previewed(200);
        assertEquals(line, JSON.parseObject(StubServer.lastRequest("1001")).getString("text"));

        tap(multi, 0, R.id.m_anchor_ll);
        // Gives row 0 the fourth voice (index 3); typing a line on it then brings up a
        // members-only notice.
        pick(App.next(multi), 3);
        type(multi, 0, line);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(App.texts(notice.getWindow().getDecorView()).contains("超级会员主播，非超级会员仅可试听部分内容"));
        notice.findViewById(R.id.m_sure_tv).performClick();
        // Once the notice is dismissed, only the first 100 characters are counted and sent.
        previewed(100);
        assertEquals(line.substring(0, 100), JSON.parseObject(StubServer.lastRequest("1001")).getString("text"));

        App.click(multi, R.id.m_compose_tv);
        // Compose with a row on that voice shows a gold-voice notice, and after three seconds no
        // screen has been started.
        assertTrue(App.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("金牌主播"));
        App.idle(Duration.ofSeconds(3));
        assertNull(App.next(multi));
    }

    /** Grants or refuses the app the access to all files that the storage permission stands for. */
    private static void allFiles(int mode) {
        Application app = RuntimeEnvironment.getApplication();
        // Both the all-files app-op and the permission are set for this app's uid and package, so
        // a check through either gets the same answer.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage", android.os.Process.myUid(), app.getPackageName(), mode);
        if (mode == AppOpsManager.MODE_ALLOWED) {
            shadowOf(app).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
        } else {
            shadowOf(app).denyPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
        }
    }

    /** Home, logged in, then the multi-speaker screen. */
    private static Activity multi(String phone) throws Exception {
        Activity home = App.home();
        App.login(home, phone);
        // Selects the home tab before tapping the multi-speaker entry.
        App.click(home, R.id.m_home_ll);
        App.click(home, R.id.m_muilt_iv);
        return App.next(home);
    }

    /** Clicks a view in a row of the dialogue list. */
    private static void tap(Activity multi, int row, int id) throws Exception {
        ListView list = multi.findViewById(R.id.m_multi_lv);
        // Measures and lays out the list at its current size, so its child views exist and match
        // the adapter before a row is looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // Child views cover only the visible rows, so the row index is shifted by the first
        // visible position: row 5, with position 2 first, is child 3.
        list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(id).performClick();
        App.idle(Duration.ZERO);
    }

    /** Chooses the voice at a place of the voice picker's first tab. */
    private static void pick(Activity picker, int voice) throws Exception {
        GridView grid = picker.findViewById(R.id.m_anchor_gv);
        // Clicks the cell at that index, with position and id both set to it; only cells that
        // exist as child views can be picked.
        grid.performItemClick(grid.getChildAt(voice), voice, voice);
        App.idle(Duration.ZERO);
    }

    /** Types a row's line in its input dialog and confirms it. */
    private static void type(Activity multi, int row, String text) throws Exception {
        tap(multi, row, R.id.m_content_tv);
        // The row's tap opens an input dialog, taken as the most recent dialog.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.m_input_et)).setText(text);
        input.findViewById(R.id.m_sure_tv).performClick();
        App.idle(Duration.ZERO);
    }

    /** Waits (up to 30 s) for the activity that {@code from} starts next. */
    private static Activity await(Activity from) throws Exception {
        Activity next = null;
        // Polls once a second and returns null if nothing has started after 30 tries.
        for (int i = 0; i < 30 && (next = App.next(from)) == null; i++) {
            App.idle(Duration.ofSeconds(1));
        }
        return next;
    }

    /** Waits (up to 30 s) until a row's preview is done: its characters counted by the server, its audio kept. */
    private static void previewed(int chars) throws Exception {
        File pcm = new File(StoragePaths.getTtsDir() + "raw.pcm");
        // Done when the raw pcm file exists and the last request under 1155 has textnum equal to
        // chars as a quoted string; String.valueOf turns a missing request into "null", so the
        // check just fails.
        for (int i = 0; i < 30 && !(pcm.isFile() && String.valueOf(StubServer.lastRequest("1155")).contains("\"textnum\":\"" + chars + "\"")); i++) {
            App.idle(Duration.ofSeconds(1));
        }
        // One extra second, whether the condition held or the tries ran out; this helper never
        // fails by itself.
        App.idle(Duration.ofSeconds(1));
    }

    private static double seconds(String path) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).start();
        // Parses the duration in seconds from ffprobe's stdout; a missing file leaves empty
        // output, and parsing it throws NumberFormatException.
        return Double.parseDouble(new String(p.getInputStream().readAllBytes()).trim());
    }
}
