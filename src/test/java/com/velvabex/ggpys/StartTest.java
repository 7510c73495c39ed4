/*
 * Walks the app's start under Robolectric through App's helpers and checks which screen each step
 * opens. start goes from the launcher through the consent screen and a three-second splash wait to
 * HomeActivity, then switches tabs, writing a screenshot at each stop. refusedConsentExits checks
 * that declining consent ends the process with status 0 and that no further screen follows. The
 * ServerRule gives each test a fresh StubServer state and closes its screens afterwards.
 */
package com.velvabex.ggpys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.velvabex.ggpys.ui.main.HomeActivity;
import com.velvabex.ggpys.ui.main.StatementActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The start: the launcher, the consent, the splash wait and the home screen with its three tabs.
 * The README's start command runs {@link #start()}, which prints each screen and writes its
 * screenshot to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void start() throws Exception {
        Activity splash = App.launch();
        App.shot(splash, "1-splash");
        Activity statement = App.next(splash);
        assertTrue(statement instanceof StatementActivity);
        App.shot(statement, "2-statement");
        App.click(statement, R.id.m_sure_tv);
        // Advancing three seconds of app time lets the splash wait elapse without a real wait. The
        // home screen is then asked of splash, not of statement, because splash is the one that
        // starts it.
        App.idle(Duration.ofSeconds(3));
        Activity home = App.next(splash);
        assertTrue(home instanceof HomeActivity);
        // Once splash has handed over to home, it must be finishing.
        assertTrue(splash.isFinishing());
        App.shot(home, "3-home");
        App.click(home, R.id.m_work_ll);
        App.shot(home, "4-works");
        App.click(home, R.id.m_mine_ll);
        App.shot(home, "5-mine");
    }

    @Test
    public void refusedConsentExits() throws Exception {
        Activity splash = App.launch();
        App.click(App.next(splash), R.id.m_cancle_tv);
        Dialog refusal = ShadowDialog.getLatestDialog();
        // exitStatus traps System.exit with a security manager, so the refusal's button ends no
        // JVM. The 0 compared here is the status that click passed.
        assertEquals(0, App.exitStatus(refusal.findViewById(R.id.disagreement)));
        App.idle(Duration.ofSeconds(3));
        // The splash wait is run again, and the splash screen must still start nothing after the
        // refusal.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
