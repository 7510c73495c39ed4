/*
 * Robolectric tests that record the user's voice through the record screen and check what is
 * saved, played and listed. recorder installs a shared AudioRecord source that feeds a continuous
 * 440 Hz sine, then starts RecordActivity and its service. recordTwoSegments toggles the record
 * button twice per segment and measures each temporary PCM file. The first test saves the two
 * segments and checks the database row, the player's length label, the bytes played and the works
 * list. The second test denies the microphone first and checks that no file is written.
 */
package com.velvabex.ggpys.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.velvabex.ggpys.App;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.ServerRule;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.model.user.TtsDatabaseHelper;
import com.velvabex.ggpys.ui.main.RecordActivity;
import com.velvabex.ggpys.ui.play.MusicPlayerActivity2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;

/**
 * Recording one's own voice. Nothing in the app starts RecordActivity, so the tests
 * start it by intent; the microphone is Robolectric's AudioRecord fed with a tone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RecordJobTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The record screen with its recording service running and a 440 Hz tone at the microphone. */
    static Activity recorder(Activity home) throws Exception {
        // The source is static Robolectric state and keeps its sample counter t across reads. Each
        // value is 8000·sin(2π·440·t/16000), a 440 Hz tone at an assumed 16000 samples per second;
        // for example, t = 0 gives 0.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long t;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // t advances together with i, so the next read carries on the wave where this one
                // stopped.
                for (int i = 0; i < size; i++, t++) {
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * t / 16000.0));
                }
                // Every requested sample is filled, so a read is never short.
                return size;
            }
        });
        Activity record = App.start(new Intent(home, RecordActivity.class));
        App.service(record);
        return record;
    }

    /** Records, pauses, records again and pauses; returns the PCM bytes of the two segments. */
    static long[] recordTwoSegments(Activity record) throws Exception {
        long[] bytes = new long[2];
        for (int i = 0; i < 2; i++) {
            App.click(record, R.id.record_btn);
            // Segment 0 records for 1000 ms and segment 1 for 1500 ms.
            App.idle(Duration.ofMillis(1000 + 500 * i));
            App.click(record, R.id.record_btn);
            // Segment i is read from the temp dir plus i plus ".pcm", and 44 bytes are taken off
            // as its header, leaving the audio payload.
            bytes[i] = new File(StoragePaths.getTempDir() + i + ".pcm").length() - 44;
            assertTrue(bytes[i] > 0);
        }
        return bytes;
    }

    @Test
    public void twoSegmentsSaveAsOneRecordListedAndPlayed() throws Exception {
        Activity home = App.home();
        Activity record = recorder(home);
        long[] segments = recordTwoSegments(record);

        App.click(record, R.id.yes);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_three_secondBtn).performClick();
        App.idle(Duration.ZERO);
        App.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存");

        List<RecordItem> rows = TtsDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getAllRecords();
        assertEquals(3, rows.get(0).type);
        // The saved raw file must equal the two payloads summed, so the segments are joined with
        // no header or gap between them.
        assertEquals(segments[0] + segments[1], new File(rows.get(0).rawPcmFileName).length());

        Activity player = App.next(record);
        assertTrue(player instanceof MusicPlayerActivity2);
        // At 32 bytes per millisecond, as 16-bit mono at 16000 Hz gives, 96000 bytes become 3000
        // ms and are shown as "00:03".
        long ms = (segments[0] + segments[1]) / 32;
        assertTrue(App.texts(player.getWindow().getDecorView()).contains(String.format("%02d:%02d", ms / 60000, ms / 1000 % 60)));
        // A one-element array, so the lambda can add to it.
        long[] played = {0};
        // The listener is registered before play, so every byte written to the AudioTrack is
        // counted.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played[0] += data.length);
        App.click(player, R.id.m_play_btn);
        App.idle(Duration.ofSeconds(2));
        // Two idle seconds must be enough for the player to write exactly the raw PCM size.
        assertEquals(segments[0] + segments[1], played[0]);

        App.click(player, R.id.m_right_tv);
        Activity works = App.next(player);
        assertTrue(App.texts(works.getWindow().getDecorView()).contains(rows.get(0).title));
    }

    @Test
    public void refusedMicrophoneShowsTheDialogAndRecordsNothing() throws Exception {
        Activity home = App.home();
        // The permission is denied before the record screen starts, so the screen's first check
        // already sees the refusal.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        Activity record = recorder(home);
        App.click(record, R.id.record_btn);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(App.texts(dialog).contains("录音权限用于记录声音,生成您的作品"));
        App.clickText(dialog, "不同意");
        App.idle(Duration.ofSeconds(1));
        // The temp dir must hold no segment file.
        assertEquals(0, new File(StoragePaths.getTempDir()).list().length);
        assertTrue(record.findViewById(R.id.m_tip_ll).isShown());
        // with nothing recorded, back leaves without asking to save
        record.onBackPressed();
        assertTrue(record.isFinishing());
    }
}
