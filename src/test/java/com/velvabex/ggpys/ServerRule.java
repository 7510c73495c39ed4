package com.velvabex.ggpys;

import com.velvabex.ggpys.api.account.PrivacyHelper;
import com.velvabex.ggpys.model.user.UserSession;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Starts the stand-in server (once per test JVM), gives each test a fresh server state and points
 * the app's request layer at it. A session an earlier test left in the app's static UserSession
 * is dropped, since the fresh server no longer knows it. The test's screens are closed after it.
 */
public class ServerRule extends ExternalResource {
    public String baseUrl;

    @Override
    protected void before() throws Throwable {
        baseUrl = StubServer.start();
        encodeAddressesAsAndroid();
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

    @Override
    protected void after() {
        App.closeAll();
    }

    private static boolean encoding;

    /**
     * Non-ASCII characters of an http address (a user name in a query) go out percent-encoded in
     * UTF-8, as Android's HTTP client sends them; the JDK's, which runs under Robolectric, sends
     * them raw and the stand-in server answers 400.
     */
    static synchronized void encodeAddressesAsAndroid() throws java.io.IOException {
        if (encoding) {
            return;
        }
        encoding = true;
        final java.net.URL plain = new java.net.URL("http://localhost/");
        try {
            java.net.URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) ? null : new java.net.URLStreamHandler() {
                @Override
                protected java.net.URLConnection openConnection(java.net.URL u) throws java.io.IOException {
                    StringBuilder sb = new StringBuilder();
                    u.toString().codePoints().forEach(c -> sb.append(c < 0x80 ? Character.toString(c) : java.net.URLEncoder.encode(Character.toString(c), java.nio.charset.StandardCharsets.UTF_8)));
                    return new java.net.URL(plain, sb.toString()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // set by this class as loaded in another Robolectric sandbox of the same JVM
        }
    }
}
