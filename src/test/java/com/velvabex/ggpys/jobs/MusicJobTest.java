package com.velvabex.ggpys.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.velvabex.ggpys.App;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Background music (issue 15): chosen, cut and mixed under a recorded voice in the mix settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MusicJobTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** A recording of the fed tone handed to the mix settings by the record screen's "配乐". */
    static Activity settings() throws Exception {
        Activity home = App.home();
        Activity record = RecordJobTest.recorder(home);
        App.click(record, R.id.record_btn);
        App.idle(Duration.ofMillis(1500));
        App.click(record, R.id.record_btn);
        App.click(record, R.id.yes);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_three_firstBtn).performClick();
        App.idle(Duration.ZERO);
        return App.next(record);
    }

    /** Drags a cut handle from one x to another. */
    static void drag(View view, float from, float to) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, to, view.getHeight() / 2f, 0));
        App.idle(Duration.ZERO);
    }

    @Test
    public void onlineTrackCutAndMixedUnderTheVoice() throws Exception {
        Activity settings = settings();
        System.out.println("settings " + settings + " " + App.texts(settings.getWindow().getDecorView()));
        App.click(settings, R.id.m_music_ll);
        Activity music = App.next(settings);
        App.idle(Duration.ofSeconds(1));
        System.out.println("music " + App.texts(music.getWindow().getDecorView()));
        ListView list = music.findViewById(R.id.m_music_lv);
        App.clickText(list, "晨光");
        System.out.println("after name click " + App.texts(list));
    }
}
