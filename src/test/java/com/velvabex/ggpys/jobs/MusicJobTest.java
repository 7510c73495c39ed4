/*
 * Robolectric tests mix background music under a voice recording, using a stub server, a shadow
 * media player that reports 30 s for every source, and ffmpeg and ffprobe processes that measure
 * the files produced. settings() records through the record screen and hands the take to the mix
 * settings. pickMusic opens the music picker, use taps a row's use button, and cutDialog waits for
 * the cut dialog that follows. waitFor polls for up to 20 s and fails the test if the condition
 * never holds. The second test also covers the coin charge for a device track, through an account
 * given coins on the stub server.
 */
package com.velvabex.ggpys.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.velvabex.ggpys.App;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.ServerRule;
import com.velvabex.ggpys.bl.common.MusicPlayer;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.dialog.ChargeCoinDialog;
import com.velvabex.ggpys.dialog.MusicCutDialog;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.model.user.TtsDatabaseHelper;
import com.velvabex.ggpys.ui.play.MusicPlayerActivity2;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.StubServer;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * Background music: a recording is handed to the mix settings ("配乐"), where music is
 * chosen online or imported from the device, cut, and mixed under the voice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MusicJobTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void previews() {
        // Every source reports 30000 ms, the track length the cut expectations rely on.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
    }

    @Test
    public void onlineTrackCutAndMixedUnderTheVoice() throws Exception {
        Activity settings = settings(App.home());
        ListView list = pickMusic(settings).findViewById(R.id.m_music_lv);
        use(list, "晨光");
        // A preview closed with back leaves nothing behind to stop the next preview early.
        Dialog first = cutDialog();
        first.findViewById(R.id.m_play_iv).performClick();
        App.idle(Duration.ofSeconds(10));
        first.onBackPressed();
        use(list, "晨光");
        // The second use must open a new dialog, not bring back the closed one.
        waitFor(() -> ShadowDialog.getLatestDialog() != first);
        Dialog cut = cutDialog();
        cut.findViewById(R.id.m_play_iv).performClick();
        App.idle(Duration.ofSeconds(25));
        // 25 s into the 30 s track, the new preview is still playing.
        assertTrue(MusicPlayer.isPlaying());
        View range = cut.findViewById(R.id.m_cut_view);
        int w = range.getWidth();
        // The start handle goes from 5% to 20% of the width, and then the end handle from the
        // right edge to the middle.
        drag(range, w * 0.05f, w * 0.2f);
        drag(range, w, w * 0.5f);
        // The preview of the range shows its position, and a drag on the bar moves it there.
        App.idle(Duration.ofSeconds(1));
        SeekBar bar = cut.findViewById(R.id.dur_bar);
        // One second into the range preview, the bar reads about 1000 ms, within 300.
        assertEquals(1000, bar.getProgress(), 300);
        bar.setProgress(5000);
        // setProgress alone does not seek; the listener's stop-tracking callback is called as a
        // finished user drag would call it.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        App.idle(Duration.ofSeconds(1));
        // The 5000 that was set, plus the second played since, gives about 6000.
        assertEquals(6000, bar.getProgress(), 300);
        cut.findViewById(R.id.ok).performClick();
        waitFor(() -> !cut.isShowing());
        // The track from 5 s to 15 s of its 30 s.
        assertEquals(10, seconds(StoragePaths.getMusicDir() + "cut_music.mp3"), 0.2);
        assertTrue(App.texts(settings.getWindow().getDecorView()).contains("晨光"));

        App.click(settings, R.id.m_save_tv);
        // Saving closes the settings and opens the player screen.
        waitFor(settings::isFinishing);
        assertTrue(App.next(settings) instanceof MusicPlayerActivity2);
        List<RecordItem> rows = TtsDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getAllRecords();
        assertEquals("晨光", rows.get(0).bgMusicName);
        // The first record is taken as the work just saved; its mp3 path comes from replacing
        // raw.pcm in the stored name with .mp3.
        String work = rows.get(0).rawPcmFileName.replace("raw.pcm", ".mp3");
        // Voice length is the recorded file's bytes divided by 32000 per second, so 48000 bytes
        // give 1.5 s and the work is then expected to last 2.0 s, within 0.6 s.
        double voice = new File(StoragePaths.getRecordDir()).listFiles()[0].length() / 32000.0;
        // The music is looped to the voice's whole seconds.
        assertEquals(voice + 0.5, seconds(work), 0.6);
        // The chord's 330 Hz lies under the voice's 440 Hz tone.
        assertTrue(meanVolume(work, "bandpass=f=329.6:width_type=h:w=10") > -35);
    }

    @Test
    public void localTrackImportedSearchedRefusedWithoutCoinsAndBoughtWithCoins() throws Exception {
        File song = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC + "/雨声.mp3");
        song.getParentFile().mkdirs();
        // Writes an 8 s, 300 Hz sine as an mp3 into the shared Music folder, where the importer
        // lists it by its name without the extension.
        ffmpeg("-f", "lavfi", "-i", "sine=f=300:d=8", song.getPath());
        Activity home = App.home();
        Activity settings = settings(home);
        Activity music = pickMusic(settings);
        App.click(music, R.id.m_native_tv);
        // Switches the picker to the device tab; the right title button then opens the importer.
        App.click(music, R.id.m_right_tv);
        Activity importer = App.next(music);
        // The importer fills its list in the background, so the test waits for a first row.
        waitFor(() -> ((ListView) importer.findViewById(R.id.m_local_lv)).getChildCount() > 0);
        ListView found = importer.findViewById(R.id.m_local_lv);
        assertEquals("[雨声]", App.texts(found).toString());
        found.performItemClick(found.getChildAt(0), 0, 0);
        // Confirms the import in the dialog the row click opened; the importer then closes.
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        App.idle(Duration.ZERO);
        assertTrue(importer.isFinishing());

        // The list is read when the picker opens.
        music.onBackPressed();
        // Reopens the picker so that it reads the list again.
        App.click(settings, R.id.m_music_ll);
        music = App.next(settings);
        // The picker comes back whole after a configuration change.
        music = App.recreate(music);
        App.click(music, R.id.m_native_tv);
        EditText search = music.findViewById(R.id.m_input_et);
        View local = search;
        // Walks up from the search field to the nearest ancestor that holds a music list, so the
        // device tab's list is used rather than another list with the same id.
        while (local.findViewById(R.id.m_music_lv) == null) {
            local = (View) local.getParent();
        }
        ListView list = local.findViewById(R.id.m_music_lv);
        search.setText("海浪");
        App.click(music, R.id.m_search_ll);
        // A search that matches nothing empties the adapter and shows the empty view.
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(local.findViewById(R.id.m_empty_ll).isShown());
        search.setText("");
        // Clearing the text is enough to bring the full list back; the search button is not
        // pressed again.
        App.idle(Duration.ZERO);
        use(list, "雨声");
        Dialog cut = cutDialog();
        cut.findViewById(R.id.ok).performClick();
        App.idle(Duration.ZERO);
        assertTrue(App.texts(settings.getWindow().getDecorView()).contains("雨声"));

        // A device track costs coins; a new account has none.
        App.click(settings, R.id.m_save_tv);
        // Unlocking leads to the coin top-up dialog, while the settings stay open and start
        // nothing.
        App.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "解锁音乐");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChargeCoinDialog);
        assertFalse(settings.isFinishing());
        assertNull(App.next(settings));

        // Signed in to an account with coins, the track is bought and the work saved with it.
        ShadowDialog.getLatestDialog().dismiss();
        // The stub server gives this number 80 coins before it logs in.
        StubServer.setPaid("13800000015", "coins", 80);
        App.login(home, "13800000015");
        App.click(settings, R.id.m_save_tv);
        App.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "解锁音乐");
        App.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        App.idle(Duration.ofSeconds(1));
        // The request logged under 1084 must carry "50", the charge expected for the track.
        assertTrue(StubServer.lastRequest("1084").contains("50"));
        // With the track bought, saving now goes through.
        App.click(settings, R.id.m_save_tv);
        waitFor(settings::isFinishing);
        assertEquals("雨声", TtsDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getAllRecords().get(0).bgMusicName);
    }

    /** A recording of the fed tone (about 2 s) handed to the mix settings by the record screen's "配乐". */
    static Activity settings(Activity home) throws Exception {
        Activity record = RecordJobTest.recorder(home);
        App.click(record, R.id.record_btn);
        // The idle time between the two taps on the record button sets the recording length.
        App.idle(Duration.ofMillis(1500));
        App.click(record, R.id.record_btn);
        App.click(record, R.id.yes);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_three_firstBtn).performClick();
        App.idle(Duration.ZERO);
        return App.next(record);
    }

    static Activity pickMusic(Activity settings) throws Exception {
        App.click(settings, R.id.m_music_ll);
        Activity music = App.next(settings);
        // Gives the online list a second to load before the caller reads it.
        App.idle(Duration.ofSeconds(1));
        return music;
    }

    /** Taps "使用" on the list row showing name. */
    static void use(ListView list, String name) throws InterruptedException {
        // Searches only rows that exist as child views, so the track must be visible without
        // scrolling; otherwise the error lists what was shown.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (App.texts(list.getChildAt(i)).contains(name)) {
                list.getChildAt(i).findViewById(R.id.m_use_tv).performClick();
                App.idle(Duration.ZERO);
                return;
            }
        }
        throw new AssertionError(name + " not in " + App.texts(list));
    }

    static Dialog cutDialog() throws InterruptedException {
        // The cut dialog opens after a delay, so the latest dialog is polled until it is one.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MusicCutDialog);
        return ShadowDialog.getLatestDialog();
    }

    /** Drags the nearer cut handle from one x to another. */
    static void drag(View view, float from, float to) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        // Only a down and an up event are sent, 50 ms apart at mid-height, with no move events
        // between them.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, to, view.getHeight() / 2f, 0));
        App.idle(Duration.ZERO);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 40 checks, 500 ms apart (about 20 s), then a last check that fails the test with
        // an AssertionError.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            App.idle(Duration.ofMillis(500));
        }
        assertTrue(done.getAsBoolean());
    }

    static String ffmpeg(String... args) throws Exception {
        ProcessBuilder pb = new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-hide_banner");
        pb.command().addAll(List.of(args));
        // stderr is merged into stdout and read whole before waitFor, so the process cannot stall
        // on a full pipe; the \A delimiter makes next() return all of it.
        Process p = pb.redirectErrorStream(true).start();
        String out = new Scanner(p.getInputStream()).useDelimiter("\\A").next();
        p.waitFor();
        return out;
    }

    static double seconds(String file) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file).start();
        // The first token of ffprobe's output is the duration in seconds.
        return Double.parseDouble(new Scanner(p.getInputStream()).next());
    }

    /** Mean volume in dB of the file after the given filter. */
    static double meanVolume(String file, String filter) throws Exception {
        String out = ffmpeg("-i", file, "-af", filter + ",volumedetect", "-f", "null", "-");
        // The greedy match keeps the number after the last mean_volume in the output; if there is
        // none, the whole output is left and parsing it throws.
        return Double.parseDouble(out.replaceAll("(?s).*mean_volume: (-?[0-9.]+) dB.*", "$1"));
    }
}
