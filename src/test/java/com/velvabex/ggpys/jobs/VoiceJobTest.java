package com.velvabex.ggpys.jobs;

import android.app.Activity;
import android.widget.GridView;

import com.velvabex.ggpys.App;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.ServerRule;
import com.velvabex.ggpys.bl.common.VoiceSettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VoiceJobTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void explore() throws Exception {
        Activity home = App.home();
        App.click(home, R.id.m_txt_iv);
        Activity tts = App.next(home);
        System.out.println("TTS: " + App.texts(tts.getWindow().getDecorView()));
        App.click(tts, R.id.m_anchor_ll);
        Activity anchors = App.next(tts);
        App.idle(Duration.ofSeconds(2));
        System.out.println("ANCHORS: " + anchors + " " + App.texts(anchors.getWindow().getDecorView()));
        GridView gv = anchors.findViewById(R.id.anchor_gv);
        System.out.println("count " + gv.getCount() + " version " + VoiceSettings.getInstance().getAnchorDetailVersion());
    }
}
