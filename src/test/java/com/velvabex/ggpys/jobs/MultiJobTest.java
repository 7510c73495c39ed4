package com.velvabex.ggpys.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.velvabex.ggpys.App;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultiJobTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The phone's storage: mounted, with room to spare. */
    @Before
    public void storage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
    }

    @Test
    public void compose() throws Exception {
        Activity home = App.home();
        App.login(home, "13800138001");
        App.click(home, R.id.m_home_ll);
        App.click(home, R.id.m_muilt_iv);
        Activity multi = App.next(home);
        // four rows by default: drop the last two
        tap(multi, 2, R.id.m_delete_tv);
        tap(multi, 2, R.id.m_delete_tv);
        App.shot(multi, "multi-1");
        // row 1 gets another voice
        tap(multi, 0, R.id.m_anchor_ll);
        Activity picker = App.next(multi);
        App.shot(picker, "multi-2");
        GridView grid = picker.findViewById(R.id.m_anchor_gv);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        App.idle(Duration.ZERO);
        App.shot(multi, "multi-3");
        // row 2 gets a new line
        tap(multi, 1, R.id.m_content_tv);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.m_input_et)).setText("我叫小明，今年五岁了。");
        input.findViewById(R.id.m_sure_tv).performClick();
        App.idle(Duration.ofSeconds(5));
        System.out.println("1001 " + StubServer.lastRequest("1001") + " toast " + ShadowToast.getTextOfLatestToast());
        App.shot(multi, "multi-4");
        App.click(multi, R.id.m_compose_tv);
        Activity settings = null;
        for (int i = 0; i < 20 && (settings = App.next(multi)) == null; i++) {
            App.idle(Duration.ofSeconds(1));
            System.out.println("1014 " + StubServer.lastRequest("1014") + " toast " + ShadowToast.getTextOfLatestToast());
        }
        App.shot(multi, "multi-5");
        App.shot(settings, "multi-6");
        App.click(settings, R.id.m_save_tv);
        Activity player = null;
        for (int i = 0; i < 20 && (player = App.next(settings)) == null; i++) {
            App.idle(Duration.ofSeconds(1));
        }
        App.shot(player, "multi-7");
        System.out.println("files " + java.util.Arrays.toString(new java.io.File(com.velvabex.ggpys.bl.common.StoragePaths.getWorksDir()).list()));
        System.out.println("mp3 " + java.util.Arrays.toString(new java.io.File(com.velvabex.ggpys.bl.common.StoragePaths.getMp3Dir()).list()));
    }

    /** Clicks a view in a row of the dialogue list. */
    private static void tap(Activity multi, int row, int id) throws Exception {
        ListView list = multi.findViewById(R.id.m_multi_lv);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(id).performClick();
        App.idle(Duration.ZERO);
    }
}
