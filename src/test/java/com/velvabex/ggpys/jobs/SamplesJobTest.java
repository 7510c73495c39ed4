/*
 * Robolectric tests of the sample screens: text samples that open the text-to-speech editor, and
 * finished-recording samples that are played and exported. A @Before hook records every DataSource
 * handed to a ShadowMediaPlayer, so tests can compare what was played in order. Row lookups go
 * through titles, which reads the title views of the list's laid-out rows and picks the list by
 * screen type. row maps a title to its child view, and exportSheet taps that row's export button.
 * The stub server's last request is read back to check what the app sent.
 */
package com.velvabex.ggpys.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velvabex.ggpys.App;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.ServerRule;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.ui.main.FinishRecordActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** Text samples handed to the text-to-speech editor; finished-recording samples played and exported. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SamplesJobTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** What the players were asked to play. */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void players() {
        // Every player reports a 2000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(2000, 0);
        });
    }

    @Test
    public void sampleBecomesTheTextOfANewSynthesis() throws Exception {
        Activity home = App.home();
        App.login(home, "13800000020");
        App.click(home, R.id.m_example_ll);
        Activity samples = App.next(home);
        App.clickText(samples.getWindow().getDecorView(), "故事");
        assertEquals(Arrays.asList("小兔子", "月亮船"), titles(samples));
        row(samples, "小兔子").findViewById(R.id.m_make_tv).performClick();
        Activity tts = App.next(samples);
        String text = "从前有一只小兔子，它最喜欢在草地上奔跑。";
        assertEquals(text, ((EditText) tts.findViewById(R.id.m_input_et)).getText().toString());
        App.click(tts, R.id.m_play_tv);
        App.idle(Duration.ofSeconds(3));
        // The request sent under code "1001" is parsed as JSON, and its "text" field must equal
        // the sample text that was put in the editor.
        assertEquals(text, JSON.parseObject(StubServer.lastRequest("1001")).getString("text"));
    }

    @Test
    public void finishedRecordingPlaysOverItsMusicAndExports() throws Exception {
        Activity records = finishedRecordings(App.home());
        assertEquals(Arrays.asList("开业大吉", "清仓特卖"), titles(records));
        App.clickText(records.getWindow().getDecorView(), "开业大吉");
        // The player is asked for the sample's voice from the stub server first and then the
        // background music under the root dir.
        assertEquals(Arrays.asList(DataSource.toDataSource(server.baseUrl + "samples/1.mp3"),
                DataSource.toDataSource(StoragePaths.getRootDir() + "samplebgm.mp3")), played);
        Activity export = exportSheet(records, "开业大吉");
        App.click(export, R.id.export_phone);
        App.idle(Duration.ofSeconds(3));
        assertEquals("文件位置", App.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0));
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                StoragePaths.getDownloadDir() + "开业大吉.mp3.mp3").start();
        double seconds = Double.parseDouble(new String(probe.getInputStream().readAllBytes()).trim());
        assertTrue(seconds > 1);
    }

    @Test
    public void paidRecordingAsksForLoginThenMembership() throws Exception {
        Activity home = App.home();
        Activity export = exportSheet(finishedRecordings(home), "清仓特卖");
        assertTrue(App.texts(export.getWindow().getDecorView()).contains("会员免费导出"));
        App.click(export, R.id.export_phone);
        assertTrue(App.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您还没有登录，请先去登录!"));
        App.login(home, "13800000021");
        // After login the list and export sheet are opened again, and the export is tapped a
        // second time.
        App.click(exportSheet(finishedRecordings(home), "清仓特卖"), R.id.export_phone);
        assertTrue(App.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("开通VIP,即可使用此功能!"));
        // Neither refusal may leave an exported file.
        assertFalse(new File(StoragePaths.getDownloadDir() + "清仓特卖.mp3.mp3").exists());
    }

    @Test
    public void serverFailureKeepsTheCachedTypes() throws Exception {
        Activity home = App.home();
        App.click(home, R.id.m_example_ll);
        // The first visit loads the types, then the screen is closed.
        App.next(home).finish();
        // Requests under codes 1025 and 1026 fail from here on.
        StubServer.fail("1025", "1026");
        App.click(home, R.id.m_example_ll);
        Activity samples = App.next(home);
        App.idle(Duration.ofSeconds(1));
        // The three types are still shown after the failure, while the sample list stays empty.
        assertTrue(App.texts(samples.getWindow().getDecorView()).containsAll(Arrays.asList("广告", "故事", "新闻")));
        assertEquals(0, titles(samples).size());
    }

    /** The finished-recording samples; nothing in the app starts this screen, so it is started by intent. */
    private static Activity finishedRecordings(Activity home) throws Exception {
        Activity records = App.start(new Intent(home, FinishRecordActivity.class));
        App.idle(Duration.ofSeconds(1));
        return records;
    }

    private static Activity exportSheet(Activity records, String title) throws Exception {
        row(records, title).findViewById(R.id.m_export_tv).performClick();
        return App.next(records);
    }

    private static List<String> titles(Activity screen) throws InterruptedException {
        // getChildCount counts only rows that have been laid out, so the short idle lets the
        // adapter lay them out first; rows below the screen are not read.
        App.idle(Duration.ofMillis(100));
        ListView list = screen.findViewById(screen instanceof FinishRecordActivity ? R.id.m_right_lv : R.id.m_samples_lv);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.m_title_tv)).getText().toString());
        }
        return titles;
    }

    private static View row(Activity screen, String title) throws InterruptedException {
        ListView list = screen.findViewById(screen instanceof FinishRecordActivity ? R.id.m_right_lv : R.id.m_samples_lv);
        // A missing title gives index -1, and getChildAt then returns null.
        return list.getChildAt(titles(screen).indexOf(title));
    }
}
