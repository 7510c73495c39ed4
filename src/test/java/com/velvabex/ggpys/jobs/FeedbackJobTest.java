/*
 * Exercises the user tab's feedback, rating, about and help screens under Robolectric and checks
 * what StubServer recorded. open and rate chain App clicks to reach a screen, and
 * StubServer.feedback() answers the received entries in the order they arrived. The tests cover a
 * signed-in submission and rating, the refusals of blank input and of a guest's rating, a failing
 * server with a text-less rating, and the help page's address.
 */
package com.velvabex.ggpys.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.velvabex.ggpys.App;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.ServerRule;
import com.velvabex.ggpys.model.user.UserSession;
import com.velvabex.ggpys.ui.personal.HistoryActivity;
import com.velvabex.ggpys.ui.usercenter.AddGroupActivity;
import com.velvabex.ggpys.ui.usercenter.ContactActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import AnchorHelper.ErrorTips.AnchorHelper.PreferenceHelper;
import stubserver.StubServer;

/** Feedback, rating, the about pages, the help page and the customer chat, from the user tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedbackJobTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Clicks a view and answers the activity that the click started, or null when it started none.
     */
    static Activity open(Activity from, int id) throws Exception {
        App.click(from, id);
        return App.next(from);
    }

    static Activity rate(Activity home, int stars, String text) throws Exception {
        App.click(home, R.id.m_mine_ll);
        // The rating screen opens from the about screen, which is reached from the user tab
        // switched to just before.
        Activity eva = open(open(home, R.id.m_about_ll), R.id.m_eva_ll);
        // With stars at 0, no star is touched. Otherwise the star row's child at stars minus one
        // is clicked, so 4 clicks the child at index 3.
        if (stars > 0) {
            ((ViewGroup) eva.findViewById(R.id.m_eva_star)).getChildAt(stars - 1).performClick();
        }
        // A null text leaves the input field as it was.
        if (text != null) {
            ((EditText) eva.findViewById(R.id.m_input_et)).setText(text);
        }
        App.click(eva, R.id.m_eva_tv);
        App.idle(Duration.ofSeconds(2));
        return eva;
    }

    @Test
    public void feedbackRatingAndPages() throws Exception {
        Activity home = App.home();
        App.login(home, "13800000023");
        App.click(home, R.id.m_mine_ll);
        Activity feedback = open(home, R.id.m_feedback_ll);
        ((EditText) feedback.findViewById(R.id.m_title_et)).setText("导出");
        ((EditText) feedback.findViewById(R.id.m_advice_et)).setText("希望支持更多格式");
        ((EditText) feedback.findViewById(R.id.m_contact_et)).setText("qq 12345");
        App.click(feedback, R.id.m_submit_tv);
        App.idle(Duration.ofSeconds(2));
        // Entry 0 is this submission; the rating below becomes entry 1.
        Map<String, String> sent = StubServer.feedback().get(0);
        assertEquals("导出|意见反馈|希望支持更多格式|qq 12345", sent.get("title") + "|" + sent.get("type") + "|" + sent.get("advice") + "|" + sent.get("contact"));
        // The user field must match UserSession's static userId, which the login set.
        assertEquals(UserSession.userId, sent.get("user"));
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());

        Activity eva = rate(home, 4, "好用");
        // A rating is sent as a feedback entry. Its advice is the score with one decimal, a bar,
        // then the text: 4 stars with the given text give 4.0, a bar and that text.
        assertEquals("满意度测评|满意度|4.0|好用", StubServer.feedback().get(1).get("title") + "|" + StubServer.feedback().get(1).get("type") + "|" + StubServer.feedback().get(1).get("advice"));
        assertEquals("满意度测评已提交!", ShadowToast.getTextOfLatestToast());
        assertTrue(eva.isFinishing());

        Activity about = open(home, R.id.m_about_ll);
        assertTrue(open(about, R.id.m_contact_ll) instanceof ContactActivity);
        Activity personal = open(about, R.id.m_personal_ll);
        ListView list = personal.findViewById(R.id.m_personal_lv);
        // A click on row 0 of the personal list must start HistoryActivity, whose list must hold
        // at least one row.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity history = App.next(personal);
        assertTrue(history instanceof HistoryActivity);
        assertTrue(((ListView) history.findViewById(R.id.m_history_lv)).getCount() > 0);

        // the customer chat (stand-in) binds the signed-in user before its screen would open
        App.click(home, R.id.m_help_ll);
        // Clicking help stores the signed-in user's id under the UnicornId preference, read back
        // here with an empty default.
        assertEquals(UserSession.userId, PreferenceHelper.get(RuntimeEnvironment.getApplication(), "UnicornId", ""));
    }

    @Test
    public void emptyFeedbackAndGuestRatingAreNotSent() throws Exception {
        Activity home = App.home();
        App.click(home, R.id.m_mine_ll);
        Activity feedback = open(home, R.id.m_feedback_ll);
        ((EditText) feedback.findViewById(R.id.m_advice_et)).setText("   ");
        // Advice of blanks only is refused with a toast, and the feedback screen stays open.
        App.click(feedback, R.id.m_submit_tv);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertTrue(!feedback.isFinishing());

        // A guest's rating without stars is refused first. With three stars it starts a screen
        // whose class name ends in LoginActivity, and no feedback entry reaches the server.
        Activity eva = rate(home, 0, "没打分");
        assertEquals("请给满意度打分!", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) eva.findViewById(R.id.m_eva_star)).getChildAt(2).performClick();
        App.click(eva, R.id.m_eva_tv);
        App.idle(Duration.ofSeconds(2));
        assertTrue(App.next(eva).getClass().getSimpleName().endsWith("LoginActivity"));
        assertTrue(StubServer.feedback().isEmpty());
    }

    @Test
    public void failedFeedbackIsToldAndARatingWithoutTextSendsTheScore() throws Exception {
        Activity home = App.home();
        App.login(home, "13800000024");
        rate(home, 3, null);
        // With null text, the advice is the score and a trailing bar only.
        assertEquals("3.0|", StubServer.feedback().get(0).get("advice"));

        // From here on the server fails 1088 requests. The feedback submit that follows shows the
        // toast 500, its latest dialog is no longer showing and the screen stays open.
        StubServer.fail("1088");
        App.click(home, R.id.m_mine_ll);
        Activity feedback = open(home, R.id.m_feedback_ll);
        ((EditText) feedback.findViewById(R.id.m_advice_et)).setText("希望支持更多格式");
        App.click(feedback, R.id.m_submit_tv);
        App.idle(Duration.ofSeconds(2));
        // a one-argument failure carries the server's HTTP status
        assertEquals("500", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void helpPageComesFromConfig() throws Exception {
        // AddGroupActivity's only starter is the "联系客服" choice after a failed export; it is started here as that choice does
        Activity home = App.home();
        // App.start builds the activity straight from an explicit intent, since no click in this
        // test's path opens it.
        Activity group = App.start(new Intent(home, AddGroupActivity.class));
        // The WebView's last loaded address must be the server's base address followed by
        // help/index.html.
        String url = shadowOf((WebView) group.findViewById(R.id.webView1)).getLastLoadedUrl();
        assertEquals(server.baseUrl + "help/index.html", url);
        // Fetching that address straight from the server must answer a page containing the
        // expected heading text.
        assertTrue(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("帮助中心"));
    }
}
