/*
 * Drives the text-to-speech flow end to end under Robolectric, using the stub server started by
 * the rule. Each test logs in with its own phone number, reaches the text screen, types and
 * composes, and then checks the requests the server recorded, the mix screen, the saved audio file
 * and the screens that follow. The static helpers are also used by the VIP tests and are meant to
 * be called in order: ttsScreen, compose, awaitNext for the mix screen, then save for the player.
 * Audio length is measured with ffprobe, so that tool must be on the path.
 */
package com.velvabex.ggpys.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.velvabex.ggpys.App;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.ServerRule;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.dialog.OpenVipDialog;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.ui.play.MusicPlayerActivity2;
import com.velvabex.ggpys.ui.tts.TTsSettingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import stubserver.StubServer;

/** Typed text becomes speech (stand-in server: espeak-ng), is mixed, saved as a work and played. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TtsJobTest {
    /**
     * Thirteen characters including the two full-width punctuation marks, so the count sent below
     * must be "13".
     */
    static final String SHORT = "你好，世界。今天天气很好。";

    @Rule
    public ServerRule server = new ServerRule();

    /** Home, logged in, the text entry: the TTS screen. */
    static Activity ttsScreen(String phone) throws Exception {
        Activity home = App.home();
        App.login(home, phone);
        App.click(home, R.id.m_home_ll);
        App.click(home, R.id.m_txt_iv);
        return App.next(home);
    }

    /** Types the text and taps compose. */
    static Activity compose(Activity tts, String text) throws Exception {
        ((EditText) tts.findViewById(R.id.m_input_et)).setText(text);
        App.click(tts, R.id.m_compose_tv);
        return tts;
    }

    /** Waits (up to 30 s of real time) for the screen to start another; that one, or null. */
    static Activity awaitNext(Activity from) throws Exception {
        // Peeks without consuming the pending start, so App.next can still take it. The loop stops
        // as soon as a start is pending, or after 50 idle rounds.
        for (int i = 0; i < 50 && shadowOf(from).peekNextStartedActivity() == null; i++) {
            App.idle(Duration.ofSeconds(1));
        }
        return App.next(from);
    }

    /** Saves on the mix screen; the player that opens with the work. */
    static MusicPlayerActivity2 save(Activity settings) throws Exception {
        App.click(settings, R.id.m_save_tv);
        return (MusicPlayerActivity2) awaitNext(settings);
    }

    static RecordItem work(Activity player) {
        // The player receives the saved work as a serializable extra under this key. Its mp3Path
        // is the file the tests measure.
        return (RecordItem) player.getIntent().getSerializableExtra("tts_data");
    }

    static int savedWorks() {
        String[] files = new File(StoragePaths.getWorksDir()).list();
        // list() gives null when the works folder does not exist yet, and that counts as no works.
        return files == null ? 0 : files.length;
    }

    /** Length of an audio file in seconds, by ffprobe. */
    static double seconds(String path) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).start();
        // With -v error and csv=p=0, stdout holds only the duration number. If ffprobe fails,
        // nothing is printed there and parseDouble throws on the empty string, which fails the
        // test.
        return Double.parseDouble(new String(p.getInputStream().readAllBytes()).trim());
    }

    @Test
    public void typedTextBecomesASavedWorkInThePlayerAndTheWorksTab() throws Exception {
        Activity tts = ttsScreen("13800001101");
        Activity settings = awaitNext(compose(tts, SHORT));
        // The recorded requests are raw strings, so these checks match substrings rather than
        // parsed fields.
        assertTrue(StubServer.lastRequest("1001").contains(SHORT));
        assertTrue(StubServer.lastRequest("1155").contains("\"textnum\":\"" + SHORT.length() + "\""));
        assertTrue(settings instanceof TTsSettingsActivity);
        assertTrue(App.texts(settings.getWindow().getDecorView()).contains(SHORT));

        MusicPlayerActivity2 player = save(settings);
        double length = seconds(work(player).mp3Path);
        // Allows 0.15 to 0.8 s per character: for 13 characters the file must last between 1.95
        // and 10.4 s.
        assertTrue("mp3 of " + length + " s", length > 0.15 * SHORT.length() && length < 0.8 * SHORT.length());
        // The player shows the length as "00:0" plus whole seconds, so a 4.7 s file must appear as
        // "00:04".
        assertTrue(App.texts(player.getWindow().getDecorView()).contains("00:0" + (int) length));

        App.click(player, R.id.m_right_tv);
        Activity works = App.next(player);
        assertTrue(App.texts(works.getWindow().getDecorView()).contains(new File(work(player).mp3Path).getName()));
    }

    @Test
    public void longTextIsSplitAndSynthesizedFrameByFrame() throws Exception {
        StringBuilder text = new StringBuilder();
        // The 18-character phrase is appended 39 times, giving 702 characters, so the bounds below
        // become 105.3 to 561.6 s.
        while (text.length() < 700) {
            text.append("今天天气很好，我们一起去公园散步吧。");
        }
        Activity tts = ttsScreen("13800001102");
        Activity settings = awaitNext(compose(tts, text.toString()));
        assertTrue(StubServer.lastRequest("1012").contains("散步吧"));
        assertTrue(StubServer.lastRequest("1014").contains("\"totalFrame\":\"3\""));
        double length = seconds(work(save(settings)).mp3Path);
        assertTrue("mp3 of " + length + " s", length > 0.15 * text.length() && length < 0.8 * text.length());
    }

    @Test
    public void emptyTextAndUsedUpTrialAreRefusedWithoutAWork() throws Exception {
        Activity tts = ttsScreen("13800001103");
        compose(tts, "  ");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity consumes the pending start, so null means the blank text started
        // nothing.
        assertNull(shadowOf(tts).getNextStartedActivity());

        int before = savedWorks();
        // Raises this account's used count on the stub server so that the next compose meets a
        // used-up trial.
        StubServer.setUsed("13800001103", 4990);
        compose(tts, SHORT);
        for (int i = 0; i < 20 && !(ShadowDialog.getLatestDialog() instanceof OpenVipDialog); i++) {
            App.idle(Duration.ofSeconds(1));
        }
        assertEquals("字符包已用尽,如要试听请开通VIP", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.m_content_tv)).getText().toString());
        // Extra idle time lets any late screen start or save happen before the test checks that
        // none did.
        App.idle(Duration.ofSeconds(2));
        assertNull(shadowOf(tts).getNextStartedActivity());
        assertEquals(before, savedWorks());
    }
}
