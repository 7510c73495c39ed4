/*
 * Calls ListenQuotaChecker's request methods directly against StubServer and checks what reaches
 * the ApiCallback. A Result records the last callback as one string and polls for it while
 * draining the main looper. The single test first reads a timestamp, then reports a guest's full
 * 500-character trial. It then finds synthesis refused with code 100048 and a dialog, and a
 * further report refused with the bare code.
 */
package com.velvabex.ggpys.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvabex.ggpys.ServerRule;
import com.velvabex.ggpys.api.account.ListenQuotaChecker;
import com.velvabex.ggpys.api.callback.ApiCallback;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The request layer against the stand-in server, called as SplashActivity and WebSynthesizer call it. */
@RunWith(RobolectricTestRunner.class)
public class ListenQuotaCheckerTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** What a callback got: "ok:<body>", "fail:<msg>" or "fail:<code>:<msg>". */
    static class Result implements ApiCallback {
        /**
         * Stays null until a callback arrives; await polls on it, and each later callback
         * overwrites it.
         */
        String value;

        public void onSuccess(String response) { value = "ok:" + response; }

        public void onFailed(String msg) { value = "fail:" + msg; }

        public void onFailed(String code, String msg) { value = "fail:" + code + ":" + msg; }

        /**
         * Polls up to 3000 rounds of 10 ms, about 30 seconds of real time, idling the main looper
         * each round so that any callback queued on the main thread can run.
         */
        String await() throws InterruptedException {
            for (int i = 0; i < 3000 && value == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertNotNull("no answer from the server", value);
            return value;
        }
    }

    @Test
    public void serverTimeThenTrialQuotaRunsOut() throws Exception {
        // A bare platform Activity, created and resumed, is the caller; no app screen is involved.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Result time = new Result();
        ListenQuotaChecker.checkQuota(activity, "1114", "", time);
        String body = time.await();
        assertTrue(body, body.startsWith("ok:"));
        // The body after the three-character "ok:" prefix is JSON whose timestamp is in seconds.
        // It must lie within 60 of the local clock's milliseconds divided by 1000, so 60,000 ms of
        // skew either way is the limit.
        long timestamp = Long.parseLong(new JSONObject(body.substring(3)).getString("timestamp"));
        assertTrue(Math.abs(timestamp - System.currentTimeMillis() / 1000) < 60);

        // a guest's trial is 500 characters: reporting them all is accepted ...
        Result used = new Result();
        ListenQuotaChecker.checkQuota(activity, "1155", "{\"type\":\"1\",\"textnum\":\"500\"}", used);
        assertTrue(used.await(), used.value.startsWith("ok:"));

        // ... after which synthesis is refused with the login prompt
        Result synth = new Result();
        ListenQuotaChecker.fetchTrialWithRetry(activity, "1001", "{\"anchor\":\"al_sijia\",\"speed\":\"50\",\"text\":\"你好\"}", 0, synth);
        // This answer comes through the two-argument onFailed, so the refusal carries both a code
        // and a message.
        assertEquals("fail:100048:试听额度已用尽，请登录", synth.await());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt != null && prompt.isShowing() && shows(prompt.getWindow().getDecorView(), "试听额度已用尽，请登录"));

        Result more = new Result();
        ListenQuotaChecker.checkQuota(activity, "1155", "{\"type\":\"1\",\"textnum\":\"1\"}", more);
        // Here the answer must be the one-argument onFailed carrying only the code. The
        // two-argument form would leave a trailing colon even with an empty message.
        assertEquals("fail:100048", more.await());
    }

    /**
     * A depth-first search for any TextView whose text contains the given one. Unlike App.texts,
     * it ignores visibility and layout size.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
