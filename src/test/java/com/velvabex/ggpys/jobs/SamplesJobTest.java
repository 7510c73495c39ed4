package com.velvabex.ggpys.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.velvabex.ggpys.App;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.ServerRule;
import com.velvabex.ggpys.ui.main.FinishRecordActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SamplesJobTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void explore() throws Exception {
        List<String> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> { played.add(ds.toString()); return new ShadowMediaPlayer.MediaInfo(3000, 10); });
        Activity home = App.home();
        App.idle(Duration.ofSeconds(1));
        System.out.println("HOME: " + App.texts(home.getWindow().getDecorView()));
        App.click(home, R.id.m_example_ll);
        Activity samples = App.next(home);
        App.idle(Duration.ofSeconds(1));
        System.out.println("SAMPLES: " + App.texts(samples.getWindow().getDecorView()));
        ListView lv = samples.findViewById(R.id.m_samples_lv);
        lv.getChildAt(1).findViewById(R.id.m_make_tv).performClick();
        App.idle(Duration.ZERO);
        Activity tts = App.next(samples);
        System.out.println("TTS: " + App.texts(tts.getWindow().getDecorView()));
        Activity fin = App.start(new Intent(home, FinishRecordActivity.class));
        App.idle(Duration.ofSeconds(1));
        System.out.println("FINISH: " + App.texts(fin.getWindow().getDecorView()));
        ListView right = fin.findViewById(R.id.m_right_lv);
        System.out.println("right count " + right.getCount() + " children " + right.getChildCount());
        right.getChildAt(0).findViewById(R.id.m_root_ll).performClick();
        App.idle(Duration.ofSeconds(1));
        System.out.println("played " + played);
        for (int i = 0; i < 2; i++) {
        right.getChildAt(i).findViewById(R.id.m_export_tv).performClick();
        App.idle(Duration.ofSeconds(1));
        Activity exp = App.next(fin);
        System.out.println("EXPORT: " + exp + (exp == null ? "" : " " + App.texts(exp.getWindow().getDecorView())));
        App.click(exp, R.id.export_phone);
        App.idle(Duration.ofSeconds(5));
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + (d == null ? null : App.texts(d.getWindow().getDecorView())) + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        System.out.println("NEXT " + App.next(exp) + " files " + java.util.Arrays.toString(new java.io.File(com.velvabex.ggpys.bl.common.StoragePaths.getExportDir()).list()));
        }
    }
}
