/*
 * Robolectric tests of the audio tools, each running from input to an exported file. Inputs are
 * made with ffmpeg under the music folder, so the picker's local-audio tab finds them, and pick
 * selects them there. Each tool's export is driven through save, which goes from the name dialog
 * to the export sheet's phone target to the works folder. The results are measured with ffprobe
 * and ffmpeg through sh, which fails the test on a nonzero exit. A @Before hook records the path
 * of every file the players are given, so previews can be measured too. vipHome marks a phone as a
 * paid VIP on the stub server and signs in with it.
 */
package com.velvabex.ggpys.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.velvabex.ggpys.App;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.ServerRule;
import com.velvabex.ggpys.bl.bizinterface.model.Mp3Info;
import com.velvabex.ggpys.dialog.VipDialog;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.ui.tools.AudioParamActivity;
import com.velvabex.ggpys.ui.tools.RemoveHeadTailActivity;
import com.velvabex.ggpys.ui.usercenter.ChargeActivity;
import com.velvabex.ggpys.ui.fragment.LocalAudioFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;

import stubserver.StubServer;

/** The audio tools: input from the local-audio tab, the tool's work, the export to the works folder. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ToolsJobTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** What the players were given, in order. */
    private final java.util.List<String> played = new java.util.ArrayList<>();

    @Before
    public void players() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            try {
                // DataSource keeps its path in a private field, so it is read by reflection; a
                // failure fails the test.
                java.lang.reflect.Field path = ds.getClass().getDeclaredField("dataSource");
                path.setAccessible(true);
                played.add((String) path.get(ds));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            // Each player reports a 1000 ms duration and a 10 ms preparation delay.
            return new ShadowMediaPlayer.MediaInfo(1000, 10);
        });
    }

    @Test
    public void cut() throws Exception {
        File in = tone("tone", 6, "");
        Activity cut = tool(vipHome(), 3);
        pick(cut, R.id.add_media, in);
        // On a 6 s input, handles at 1/6 and 4/6 select 1 s to 4 s, which gives 3.0 seconds.
        drag(cut.findViewById(R.id.m_cut_view), 0, 1 / 6f);
        drag(cut.findViewById(R.id.m_cut_view), 1, 4 / 6f);
        assertEquals("截取时间为：3.0秒", ((TextView) cut.findViewById(R.id.result_tv)).getText().toString());
        App.click(cut, R.id.play);
        App.idle(Duration.ofSeconds(2));
        // The last file played is the preview, which must already be cut to 3 s.
        assertEquals(3.0, duration(new File(played.get(played.size() - 1))), 0.15);
        File out = save(cut, R.id.export, "cut1");
        assertEquals("音频裁剪-cut1.mp3", out.getName());
        assertEquals(3.0, duration(out), 0.15);
    }

    @Test
    public void format() throws Exception {
        File in = tone("fmt", 3, "-ar 22050");
        Activity format = tool(vipHome(), 4);
        pick(format, R.id.add_media, in);
        AdapterView<?> grid = format.findViewById(R.id.format_gridview);
        // On this screen, grid position 4 is expected to give FLAC.
        grid.performItemClick(null, 4, 4);
        File out = save(format, R.id.export, "fmt1");
        assertEquals("格式转化-fmt1.flac", out.getName());
        // The input's 22050 Hz rate and its single channel must be kept.
        assertEquals("flac 22050 1", probe(out, "format_name") + " " + probe(out, "sample_rate") + " " + probe(out, "channels"));
        assertEquals(3.0, duration(out), 0.05);
    }

    /** A, B and a 5 s pause added, A moved down twice: B (3 s), the pause, A (2 s). */
    @Test
    public void merge() throws Exception {
        File a = tone("partA", 2, "");
        File b = tone("partB", 3, "");
        Activity merge = tool(vipHome(), 2);
        pick(merge, R.id.m_add_audio_ll, a);
        pick(merge, R.id.m_add_audio_ll, b);
        App.click(merge, R.id.m_add_delay_ll);
        ListView parts = merge.findViewById(R.id.m_merge_lv);
        // The first pass moves A from row 0 to row 1, and the second moves it again from row 1 to
        // row 2, leaving B, the pause, A.
        for (int row = 0; row < 2; row++) {
            App.idle(Duration.ofMillis(100));
            parts.getChildAt(row).findViewById(R.id.m_down_music_iv).performClick();
        }
        App.idle(Duration.ofMillis(100));
        assertEquals("[partB, partA]", App.texts(parts).stream().filter(t -> t.startsWith("part")).collect(java.util.stream.Collectors.toList()).toString());
        File out = save(merge, R.id.m_export_tv, "merge1");
        // Silence is anything below -45 dB lasting at least 1 s.
        String silence = sh("ffmpeg -nostdin -i " + out + " -af silencedetect=n=-45dB:d=1 -f null -");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("silence_start: ([\\d.]+)[\\s\\S]*silence_end: ([\\d.]+)").matcher(silence);
        assertTrue(silence, m.find());
        assertEquals(3.0, Double.parseDouble(m.group(1)), 0.1);
        // The silence runs from B's end at 3 s to 8 s, which is the 5 s pause; the total is 3 + 5
        // + 2 = 10 s.
        assertEquals(8.0, Double.parseDouble(m.group(2)), 0.1);
        assertEquals(10.0, duration(out), 1.2);
    }

    /** From the tools screen's grid. */
    @Test
    public void volume() throws Exception {
        File in = tone("loud", 3, "");
        Activity home = vipHome();
        App.click(home, R.id.m_tools_ll);
        Activity volume = cell(App.next(home), R.id.m_audio_gv, 0);
        pick(volume, R.id.add_media, in);
        assertEquals("1倍", ((TextView) volume.findViewById(R.id.volume_tv)).getText().toString());
        // a preview converts at the first rate; the export after the change converts again
        App.click(volume, R.id.play);
        App.idle(Duration.ofSeconds(3));
        ((SeekBar) volume.findViewById(R.id.seekbar)).setProgress(10);
        assertEquals("0.6倍", ((TextView) volume.findViewById(R.id.volume_tv)).getText().toString());
        File out = save(volume, R.id.export, "vol1");
        // The expected change is 20·log10(0.55) ≈ -5.19 dB within 1 dB, a range that also holds
        // the -4.44 dB of 0.6.
        assertEquals(20 * Math.log10(0.55), mean(out) - mean(in), 1.0);
        assertEquals(3.0, duration(out), 0.15);
    }

    /** The first tone ("搞笑") raises the pitch by speeding up: 6 s become 6 / 1.4 s. */
    @Test
    public void voiceChanger() throws Exception {
        File in = tone("voice", 6, "");
        Activity tone = tool(vipHome(), 1);
        pick(tone, R.id.add_media, in);
        AdapterView<?> grid = tone.findViewById(R.id.format_gridview);
        grid.performItemClick(null, 0, 0);
        File out = save(tone, R.id.export, "tone1");
        // 6 / 1.4 ≈ 4.29 seconds.
        assertEquals(6 / 1.4, duration(out), 0.15);
    }

    /** No grid leads here: started by intent. The right channel (880 Hz) of a 440|880 Hz input, at 48000 Hz and 192 kb/s. */
    @Test
    public void params() throws Exception {
        // The options add a second, 880 Hz input and join the 440 Hz sine and it as left and right
        // channels of one stereo file.
        File in = tone("param", 2, "-f lavfi -i sine=frequency=880:duration=2 -filter_complex join=inputs=2:channel_layout=stereo");
        Activity home = vipHome();
        Activity param = App.start(new Intent(home, AudioParamActivity.class));
        pick(param, R.id.add_media, in);
        AdapterView<?> grid = param.findViewById(R.id.format_gridview);
        // The right-channel cell is found by its label, not by a fixed position.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("右声道".equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(null, i, i);
            }
        }
        ((SeekBar) param.findViewById(R.id.bitrate_seekbar)).setProgress(9);
        ((SeekBar) param.findViewById(R.id.sample_seekbar)).setProgress(12);
        App.click(param, R.id.play);
        App.idle(Duration.ofSeconds(2));
        File preview = new File(played.get(played.size() - 1));
        assertEquals("48000 2 192000", probe(preview, "sample_rate") + " " + probe(preview, "channels") + " " + probe(preview, "bit_rate"));
        // Channel c1 must keep the 880 Hz tone above -35 dB, while channel c0 must be below -60
        // dB.
        assertTrue(MusicJobTest.meanVolume(preview.getPath(), "pan=mono|c0=c1,bandpass=f=880:width_type=h:w=10") > -35);
        assertTrue(MusicJobTest.meanVolume(preview.getPath(), "pan=mono|c0=c0") < -60);
        File out = save(param, R.id.export, "param1");
        // Only the prefix is fixed; the extension may vary.
        assertTrue(out.getName(), out.getName().startsWith("音频修改-param1"));
        assertEquals(2.0, duration(out), 0.15);
    }

    /** A voice (440 Hz) with an online track (its chord holds 330 Hz) under it. */
    @Test
    public void mix() throws Exception {
        File in = tone("mixvoice", 3, "");
        Activity mix = tool(vipHome(), 0);
        pick(mix, R.id.m_voice_ll, in);
        MusicJobTest.use(MusicJobTest.pickMusic(mix).findViewById(R.id.m_music_lv), "晨光");
        Dialog cut = MusicJobTest.cutDialog();
        cut.findViewById(R.id.ok).performClick();
        // The cut dialog is waited for until it closes before the name label is read.
        MusicJobTest.waitFor(() -> !cut.isShowing());
        App.idle(Duration.ofSeconds(1));
        assertEquals("晨光", ((TextView) mix.findViewById(R.id.m_music_name_tv)).getText().toString());
        File out = save(mix, R.id.m_export_tv, "mix1");
        // the music runs for the voice's whole seconds
        assertEquals(Math.ceil(duration(in)), duration(out), 0.2);
        // 329.6 Hz is the chord's 330 Hz note.
        assertTrue(MusicJobTest.meanVolume(out.getPath(), "bandpass=f=329.6:width_type=h:w=10") > -35);
        assertTrue(MusicJobTest.meanVolume(out.getPath(), "bandpass=f=440:width_type=h:w=10") > -35);
    }

    /** A 4 s video from the media picker; its audio between 1 s and 3 s. */
    @Test
    public void extract() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES);
        dir.mkdirs();
        File video = new File(dir, "clip.mp4");
        // A 4 s test picture with a sine track; -shortest stops at the shorter stream.
        sh("ffmpeg -nostdin -y -loglevel error -f lavfi -i testsrc=duration=4:size=160x120 -f lavfi -i sine=duration=4 -shortest " + video);
        Activity extract = tool(vipHome(), 5);
        App.click(extract, R.id.add_media);
        Activity picker = App.next(extract);
        App.idle(Duration.ofSeconds(1));
        // The picker's list is the first child of its content view, and its items are file names.
        ListView list = (ListView) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < list.getCount(); i++) {
            if ("clip.mp4".equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
            }
        }
        // The picker's result is handed back to the extract screen by hand, with the picker's own
        // result code and intent.
        shadowOf(extract).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // the video decoder of the device: the clip's length, then ready
        android.widget.VideoView player = extract.findViewById(R.id.videoView);
        // The shadow video view gets the clip's 4000 ms, and its prepared listener is then fired
        // as a decoder would fire it.
        shadowOf(player).setDuration(4000);
        shadowOf(player).getOnPreparedListener().onPrepared(null);
        // On 4 s, handles at 1/4 and 3/4 select 1 s to 3 s, which gives 2.0 seconds.
        drag(extract.findViewById(R.id.m_cut_view), 0, 1 / 4f);
        drag(extract.findViewById(R.id.m_cut_view), 1, 3 / 4f);
        assertEquals("已选2.0秒", ((TextView) extract.findViewById(R.id.result_tv)).getText().toString());
        File out = save(extract, R.id.export, "ext1");
        assertEquals(2.0, duration(out), 0.15);
    }

    /** Started as the player starts it, with its work: 2000 ms off the head and 1000 off the tail. */
    @Test
    public void removeHeadTail() throws Exception {
        File in = tone("work", 6, "");
        Activity home = vipHome();
        RecordItem work = new RecordItem();
        work.name = "work";
        work.sourcePath = in.getPath();
        work.duration = 6000;
        // The work goes in as the "data" extra, as a RecordItem with its source path and 6000 ms
        // duration.
        Activity trim = App.start(new Intent(home, RemoveHeadTailActivity.class).putExtra("data", work));
        App.click(trim, R.id.m_switch_iv);
        ((EditText) trim.findViewById(R.id.m_head_et)).setText("2000");
        ((EditText) trim.findViewById(R.id.m_end_et)).setText("1000");
        App.click(trim, R.id.export);
        App.idle(Duration.ofSeconds(3));
        Activity export = App.next(trim);
        App.click(export, R.id.export_phone);
        App.idle(Duration.ofSeconds(3));
        // The works folder must hold just this one file.
        File[] works = new File(Environment.getExternalStorageDirectory(), "ggpys/works").listFiles();
        assertEquals(1, works.length);
        assertTrue(works[0].getName().startsWith("work_"));
        // 6 − 2 − 1 = 3 seconds remain.
        assertEquals(3.0, duration(works[0]), 0.15);
    }

    /** Not signed in: the login prompt; signed in without VIP: the VIP dialog, whose offer opens the plans; nothing is exported. */
    @Test
    public void exportNeedsLoginAndVip() throws Exception {
        File in = tone("gate", 2, "");
        Activity home = App.home();
        Activity cut = tool(home, 3);
        pick(cut, R.id.add_media, in);
        App.click(cut, R.id.export);
        assertTrue(App.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您尚未登录，请先登录!"));
        App.login(home, "13800000018");
        // Cell 6 is used here, after login, with the same input.
        Activity volume = tool(home, 6);
        pick(volume, R.id.add_media, in);
        App.click(volume, R.id.export);
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(vip instanceof VipDialog);
        // The VIP dialog starts nothing until its offer image is tapped.
        assertNull(shadowOf(volume).getNextStartedActivity());
        vip.findViewById(R.id.m_vip_iv).performClick();
        assertEquals(ChargeActivity.class.getName(), shadowOf(volume).getNextStartedActivity().getComponent().getClassName());
        // The earlier, not-logged-in cut screen must not have started an export either.
        assertNull(shadowOf(cut).getNextStartedActivity());
    }

    /** Without a chosen audio, export says so and goes no further. */
    @Test
    public void noInput() throws Exception {
        Activity home = vipHome();
        Activity cut = tool(home, 3);
        App.click(cut, R.id.export);
        assertEquals("请选择音频文件！", toast());
        Activity format = tool(home, 4);
        App.click(format, R.id.export);
        assertEquals("请选择音频文件！", toast());
        assertNull(shadowOf(format).getNextStartedActivity());
    }

    // ---- steps ----

    /** An audio file the local-audio tab finds: seconds of a sine, extra ffmpeg output options. */
    private static File tone(String name, int seconds, String options) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC);
        dir.mkdirs();
        File file = new File(dir, name + ".mp3");
        // sh splits on whitespace, so the name and options must have no spaces; an empty options
        // string adds only extra whitespace.
        sh("ffmpeg -nostdin -y -loglevel error -f lavfi -i sine=frequency=440:duration=" + seconds + " " + options + " " + file);
        return file;
    }

    private Activity vipHome() throws Exception {
        // This phone is made a paid VIP on the stub server before it signs in.
        StubServer.setPaid("13800000017", "vip", 30);
        Activity home = App.home();
        App.login(home, "13800000017");
        return home;
    }

    /** Opens the home tab's tool grid cell. */
    private static Activity tool(Activity home, int cell) throws Exception {
        App.click(home, R.id.m_home_ll);
        return cell(home, R.id.m_tools_gv, cell);
    }

    /** Taps a grid cell; returns the screen it opened. */
    private static Activity cell(Activity screen, int gridId, int cell) throws Exception {
        AdapterView<?> grid = screen.findViewById(gridId);
        // A freshly built row view is passed as the clicked view, with the cell index as both
        // position and id.
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
        App.idle(Duration.ZERO);
        return App.next(screen);
    }

    /** Adds the file from the picker's local-audio tab. */
    private static void pick(Activity tool, int addId, File file) throws Exception {
        App.click(tool, addId);
        FragmentActivity picker = (FragmentActivity) App.next(tool);
        ((ViewPager) picker.findViewById(R.id.viewpager)).setCurrentItem(1);
        App.idle(Duration.ZERO);
        View page = null;
        // The last LocalAudioFragment found is kept; with none, page stays null.
        for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
            if (f instanceof LocalAudioFragment) {
                page = f.getView();
            }
        }
        ListView list = page.findViewById(R.id.m_audio_lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Mp3Info) list.getAdapter().getItem(i)).getUrl().equals(file.getPath())) {
                // Children cover only visible rows, so the adapter index is offset by the first
                // visible position.
                list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(R.id.m_root_ll).performClick();
            }
        }
        App.idle(Duration.ofMillis(100));
        page.findViewById(R.id.m_next_tv).performClick();
        App.idle(Duration.ofSeconds(1));
        // Tapping next must close the picker.
        assertTrue(picker.isFinishing());
    }

    /** Export: the name dialog, the export sheet's phone target; returns the file in the works folder. */
    private static File save(Activity tool, int exportId, String name) throws Exception {
        App.click(tool, exportId);
        App.idle(Duration.ofSeconds(3));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.titleId)).setText(name);
        dialog.findViewById(R.id.m_sure_tv).performClick();
        Activity export = App.next(tool);
        assertNotNull(export);
        App.idle(Duration.ofSeconds(1));
        App.click(export, R.id.export_phone);
        App.idle(Duration.ofSeconds(3));
        // Files are matched by containing the chosen name, and exactly one must match.
        File[] works = new File(Environment.getExternalStorageDirectory(), "ggpys/works").listFiles((d, n) -> n.contains(name));
        assertEquals(1, works.length);
        return works[0];
    }

    /** Drags a handle of the range view (0 start, 1 end) to a fraction of its width. */
    private static void drag(View view, int handle, float to) throws Exception {
        // r is 8 dp in pixels, 16 px at xhdpi; each handle is taken to sit r in from its edge. For
        // example, with a width of 720 and to = 0.25, x = 16 + 688·0.25 = 188.
        float r = 8 * view.getResources().getDisplayMetrics().density;
        float from = handle == 0 ? r : view.getWidth() - r;
        float x = r + (view.getWidth() - 2 * r) * to;
        long t = android.os.SystemClock.uptimeMillis();
        // Down, move and up are sent at y = 10, 50 ms apart, followed by an idle so the view can
        // react.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 10, 0));
        App.idle(Duration.ZERO);
    }

    /** Mean volume in dB. */
    private static double mean(File file) throws Exception {
        String out = sh("ffmpeg -nostdin -i " + file + " -af volumedetect -f null -");
        // 12 is the length of "mean_volume:"; the number runs up to " dB".
        String v = out.substring(out.indexOf("mean_volume:") + 12);
        return Double.parseDouble(v.substring(0, v.indexOf(" dB")).trim());
    }

    /** One format or stream entry of an audio file, as ffprobe tells it. */
    private static String probe(File file, String entry) throws Exception {
        // duration and entries starting with "format" are read from the format section; all others
        // come from the stream section.
        String section = entry.startsWith("format") || entry.equals("duration") ? "format=" : "stream=";
        // nw=1:nk=1 prints the value alone, without section wrapper or key.
        return sh("ffprobe -v error -show_entries " + section + entry + " -of default=nw=1:nk=1 " + file);
    }

    private static double duration(File file) throws Exception {
        return Double.parseDouble(probe(file, "duration"));
    }

    /** The text of the app's latest toast (its own layout or a plain one). */
    private static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // A toast with its own view is read from the app's tvToast; otherwise Robolectric's plain
        // text is used.
        return t.getView() != null ? ((TextView) t.getView().findViewById(R.id.tvToast)).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private static String sh(String cmd) throws Exception {
        // No shell is used: arguments are split on whitespace, so nothing can be quoted.
        Process p = new ProcessBuilder(cmd.trim().split("\\s+")).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        // Output is read to the end before waitFor, so a full pipe cannot block the process.
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = r.readLine()) != null; ) {
                out.append(line).append('\n');
            }
        }
        // A nonzero exit fails the test, with the output as its message.
        assertEquals(out.toString(), 0, p.waitFor());
        return out.toString().trim();
    }
}
