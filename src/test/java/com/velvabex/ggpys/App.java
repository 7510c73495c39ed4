package com.velvabex.ggpys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Drives the app under Robolectric as a user would: the manifest's launcher, granted permissions, clicks, screenshots. */
public final class App {
    /** Where screenshots go. */
    public static final File SHOTS = new File("target/screens");
    /** The activities started since the launch, oldest first, as the host's task holds them. */
    private static final List<ActivityController<? extends Activity>> TASK = new ArrayList<>();

    private App() {
    }

    /** Grants every permission the manifest asks for and starts its launcher activity. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        shadowOf(app).grantPermissions(pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        return start(pm.getLaunchIntentForPackage(app.getPackageName()));
    }

    /** From the launcher to the home screen as a first-time user: consent agreed, the splash wait run. */
    public static Activity home() throws Exception {
        Activity splash = launch();
        click(next(splash), R.id.m_sure_tv);
        idle(Duration.ofSeconds(3));
        return next(splash);
    }

    /** Creates, starts and resumes the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        TASK.add(controller);
        idle(Duration.ZERO);
        return controller.get();
    }

    /** Closes every screen the test started, as the end of the app's process does, so that none hears a later test's events. */
    public static void closeAll() {
        while (!TASK.isEmpty()) {
            close(TASK.remove(0));
        }
    }

    private static void close(ActivityController<? extends Activity> controller) {
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Starts the activity that {@code from} asked for last, or returns null. As the host does, a
     * singleTask screen still open in the task is brought back: the screens above it close, it gets the intent.
     */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        if (from.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            for (int i = TASK.size() - 1; i >= 0; i--) {
                Activity open = TASK.get(i).get();
                if (open.getClass().getName().equals(intent.getComponent().getClassName()) && !open.isFinishing() && !open.isDestroyed()) {
                    while (TASK.size() > i + 1) {
                        close(TASK.remove(i + 1));
                    }
                    TASK.get(i).pause().stop().restart().newIntent(intent).resume();
                    idle(Duration.ZERO);
                    return open;
                }
            }
        }
        return start(intent);
    }

    /** Recreates a screen the test started, as the host does on a configuration change; returns the new one. */
    public static Activity recreate(Activity activity) throws InterruptedException {
        for (ActivityController<? extends Activity> controller : TASK) {
            if (controller.get() == activity) {
                controller.recreate();
                idle(Duration.ZERO);
                return controller.get();
            }
        }
        throw new IllegalArgumentException(activity + " was not started by the test");
    }

    /** Lets the main looper run for a while of app time and gives background work (requests, ffmpeg) real time to answer. */
    public static void idle(Duration appTime) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(appTime);
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Clicks a view as a user would, then lets the app answer. */
    public static void click(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        idle(Duration.ZERO);
    }

    /**
     * Logs in by SMS code as a user would: the user tab, its login prompt, the phone login screen
     * (phone typed, code asked for and typed, agreement ticked, submitted); back on {@code home}.
     */
    public static void login(Activity home, String phone) throws Exception {
        click(home, R.id.m_mine_ll);
        click(home, R.id.m_userinfo_ll);
        Activity prompt = next(home);
        click(prompt, R.id.mobile);
        Activity screen = next(prompt);
        ((android.widget.EditText) screen.findViewById(R.id.m_phone_et)).setText(phone);
        click(screen, R.id.m_code_tv);
        ((android.widget.EditText) screen.findViewById(R.id.m_code_et)).setText(stubserver.StubServer.lastSmsCode());
        click(screen, R.id.m_choice_iv);
        click(screen, R.id.m_confirm_btn);
        idle(Duration.ofSeconds(2));
        if (!screen.isFinishing()) {
            throw new AssertionError("not logged in: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    }

    /** The texts shown on screen, in view order: a view that layout gave no room shows nothing. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (!view.isShown() || view.isLaidOut() && (view.getWidth() == 0 || view.getHeight() == 0)) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Draws the activity's window into SHOTS/name.png and prints the screen's name and texts. */
    public static File shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        SHOTS.mkdirs();
        File file = new File(SHOTS, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + activity.getClass().getSimpleName() + " " + texts(root) + " -> " + file);
        return file;
    }

    /** Runs a click that ends the process; answers the status System.exit was called with, or -1. */
    public static int exitStatus(View view) {
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            view.performClick();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        return status[0];
    }

    /** Runs the service that {@code from} started last, as the system would: created and given its start command. */
    @SuppressWarnings("unchecked")
    public static android.app.Service service(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedService();
        Class<? extends android.app.Service> type = (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
        android.app.Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
        idle(Duration.ZERO);
        return service;
    }

    /** Clicks the shown view under root whose text is text (a dialog's button, a list row), then lets the app answer. */
    public static void clickText(View root, String text) throws InterruptedException {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(Duration.ZERO);
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Drags a slider as a finger would: down at its left end, moved to {@code fraction} of its width, up. */
    public static void drag(View view, float fraction) throws InterruptedException {
        float y = view.getHeight() / 2f, x = view.getPaddingLeft() + (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) * fraction;
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, view.getPaddingLeft(), y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle(Duration.ZERO);
    }
}
