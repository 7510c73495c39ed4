/*
 * Tests the voice picker, reached from the text-to-speech editor and from the multi-voice screen,
 * under Robolectric with the stub server rule. A media info provider registered before each test
 * records every source a player is asked to prepare, so previews are checked by their address. The
 * grid helpers read the names of the laid-out cells after a short idle, and choose clicks a cell
 * by its name. The calling screen then shows the pick, and speak reads back the synthesis request
 * to check the voice and emotion fields sent.
 */
package com.velvabex.ggpys.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvabex.ggpys.App;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/** The voice screen from the text-to-speech editor: type labels, search, preview, emotion, choice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VoiceJobTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** What the players were asked to play. */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void players() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            // Each source is reported as 2000 ms long with no preparation delay, so previews
            // prepare at once on the shadow player.
            return new ShadowMediaPlayer.MediaInfo(2000, 0);
        });
    }

    @Test
    public void chosenVoiceShowsAndSpeaksTheNextSynthesis() throws Exception {
        Activity tts = editor("13800000013");
        App.click(tts, R.id.m_anchor_ll);
        Activity voices = App.next(tts);
        // Tapping a type label filters the grid; this label leaves four voices.
        App.clickText(voices.getWindow().getDecorView(), "男声");
        assertEquals(Arrays.asList("志达", "云浩", "浩然", "思诚"), names(voices));
        row(voices, "云浩").findViewById(R.id.m_play_ll).performClick();
        App.idle(Duration.ZERO);
        // The preview address is built from the stub server's base URL and the voice id, here
        // al_yunhao.
        assertEquals(DataSource.toDataSource(server.baseUrl + "voice/al_yunhao.mp3"), played.get(played.size() - 1));
        // The search is plain text: a bracket is looked for like any other character.
        ((EditText) voices.findViewById(R.id.input_et)).setText("浩(");
        assertEquals(Collections.emptyList(), names(voices));
        ((EditText) voices.findViewById(R.id.input_et)).setText("浩");
        // Every name containing the typed character is kept, in grid order.
        assertEquals(Arrays.asList("云浩", "浩然"), names(voices));
        choose(voices, "云浩");
        assertTrue(voices.isFinishing());
        assertEquals("云浩", ((TextView) tts.findViewById(R.id.m_anchor_name_tv)).getText().toString());
        JSONObject sent = speak(tts);
        assertEquals("al_yunhao", sent.getString("anchor"));
        assertEquals("0", sent.getString("isEmotion"));
    }

    @Test
    public void emotionVoiceSendsStyleAndDegree() throws Exception {
        Activity tts = editor("13800000014");
        App.click(tts, R.id.m_anchor_ll);
        Activity voices = App.next(tts);
        // This label leaves only the two voices that offer emotions.
        App.clickText(voices.getWindow().getDecorView(), "情感");
        assertEquals(Arrays.asList("晓萱", "浩然"), names(voices));
        row(voices, "晓萱").findViewById(R.id.m_emotion_tv).performClick();
        App.idle(Duration.ZERO);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(App.texts(dialog).containsAll(Arrays.asList("晓萱", "开心", "悲伤", "生气")));
        // Picking an emotion in the dialog both chooses the voice and closes the picker, with no
        // separate grid click.
        App.clickText(dialog, "悲伤");
        assertTrue(voices.isFinishing());
        assertEquals("晓萱", ((TextView) tts.findViewById(R.id.m_anchor_name_tv)).getText().toString());
        JSONObject sent = speak(tts);
        assertEquals("al_xiaoxuan", sent.getString("anchor"));
        assertEquals("1", sent.getString("isEmotion"));
        assertEquals("sad", sent.getString("style"));
        assertEquals("2", sent.getString("degree"));
    }

    @Test
    public void multiVoiceRowTakesTheChosenVoice() throws Exception {
        Activity home = App.home();
        App.click(home, R.id.m_muilt_iv);
        Activity multi = App.next(home);
        ListView rows = multi.findViewById(R.id.m_multi_lv);
        // Row 1 is the second row. Its voice button opens the picker for that row only.
        assertEquals("思佳", ((TextView) rows.getChildAt(1).findViewById(R.id.m_name_tv)).getText().toString());
        rows.getChildAt(1).findViewById(R.id.m_anchor_ll).performClick();
        App.idle(Duration.ZERO);
        Activity voices = App.next(multi);
        choose(voices, "乐乐");
        // A short idle lets the row list redraw before its name is read.
        App.idle(Duration.ofMillis(100));
        assertEquals("乐乐", ((TextView) rows.getChildAt(1).findViewById(R.id.m_name_tv)).getText().toString());
    }

    @Test
    public void failedListDownloadFallsBackToTheShippedList() throws Exception {
        // Making the voice-list download fail forces the picker onto the list that ships with the
        // app, which has four voices. This test does not log in.
        StubServer.fail("1101", "/anchors.data");
        Activity home = App.home();
        App.click(home, R.id.m_txt_iv);
        Activity tts = App.next(home);
        App.click(tts, R.id.m_anchor_ll);
        Activity voices = App.next(tts);
        assertEquals(Arrays.asList("思佳", "志达", "乐乐", "金铃"), names(voices));
        row(voices, "思佳").findViewById(R.id.m_play_ll).performClick();
        App.idle(Duration.ZERO);
        // the shipped list's own sample address, not the server's
        assertEquals(DataSource.toDataSource("https://media.example/voice/al_sijia.mp3"), played.get(played.size() - 1));
    }

    /** From the start to the text-to-speech editor, logged in. */
    private static Activity editor(String phone) throws Exception {
        Activity home = App.home();
        App.login(home, phone);
        // Unlike TtsJobTest.ttsScreen, this does not tap the home tab first; the text button is
        // clicked directly on home.
        App.click(home, R.id.m_txt_iv);
        return App.next(home);
    }

    /** Types a text and plays it; returns what the synthesis sent. */
    private static JSONObject speak(Activity tts) throws Exception {
        ((EditText) tts.findViewById(R.id.m_input_et)).setText("你好，今天天气很好。");
        App.click(tts, R.id.m_play_tv);
        // The three seconds give the synthesis request time to reach the stub server before the
        // last one recorded under 1001 is parsed as JSON.
        App.idle(Duration.ofSeconds(3));
        return JSON.parseObject(StubServer.lastRequest("1001"));
    }

    /** The voices the grid shows, in order. */
    private static List<String> names(Activity voices) throws InterruptedException {
        // The wait lets a new filter or adapter change lay out before the cells are read. Only
        // laid-out children are counted, so every expected voice must fit on the 360x640 dp screen
        // set by Config.
        App.idle(Duration.ofMillis(100));
        GridView grid = voices.findViewById(R.id.m_anchor_gv);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.m_name_tv)).getText().toString());
        }
        return names;
    }

    private static View row(Activity voices, String name) throws InterruptedException {
        GridView grid = voices.findViewById(R.id.m_anchor_gv);
        // A name that is not shown gives index -1, and getChildAt returns null for it.
        return grid.getChildAt(names(voices).indexOf(name));
    }

    /** Picks a voice in the voice list by its name. */
    static void choose(Activity voices, String name) throws InterruptedException {
        GridView grid = voices.findViewById(R.id.m_anchor_gv);
        int i = names(voices).indexOf(name);
        // The index is passed as both position and id. The zero idle runs any work the selection
        // posted before the caller checks the result.
        grid.performItemClick(grid.getChildAt(i), i, i);
        App.idle(Duration.ZERO);
    }
}
