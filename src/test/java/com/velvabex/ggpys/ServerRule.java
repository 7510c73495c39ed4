package com.velvabex.ggpys;

import com.velvabex.ggpys.api.account.PrivacyHelper;
import com.velvabex.ggpys.model.user.UserSession;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Starts the stand-in server (once per test JVM), gives each test a fresh server state and points
 * the app's request layer at it. A session an earlier test left in the app's static UserSession
 * is dropped, since the fresh server no longer knows it.
 */
public class ServerRule extends ExternalResource {
    public String baseUrl;

    @Override
    protected void before() throws Throwable {
        baseUrl = StubServer.start();
        StubServer.reset();
        PrivacyHelper.setBaseUrl(baseUrl);
        UserSession session = UserSession.getInstance(RuntimeEnvironment.getApplication());
        if (session.isLogin()) {
            UserSession.token = UserSession.sessionKey = "";
            session.save();
        }
        // So are the voice list, voice settings and works database, which hold the earlier test's app (its files, prefs, permissions).
        for (Class<?> held : new Class<?>[]{com.velvabex.ggpys.bl.tts.AnchorManager.class, com.velvabex.ggpys.bl.common.VoiceSettings.class, com.velvabex.ggpys.model.user.TtsDatabaseHelper.class}) {
            for (java.lang.reflect.Field f : held.getDeclaredFields()) {
                if (f.getType() == held && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }
}
