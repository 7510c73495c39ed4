/*
 * Application object that runs startup, SDK setup and foreground tracking for the app. The
 * constructor stores itself as the static instance, and onCreate restores the privacy-consent flag
 * and channel, then sets up the privacy helper, crypto utilities, toasts and logging. initSdks
 * does the heavier setup: it creates the activity list, registers this class for lifecycle
 * callbacks, starts the customer-service, download, recorder and Umeng SDKs, then asks Umeng for
 * the OAID. The callbacks count started activities, arm a timer that sets appLocked when the count
 * reaches zero, and cancel it when an activity starts again.
 */
package com.velvabex.ggpys;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;

import androidx.multidex.MultiDex;

import com.bun.miitmdid.core.JLibrary;
import com.hjq.toast.Toaster;
import com.liulishuo.filedownloader.FileDownloader;
import com.mingyang.jni.curl.utils.CryptographicUtils;
import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.event.EventProcessFactory;
import com.qiyukf.unicorn.api.event.SDKEvents;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.velvabex.ggpys.bl.bizinterface.model.PersonalInfo;
import com.velvabex.ggpys.bl.common.AppConfig;
import com.velvabex.ggpys.bl.common.AppSettings;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.common.IdFormatter;
import com.velvabex.ggpys.bl.common.MessageEventHandler;
import com.velvabex.ggpys.bl.common.UnicornMessageProvider;
import com.velvabex.ggpys.api.account.PrivacyHelper;
import com.velvabex.ggpys.config.store.StoreConfig;
import com.velvabex.ggpys.model.user.UserSession;
import com.velvabex.ggpys.support.ToastCallback;
import com.velvabex.ggpys.ui.main.SplashActivity;
import com.velvabex.ggpys.ui.personal.HistoryRepository;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;
import com.umeng.socialize.PlatformConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import AnchorHelper.ErrorTips.AnchorHelper.PreferenceHelper;
import AnchorHelper.ErrorTips.AnchorHelper.SdkInitializer;
import toolkit.core.util.text.TextChecker;
import AnchorHelper.sdk.PreInitializer;
import AnchorHelper.sdk.log.Logger;
import tech.oom.idealrecorder.IdealRecorder;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private static MyApplication instance;

    public static boolean isInitialized = false;
    private static String oaid;


    public static String getOaid() {
        return oaid;
    }

    public MyApplication() {
        instance = this;
    }

    /**
     * Because the constructor assigns instance, this returns the first MyApplication constructed,
     * and a new one is built only if none exists yet.
     */
    public static MyApplication getInstance() {
        if (instance == null) {
            instance = new MyApplication();
        }
        return instance;
    }

    private YSFOptions buildYsfOptions() {
        YSFOptions options = new YSFOptions();
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();

        options.sdkEvents = new SDKEvents();
        options.sdkEvents.eventProcessFactory = new EventProcessFactory() {
            @Override
            public UnicornEventBase eventOf(int i) {
                // Only event type 5 gets a handler, a MessageEventHandler bound to this
                // application, and every other type gets null.
                if (i == 5) {
                    return new MessageEventHandler(MyApplication.getInstance());
                } else {
                    return null;
                }
            }
        };

        return options;
    }

    private void initUmeng() {
        if (AppConfig.preInitEnabled) {
            PreInitializer.preInit();
        }

        // Consent is submitted and IMSI, IMEI and ICCID collection is switched off before
        // UMConfigure.init, so these settings are in place when the SDK starts.
        UMConfigure.submitPolicyGrantResult(getApplicationContext(), true);
        UMConfigure.enableImsiCollection(false);
        UMConfigure.enableImeiCollection(false);
        UMConfigure.enableIccidCollection(false);
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", CommonUtils.getUmengChannel(), UMConfigure.DEVICE_TYPE_PHONE, "");
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        PlatformConfig.setWXFileProvider("com.velvabex.ggpys.fileprovider");
        UMConfigure.setLogEnabled(true);

    }

    CryptographicUtils cryptoUtils;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        //分包方法
        MultiDex.install(this);
        // JLibrary.InitEntry is called only from API 29 (Q) upward, and older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            JLibrary.InitEntry(this);
        }
    }

    /**
     * Created in initSdks and null until then, which is why restartApp checks it for null.
     */
    private List<Activity> activities;

    private Timer timer = new Timer();

    //<editor-fold desc="计算前后台切换代码">
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // An activity is added only once however often it starts, so this removes its single
        // entry.
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The contains check keeps one entry per activity even when it is started many times.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }

        startedCount++;
        // An activity starting before the timer fires cancels the pending lock. A cancelled Timer
        // cannot schedule new tasks, so it is set to null and onActivityStopped makes a fresh one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        boolean flag = activity.getClass().getSimpleName()
                .equals(SplashActivity.class.getSimpleName());
        // A pending relogin triggers one config fetch on the next activity start and is then
        // cleared, so later starts do not fetch again.
        if (needRelogin) {
            StoreConfig.getInstance(getApplicationContext()).fetchConfig();
            needRelogin = false;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;

        // Example: A starts (1), B starts (2), A stops (1), B stops (0), and only that last stop
        // schedules the task.
        if (startedCount == 0) {

            if (timer == null) {
                timer = new Timer();
            }
            // Timer.schedule takes the delay from getSplashAdRefreshTime in milliseconds, and the
            // task runs on the Timer's own thread.
            timer.schedule(new BackgroundTimerTask(), StoreConfig.getInstance(this).getSplashAdRefreshTime());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    private boolean appLocked;

    class BackgroundTimerTask extends TimerTask {

        @Override
        public void run() {
            // we're in the background
            appLocked = true;
        }

    }

    private int startedCount = 0;

    /**
     * True while at least one activity is between onActivityStarted and onActivityStopped.
     */
    public boolean isInForeground() {
        return startedCount > 0;
    }
    //</editor-fold>

    private boolean needRelogin = false;

    /**
     * Read and reset by onActivityStarted.
     */
    public void setNeedRelogin(boolean needRelogin) {
        this.needRelogin = needRelogin;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // A stored version below the current one clears consent, including the default 0 on first
        // run: stored 0 against version code 12 sets agree_permission to false.
        int lastVersionCode = (int) PreferenceHelper.get(this, "version", 0);
        if (lastVersionCode < CommonUtils.getVersionCode()) {
            AppSettings.agreePermission = false;
            PreferenceHelper.put(this, "agree_permission", false);
        }

        //初始化是否同意隐私政策
        AppSettings.agreePermission = (boolean) PreferenceHelper.get(this, "agree_permission", false);
        //初始化渠道
        AppSettings.channel = CommonUtils.getUmengChannel();

        PrivacyHelper.INSTANCE.initPrivacy(this);

        cryptoUtils = new CryptographicUtils();
        String externalFilesDir = "";
        // The external storage path is looked up only when MANAGE_EXTERNAL_STORAGE is granted;
        // otherwise initAppinfo gets an empty string.
        if (CommonUtils.hasPermission(MyApplication.getInstance(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            UserSession.checkStoragePermission(this);
            externalFilesDir = UserSession.storagePath;
        }
        cryptoUtils.initAppinfo("1", "baidu", "1", externalFilesDir, this);

        Toaster.init(this);
        Toaster.setDebugMode(false);
        Toaster.setInterceptor(new ToastCallback());


        Logger.init(false, "KLog");

    }


    public void restartApp() {

        // Each tracked activity is finished along with its affinity stack and the list is emptied.
        // The splash screen is then started in a new task, which a start from the Application
        // context requires, before the process is killed.
        if (activities != null && activities.size() > 0) {
            for (Activity activity : activities) {
                activity.finishAffinity();
                activity.finish();
            }
        }
        if (activities != null) {
            activities.clear();
        }

        Intent mStartActivity = new Intent(this, SplashActivity.class);
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mStartActivity);

        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    public void initSdks() {

        SdkInitializer.getInstance().init(this);


        // The list is created before registerActivityLifecycleCallbacks, so the callbacks never
        // see it null.
        activities = new ArrayList<>();

        Unicorn.init(this, "YOUR_UNICORN_APP_KEY", buildYsfOptions(), new UnicornMessageProvider(this));
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        registerActivityLifecycleCallbacks(this);


        FileDownloader.setup(this);
        IdealRecorder.getInstance().init(this);

        // initSdks runs only once the privacy consent is given (SplashActivity), so preInit and
        // initUmeng run every time. "uminit" is only recorded when agree_permission is set.
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", CommonUtils.getUmengChannel());
        if (AppSettings.agreePermission) {
            PreferenceHelper.put(this, "uminit", "1");
        }
        initUmeng();

        // The callback appends every reported OAID, empty or not, to the OAID history. Only a
        // non-empty value is kept in the static field and passed to cryptoUtils as the device id.
        UMConfigure.getOaid(MyApplication.instance, new OnGetOaidListener() {
            @Override
            public void onGetOaid(String oaid) {
                //存入历史
                List<PersonalInfo> list = HistoryRepository.getInstance().getList(HistoryRepository.KEY_OAID);
                PersonalInfo personalInfo = new PersonalInfo();
                personalInfo.time = CommonUtils.formatTimestamp(System.currentTimeMillis() / 1000 + "",
                        "yyyy年MM月dd日  HH:mm:ss");
                personalInfo.content = oaid;
                personalInfo.timestamp = System.currentTimeMillis() + "";
                list.add(personalInfo);
                HistoryRepository.getInstance().saveList(HistoryRepository.KEY_OAID, list);


                if (!TextChecker.isEmpty(oaid)) {
                    // Values longer than 50 characters go through IdFormatter.format first, and
                    // shorter ones are kept unchanged.
                    if (oaid.length() > 50) {
                        MyApplication.oaid = IdFormatter.format(oaid);
                    } else {
                        MyApplication.oaid = oaid;
                    }
                    cryptoUtils.setDeviceId(MyApplication.oaid);
                }
            }
        });
    }

}
