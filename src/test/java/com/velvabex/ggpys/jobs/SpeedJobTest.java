/*
 * Robolectric tests showing that speed, pause tags and background volume change the saved
 * text-to-speech work. typeWithPause puts a pause tag between the two sentences of TEXT, and
 * chooseMusic picks an online track on the mix screen. Length and loudness of the results are
 * measured with TtsJobTest.seconds and with meanVolume, which runs ffmpeg's volumedetect. The
 * tests compare what the stub server received under code "1001" with the labels on screen. Each
 * test signs in with its own phone number.
 */
package com.velvabex.ggpys.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvabex.ggpys.App;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.ServerRule;
import com.velvabex.ggpys.dialog.MusicCutDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.DecimalFormat;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/** The speed bar, pause tags and the two volumes change the saved work. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SpeedJobTest {
    /**
     * Two sentences; the first, with its full stop, is three characters long.
     */
    static final String TEXT = "你好。世界。";

    @Rule
    public ServerRule server = new ServerRule();

    /** Types the text and, with the pause slider dragged to about 2 s, inserts a pause after its first sentence; the tag shown. */
    static String typeWithPause(Activity tts) throws Exception {
        EditText input = tts.findViewById(R.id.m_input_et);
        input.setText(TEXT);
        // The cursor sits right after "你好。", so the tag goes between the sentences.
        input.setSelection(3);
        App.drag(tts.findViewById(R.id.pause), 0.21f);
        App.click(tts, R.id.m_insert_tv);
        // The tag has the form "[N秒]", and group 1 holds N.
        Matcher tag = Pattern.compile("\\[(.+)秒\\]").matcher(input.getText());
        assertTrue(input.getText().toString(), tag.find());
        // The label under the slider must show the same seconds as the tag.
        assertEquals("停顿" + tag.group(1) + "秒", ((TextView) tts.findViewById(R.id.m_progress_tv)).getText().toString());
        return tag.group();
    }

    /** On the mix screen: the second online music (the first one past the free track) chosen and used whole, back to the mix screen. */
    static void chooseMusic(Activity settings) throws Exception {
        App.click(settings, R.id.m_music_ll);
        Activity music = App.next(settings);
        App.idle(Duration.ofSeconds(1));
        ((ListView) music.findViewById(R.id.m_music_lv)).getChildAt(1).findViewById(R.id.m_use_tv).performClick();
        // The cut dialog is polled once a second for up to 20 seconds.
        for (int i = 0; i < 20 && !(ShadowDialog.getLatestDialog() instanceof MusicCutDialog); i++) {
            App.idle(Duration.ofSeconds(1));
        }
        // Pressing OK without moving the handles uses the whole track.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        App.click(music, R.id.m_back_iv);
    }

    /** The work saved with the background volume slider at {@code volume}. */
    static String saveWithMusicVolume(Activity settings, float volume) throws Exception {
        App.drag(settings.findViewById(R.id.m_music_volume_sb), volume);
        return TtsJobTest.work(TtsJobTest.save(settings)).mp3Path;
    }

    /** The seconds of a pause tag. */
    static double seconds(String tag) {
        // All but digits and dots are stripped; for example, "[2.0秒]" gives 2.0.
        return Double.parseDouble(tag.replaceAll("[^\\d.]", ""));
    }

    /** Mean loudness of an audio file in dB, by ffmpeg's volumedetect. */
    static double meanVolume(String path) throws Exception {
        // ffmpeg prints its statistics on stderr, so stderr is merged into the stream read here.
        Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-i", path, "-af", "volumedetect", "-f", "null", "-").redirectErrorStream(true).start();
        // The mean volume can be negative, hence the optional minus sign.
        Matcher m = Pattern.compile("mean_volume: (-?[\\d.]+) dB").matcher(new String(p.getInputStream().readAllBytes()));
        assertTrue(m.find());
        return Double.parseDouble(m.group(1));
    }

    @Test
    public void speedPauseAndMusicVolumeShapeTheSavedWork() throws Exception {
        Activity tts = TtsJobTest.ttsScreen("13800001401");
        // The speed bar at its maximum must show "1.40X".
        App.drag(tts.findViewById(R.id.m_speed_bar), 1f);
        assertEquals("1.40X", ((TextView) tts.findViewById(R.id.m_speed_tv)).getText().toString());
        String pause = typeWithPause(tts);
        App.click(tts, R.id.m_compose_tv);
        Activity settings = TtsJobTest.awaitNext(tts);
        String sent = StubServer.lastRequest("1001");
        // At 1.40X the request carries speed "100", and the text carries the tag between the
        // sentences.
        assertTrue(sent, sent.contains("\"speed\":\"100\"") && sent.contains("你好。" + pause + "世界。"));
        chooseMusic(settings);
        assertTrue(App.texts(settings.getWindow().getDecorView()).contains("晨光"));
        String work = saveWithMusicVolume(settings, 1f);
        // The work must last more than half a second beyond the pause.
        assertTrue(TtsJobTest.seconds(work) > seconds(pause) + 0.5);
    }

    @Test
    public void speedPickedOnTheScaleIsSentWithTheNextSynthesis() throws Exception {
        Activity home = App.home();
        App.login(home, "13800001404");
        App.click(home, R.id.m_home_ll);
        App.click(home, R.id.m_muilt_iv);
        Activity multi = App.next(home);
        App.click(multi, R.id.m_speed_ll);
        Activity speed = App.next(multi);
        App.drag(speed.findViewById(R.id.speed), 0.5f);
        App.click(speed, R.id.ok);
        // The speed screen must end with result code 1045.
        assertEquals(1045, shadowOf(speed).getResultCode());
        App.click(multi, R.id.m_back_iv);
        App.click(home, R.id.m_txt_iv);
        Activity tts = App.next(home);
        String shown = ((TextView) tts.findViewById(R.id.m_speed_tv)).getText().toString();
        TtsJobTest.awaitNext(TtsJobTest.compose(tts, TEXT));
        // The digits of the "speed" field are pulled out of the raw request.
        int sent = Integer.parseInt(StubServer.lastRequest("1001").replaceAll(".*\"speed\":\"(\\d+)\".*", "$1"));
        assertTrue(sent < 50);
        // The label is sent/125 + 0.6 with two decimals; for example, sent 40 gives 0.92X, and
        // sent 100 gives the 1.40X seen above.
        assertEquals(new DecimalFormat("0.00").format(sent / 125f + 0.6f) + "X", shown);
    }

    @Test
    public void pauseTagLengthensTheWorkByItsSeconds() throws Exception {
        Activity tts = TtsJobTest.ttsScreen("13800001402");
        double plain = TtsJobTest.seconds(TtsJobTest.work(TtsJobTest.save(TtsJobTest.awaitNext(TtsJobTest.compose(tts, TEXT)))).mp3Path);
        String pause = typeWithPause(tts);
        App.click(tts, R.id.m_compose_tv);
        double paused = TtsJobTest.seconds(TtsJobTest.work(TtsJobTest.save(TtsJobTest.awaitNext(tts))).mp3Path);
        // The paused work must be longer than the plain one by the tag's seconds, within 0.3 s.
        assertEquals(seconds(pause), paused - plain, 0.3);
    }

    @Test
    public void louderBackgroundVolumeGivesALouderMix() throws Exception {
        Activity tts = TtsJobTest.ttsScreen("13800001403");
        Activity settings = TtsJobTest.awaitNext(TtsJobTest.compose(tts, TEXT));
        chooseMusic(settings);
        String quiet = saveWithMusicVolume(settings, 0.1f);
        String loud = saveWithMusicVolume(TtsJobTest.awaitNext(TtsJobTest.compose(tts, TEXT)), 1f);
        // The louder setting must raise the mean volume by more than 6 dB.
        assertTrue(meanVolume(loud) > meanVolume(quiet) + 6);
    }
}
