/*
 * Drives the works screens end to end under Robolectric, clicking real view ids from App.home().
 * player() goes through the text editor, synthesis and save, and await() bridges each background
 * step. work() then returns to the works tab, where row(), action() and rename() read and act on
 * ListView children by position, with position 0 the newest work. Every helper that leaves a
 * screen returns the activity it started, and callers must carry on with that one, which is why
 * tests reassign home. The ffprobe process checks that saved files hold real audio.
 */
package com.velvabex.ggpys.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velvabex.ggpys.App;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.ServerRule;
import com.velvabex.ggpys.bl.common.MusicPlayer;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.ui.personal.HistoryActivity;
import com.velvabex.ggpys.ui.tools.RemoveHeadTailActivity;
import com.velvabex.ggpys.ui.tts.TTSActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import me.wcy.lrcview.LrcView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** My works: the works tab lists what synthesis saved; rename, delete and edit act on a row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WorksJobTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** Synthesizes text with the voice picked in the editor (null: as set) and saves it: the player. */
    static Activity player(Activity home, String text, String voice) throws Exception {
        // The clicks run in this order on the home activity before App.next(home) picks up the
        // editor they start.
        App.click(home, R.id.m_home_ll);
        App.click(home, R.id.m_txt_iv);
        Activity tts = App.next(home);
        // A null voice skips the anchor picker, so the editor keeps its current voice; work(home,
        // text) relies on this.
        if (voice != null) {
            App.click(tts, R.id.m_anchor_ll);
            VoiceJobTest.choose(App.next(tts), voice);
        }
        ((EditText) tts.findViewById(R.id.m_input_et)).setText(text);
        // Composing runs in the background, so the screen it starts is awaited rather than read at
        // once; saving there starts the player, awaited in turn.
        App.click(tts, R.id.m_compose_tv);
        Activity settings = await(tts);
        App.click(settings, R.id.m_save_tv);
        return await(settings);
    }

    /** The screen that {@code from} starts once its background work (synthesis, ffmpeg) is done. */
    static Activity await(Activity from) throws Exception {
        // Polls once per App.idle second, at most 60 times, and returns the first activity
        // App.next reports. If none appears, the test fails with an AssertionError naming the
        // source rather than hanging.
        for (int i = 0; i < 60; i++) {
            App.idle(Duration.ofSeconds(1));
            Activity next = App.next(from);
            if (next != null) {
                return next;
            }
        }
        throw new AssertionError("nothing started by " + from);
    }

    /** As {@link #player}, then "完成": back on the works tab. */
    static Activity work(Activity home, String text, String voice) throws Exception {
        Activity player = player(home, text, voice);
        // The returned activity replaces the caller's old home reference, since the works tab is a
        // newly started activity.
        App.click(player, R.id.m_right_tv);
        return App.next(player);
    }

    static Activity work(Activity home, String text) throws Exception {
        return work(home, text, null);
    }

    /** Length of an audio file in seconds, by ffprobe. */
    static double seconds(String path) throws Exception {
        // ffprobe must be on the PATH of the test machine. With csv=p=0 it prints only the number,
        // e.g. "3.456\n", which is trimmed and parsed to 3.456. Empty output makes parseDouble
        // throw and the test fail.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).start();
        return Double.parseDouble(new String(p.getInputStream().readAllBytes()).trim());
    }

    static ListView list(Activity home) {
        return home.findViewById(R.id.m_record_lv);
    }

    /** Texts of a row: title, voice, time. */
    static List<String> row(Activity home, int position) {
        // getChildAt indexes only the rows currently laid out as child views, so positions hold
        // while the list fits on screen.
        return App.texts(list(home).getChildAt(position));
    }

    /** Opens a row's action panel and clicks one of its actions. */
    static void action(Activity home, int position, int id) throws Exception {
        // The arrow must be clicked first to open the panel. After the idle, the row's child is
        // fetched again instead of being reused.
        list(home).getChildAt(position).findViewById(R.id.m_arrow_ll).performClick();
        App.idle(Duration.ofSeconds(1));
        list(home).getChildAt(position).findViewById(id).performClick();
        App.idle(Duration.ofSeconds(1));
    }

    static void rename(Activity home, int position, String name) throws Exception {
        action(home, position, R.id.m_note_ll);
        // The latest dialog is the one the note action just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.titleId)).setText(name);
        dialog.findViewById(R.id.m_sure_tv).performClick();
        App.idle(Duration.ofSeconds(1));
    }

    @Test
    public void twoWorksListedNewestFirstRenamedAndDeleted() throws Exception {
        Activity home = App.home();
        App.login(home, "13800001901");
        home = work(home, "第一个作品。");
        // The works database outlives a test in this JVM: count from what the list shows now.
        int count = list(home).getCount();
        home = work(home, "第二个作品。");
        assertEquals(count + 1, list(home).getCount());
        String first = row(home, 1).get(0);
        String second = row(home, 0).get(0);
        // Times sort as strings (e.g. "2020-01-01 08:00:00"), so row 0's later time compares
        // greater. Titles must also increase with save order.
        assertTrue(row(home, 0).get(2).compareTo(row(home, 1).get(2)) > 0);
        assertTrue(second.compareTo(first) > 0);

        // Row 1 is the older work.
        rename(home, 1, "晨报");
        assertEquals("晨报.mp3", row(home, 1).get(0));
        // The works dir is concatenated with no separator, so it must end in one.
        File renamed = new File(StoragePaths.getWorksDir() + "晨报.mp3");
        // After the rename the file is still playable audio of more than half a second.
        assertTrue(seconds(renamed.getPath()) > 0.5);
        // The same name again is not taken: the work gets the next free one.
        rename(home, 0, "晨报");
        assertEquals("晨报_1.mp3", row(home, 0).get(0));
        assertEquals("晨报.mp3", row(home, 1).get(0));

        // The PCM file's name comes from the title with ".mp3" replaced by "raw.pcm"; "x.mp3"
        // gives "xraw.pcm". Deleting the work must remove both it and the mp3.
        File voice = new File(StoragePaths.getWorksDir() + second.replace(".mp3", "raw.pcm"));
        File copy = new File(StoragePaths.getWorksDir() + "晨报_1.mp3");
        assertTrue(voice.exists() && copy.exists());
        // Delete asks for confirmation; the dialog's right-hand button confirms.
        action(home, 0, R.id.m_detele_ll);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_tv_rigth).performClick();
        App.idle(Duration.ofSeconds(1));
        // Only the older, renamed work remains from these two, now at the top, and its file is
        // left.
        assertEquals(count, list(home).getCount());
        assertEquals("晨报.mp3", row(home, 0).get(0));
        assertFalse(voice.exists() || copy.exists());
        assertTrue(renamed.exists());
    }

    @Test
    public void worksOfAnOlderVersionStayListedBesideNewOnes() throws Exception {
        // The works database as version 2 of the app left it, with one work.
        File file = new File(StoragePaths.getDataDir() + "TextToSpeech1.0.db");
        // Deleting first makes openOrCreateDatabase build a fresh file instead of one left by an
        // earlier test.
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE TTSData (ID INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, text TEXT, textLength INTEGER,"
                + " title TEXT, desc TEXT, rawPcmFileName TEXT, mixPcmFileName TEXT, lrcFileName TEXT, voiceName TEXT, bgMusicName TEXT,"
                + " time TEXT, duration REAL, ossMp3Url TEXT, ossLrcUrl TEXT, shareUrl TEXT, mp3Purchased INTEGER, lrcPurchased INTEGER)");
        // Only type, text, voiceName and time are set, so the rest stay null. The listed row must
        // still show voice and time.
        db.execSQL("INSERT INTO TTSData (type, text, voiceName, time) VALUES (1, '旧作品', '云浩', '2020-01-01 08:00:00')");
        // Stores user_version 2 in the file header.
        db.setVersion(2);
        db.close();
        Activity home = App.home();
        App.login(home, "13800001904");
        home = work(home, "新作品。");
        // Exactly 2 because the file was recreated: the old work plus the new one.
        assertEquals(2, list(home).getCount());
        // The old row sits at position 1 as the older work. Its null title leaves only voice and
        // time in the row's texts.
        assertEquals(List.of("主播：云浩", "2020-01-01 08:00:00"), row(home, 1));
    }

    @Test
    public void listPlaysAndPausesAndEditReopensTheText() throws Exception {
        List<DataSource> played = new ArrayList<>();
        // Robolectric's media player needs media info for each data source. This provider records
        // every source and reports a 5000 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(5000, 0);
        });
        Activity home = App.home();
        App.login(home, "13800001902");
        home = work(home, "明天上午九点开会。");
        // The row's play button plays the work's file; a second tap pauses it.
        for (boolean playing : new boolean[]{true, false}) {
            list(home).getChildAt(0).findViewById(R.id.m_play_ll).performClick();
            // With no preparation delay, 100 ms of idling is enough for playback to start.
            App.idle(Duration.ofMillis(100));
            assertEquals(playing, MusicPlayer.isPlaying());
        }
        // The most recent source must be the works dir plus the row's title.
        assertEquals(DataSource.toDataSource(StoragePaths.getWorksDir() + row(home, 0).get(0)), played.get(played.size() - 1));
        action(home, 0, R.id.m_edit_ll);
        Activity editor = App.next(home);
        assertTrue(editor instanceof TTSActivity);
        assertEquals("明天上午九点开会。", ((EditText) editor.findViewById(R.id.m_input_et)).getText().toString());
    }

    /** The player of a new work: the voice's lyrics, remove head/tail behind its VIP gate, edit back in the editor. */
    @Test
    public void playerShowsLyricsGatesTrimAndEdits() throws Exception {
        Activity home = App.home();
        App.login(home, "13800001903");
        // Over 300 characters: synthesized in two frames, whose lyrics follow one another.
        String text = String.join("", Collections.nCopies(25, "春眠不觉晓，处处闻啼鸟。")) + "夜来风雨声，花落知多少。";
        Activity player = player(home, text, "志达");
        LrcView lyrics = player.findViewById(R.id.lrc_view);
        // At time 0 only lines near the start are drawn. Long.MAX_VALUE moves to the last line, so
        // it is drawn then.
        lyrics.updateTime(0);
        List<String> start = drawnTexts(lyrics);
        assertTrue(start.contains("春眠不觉晓，处处闻啼鸟。") && !start.contains("夜来风雨声，花落知多少。"));
        lyrics.updateTime(Long.MAX_VALUE);
        assertTrue(drawnTexts(lyrics).contains("夜来风雨声，花落知多少。"));

        App.click(player, R.id.m_remove_ll);
        Activity trim = App.next(player);
        assertTrue(trim instanceof RemoveHeadTailActivity);
        assertTrue(App.texts(trim.getWindow().getDecorView()).contains("主播：志达"));
        // Idles before export so the trim screen finishes loading.
        App.idle(Duration.ofSeconds(1));
        App.click(trim, R.id.export);
        assertTrue(App.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("开通VIP,即可使用此功能!"));
        // The VIP gate shows a dialog and starts nothing.
        assertNull(shadowOf(trim).getNextStartedActivity());

        // Returns to the player, still running underneath the trim screen.
        App.click(player, R.id.m_edit_ll);
        Activity editor = App.next(player);
        assertTrue(editor instanceof TTSActivity);
        assertEquals(text, ((EditText) editor.findViewById(R.id.m_input_et)).getText().toString());
    }

    /** The texts a view draws. */
    static List<String> drawnTexts(View view) {
        List<String> texts = new ArrayList<>();
        // Only the drawText(String, float, float, Paint) overload is captured; the char-array and
        // CharSequence overloads are not. The view needs non-zero width and height, since
        // createBitmap throws otherwise.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    @Test
    public void personalDataListShowsWhatWasCollected() throws Exception {
        Activity home = App.home();
        App.click(home, R.id.m_mine_ll);
        App.click(home, R.id.m_about_ll);
        Activity about = App.next(home);
        App.click(about, R.id.m_personal_ll);
        Activity personal = App.next(about);
        ListView items = personal.findViewById(R.id.m_personal_lv);
        // Clicks item 1 with its view, position and id.
        items.performItemClick(items.getChildAt(1), 1, 1);
        Activity history = App.next(personal);
        assertTrue(history instanceof HistoryActivity);
        List<String> shown = App.texts(history.findViewById(R.id.m_history_lv));
        // Passing shown.toString() as the message lists what was displayed if the device model is
        // missing.
        assertTrue(shown.toString(), shown.contains(android.os.Build.MODEL));
    }
}
