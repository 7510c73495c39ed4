/*
 * Static helpers for a media app: startup setup, a weighted random pick, customer-service login
 * with retries, device-id resolution, storage and audio file preparation, consent and permission
 * dialogs, and text, number and time formatting. init runs first: it creates the storage folders,
 * loads shared managers, writes the stored device id to disk and posts refresh events. The
 * customer-service entry point and retrySetUserInfo call each other, passing an attempt index,
 * until the chat opens or the index passes 3. showVersionDialog and showAgreementDialog share one
 * static dialog, and the two throttle checks keep state in public static timestamps.
 */
package com.velvabex.ggpys.bl.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.hwangjr.rxbus.RxBus;
import com.mingyang.jni.curl.utils.CryptographicUtils;
import com.mingyang.jni.curl.utils.Misc;
import com.qiyukf.nimlib.sdk.RequestCallback;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.velvabex.ggpys.DeviceInfoCollector;
import com.velvabex.ggpys.MyApplication;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.base.callback.ActionCallback;
import com.velvabex.ggpys.base.callback.ChoiceDialogListener;
import com.velvabex.ggpys.media.command.AudioConverter;
import com.velvabex.ggpys.model.user.UserSession;
import com.velvabex.ggpys.bl.bizinterface.model.KFBean;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.bl.tts.AnchorManager;
import com.velvabex.ggpys.bl.tts.SamplesManager;
import com.velvabex.ggpys.dialog.MessageDialog;
import com.velvabex.ggpys.dialog.PrivacyDialog;
import com.velvabex.ggpys.support.update.AppUpdater;
import com.velvabex.ggpys.ui.usercenter.LoginActivity;
import com.velvabex.ggpys.ui.usercenter.PreLoginActivity;

import lib.log.debug.ErrorLogger;
import lib.util.core.CommandBuilder;
import AnchorHelper.ErrorTips.AnchorHelper.PreferenceHelper;
import core.util.common.text.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具类
 */
public class CommonUtils {
    /**
     * Shared by showVersionDialog and showAgreementDialog; each dismisses whatever dialog is
     * stored here before showing its own, so only one of them is on screen at a time.
     */
    private static MessageDialog dialog;
    /**
     * Last time, in epoch milliseconds, that shouldShowAgain opened a new window; it starts at 0,
     * so the first check sees a very large interval.
     */
    public static long lastAlertTime;
    /**
     * Set to the current time on every isWithinInterval call, whatever that call returns.
     */
    public static long lastThrottleTime;
    /**
     * The permissions that checkStoragePermission tests; it sets its flag when none of them is
     * granted.
     */
    static String[] requiredPermissions = new String[]{
            android.Manifest.permission.MANAGE_EXTERNAL_STORAGE,
    };


    /**
     * Order matters: the directories are created before anything writes under the storage root,
     * and the device id read from preferences is then written into the device file there. The
     * "init_sdcard" refresh event is posted last, after the logged-in branch.
     */
    public static void init(Context context) {
        createAppDirectories();
        DeviceInfoCollector.getInstance().collectDeviceInfo();
        AnchorManager.instance().loadAnchors();
        SamplesManager.instance().onRefresh("text");
        Misc.copyCertFile(context);
        // Resets the storage-refusal flag on each start; showStoragePermissionDialog sets it to
        // true again.
        PreferenceHelper.put(context, "refuse_sdcard", false);
        String device_id = (String) PreferenceHelper.get(MyApplication.getInstance(), "device_id", "");
        FileUtils.writeFile(StoragePaths.getDeviceDir(), device_id, false);
        // For a logged-in session this clears the session, hands the session's userId to
        // CryptographicUtils and posts a "userinfo" refresh event.
        if (UserSession.getInstance(context).isLoggedIn()) {
            UserSession.getInstance(context).clear();
            new CryptographicUtils().setUserId(UserSession.getInstance(context).userId, context);
            RxBus.get().post("refresh", new VoiceTaskHolder("userinfo"));
        }
        RxBus.get().post("refresh", new VoiceTaskHolder("init_sdcard"));
    }

    /**
     * Input is "key,weight|key,weight|..." where each weight must parse as an integer. After
     * sorting by weight, the weights become running totals, and a random seed in 0..99 picks the
     * first key whose total is at least the seed. For "a,30|b,70", the totals are a=30 and b=100,
     * so seeds 0 to 30 give a and 31 to 99 give b. If every total is below the seed, the fixed
     * fallback string is returned.
     */
    public static String pickWeightedKey(String data) {
        String[] proData = data.split("\\|");
        // 冒泡排序
        for (int i = 0; i < proData.length - 1; i++) {
            for (int j = 1; j < proData.length - i; j++) {
                Double s1 = Double.valueOf(Double.parseDouble(proData[j - 1].split(",")[1]));
                Double s2 = Double.valueOf(Double.parseDouble(proData[j].split(",")[1]));
                if (s1.compareTo(s2) > 0) {
                    String temp = proData[j - 1];
                    proData[j - 1] = proData[j];
                    proData[j] = temp;
                }
            }
        }
        // 累加概率
        for (int i = 1; i < proData.length; i++) {
            // proData[i-1] already holds a running total from the previous pass, so each entry
            // ends up with the sum of all weights up to and including itself.
            int count = Integer.parseInt(proData[i - 1].split(",")[1]) + Integer.parseInt(proData[i].split(",")[1]);
            proData[i] = proData[i].split(",")[0] + "," + count;
        }
        // nextInt(100) returns 0 to 99, so the weights should add up to 100 for the odds to match
        // them.
        int seed = new Random().nextInt(100);
        for (int i = 0; i < proData.length; i++) {
            if (seed <= Integer.parseInt(proData[i].split(",")[1])) {
                return proData[i].split(",")[0];
            }
        }
        return "WECHAT_ACCOUNT_ID_PLACEHOLDER";
    }

    /**
     * Clears the chat user by passing null, marks the stored id as "1" (no user bound) and calls
     * openCustomerService again with index + 1. If the clear call fails, nothing more happens and
     * no chat opens.
     */
    private static void retrySetUserInfo(int index,
                                         Context context) {
        Unicorn.setUserInfo(null, new RequestCallback<Void>() {
            public void onSuccess(Void param) {
                PreferenceHelper.put(context, "UnicornId", "1");
                openCustomerService(index + 1, context);
            }

            public void onFailed(int code) {
            }

            public void onException(Throwable exception) {
            }
        });
    }

    /**
     * Uses FFmpeg's null audio source to write a 0.1-second, 16 kHz mono silent MP3 at the storage
     * root, only when that file is missing. The trailing -y lets FFmpeg overwrite its output.
     */
    public static void ensureSilenceFile() {
        String filePath = StoragePaths.getRootDir() + "delay.mp3";
        if (!new File(filePath).exists()) {
            FFmpeg.execute(" -f lavfi -t 0.1 -i anullsrc=16000:cl=mono -ac 1 -ar 16000 " + StoragePaths.getRootDir() + "delay.mp3 -y");
        }
    }
    /**
     * Stored "UnicornId" is "1" when no chat user is bound; otherwise it holds the bound id. If
     * the stored value is "1" or there is no login, it registers the user (or a random UUID) and
     * opens the chat on success. If the stored id already equals the login, it opens the chat
     * directly. Any other stored id is cleared through retrySetUserInfo. Each retry raises index,
     * and past 3 the method returns without opening.
     */
    public static void openCustomerService(int index, Context context) {
        if (index > 3) {
            return;
        }
        String ext = (String) PreferenceHelper.get(context, "UnicornId", "1");
        String userId = UserSession.getInstance(context).userId;
        if (StringUtils.isEmpty(userId) || ext.equals(userId) || "1".equals(ext)) {
            if (ext.equals("1") || StringUtils.isEmpty(userId)) {
                YSFUserInfo ysfUserInfo = new YSFUserInfo();
                // With no login, a fresh random UUID is used, so each anonymous attempt registers
                // as a different chat user.
                ysfUserInfo.userId = !StringUtils.isEmpty(userId) ? userId : UUID.randomUUID().toString();
                ysfUserInfo.authToken = "auth-token-from-user-server";
                List<KFBean> list = new ArrayList<>();
                list.add(new KFBean("real_name", context.getString(R.string.app_name) + "_Android"));
                int label = 0;
                String value = StringUtils.isEmpty(userId) ? "未登录" : userId;
                list.add(new KFBean(label, "account", "账号", value));
                // The extra profile fields go to the chat SDK as a JSON array: the app name with
                // "_Android" appended, and the account id or the "未登录" placeholder.
                ysfUserInfo.data = JsonUtils.toJson(list);
                Unicorn.setUserInfo(ysfUserInfo, new RequestCallback<Void>() {
                    public void onSuccess(Void param) {
                        // Storing the registered id makes the next call with the same login take
                        // the direct-open branch.
                        PreferenceHelper.put(context, "UnicornId", ysfUserInfo.userId);
                        ConsultSource source = new ConsultSource("来源页面的url", "来源页面标题", "来源扩展参数");
                        Unicorn.openServiceActivity(context, "智能客服", source);
                    }

                    public void onFailed(int code) {
                        retrySetUserInfo(index, context);
                    }

                    public void onException(Throwable exception) {
                        retrySetUserInfo(index, context);
                    }
                });
            } else {
                ConsultSource source = new ConsultSource("来源页面的url", "来源页面标题", "来源扩展参数");
                Unicorn.openServiceActivity(context, "智能客服", source);
                return;
            }
        } else {
            retrySetUserInfo(index, context);
        }
    }

    /**
     * Returns false when there is no active network, or when the active one reports that it is not
     * available.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        return mNetworkInfo != null && mNetworkInfo.isAvailable();
    }

    /**
     * Returns true when none of the listed permissions is granted and false when at least one is.
     * The same value is also stored in PermissionFlags.noneGranted.
     */
    public static boolean checkStoragePermission(Context context) {
        List<String> grantedPermissions = new ArrayList<>();
        for (String permission : requiredPermissions) {
            if (CommonUtils.hasPermission(context, permission)) {
                grantedPermissions.add(permission);
            }
        }
        if (grantedPermissions.isEmpty()) {
            PermissionFlags.noneGranted = true;
        } else {
            PermissionFlags.noneGranted = false;
        }
        return PermissionFlags.noneGranted;
    }


    private static final char[] ALPHANUMERIC =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

    /**
     * Builds 32 characters, each drawn from the 62 letters and digits above, and stores the result
     * under "device_id" so later getDeviceId calls find it in preferences.
     */
    private static String generateRandomDeviceId(Context context) {
        Random random = new Random();
        StringBuilder id = new StringBuilder(32);
        for (int i = 0; i < 32; i++) {
            id.append(ALPHANUMERIC[random.nextInt(ALPHANUMERIC.length)]);
        }
        PreferenceHelper.put(context, "device_id", id.toString());
        return id.toString();
    }

    /**
     * Each folder is made with mkdirs, which also creates missing parents; folders that already
     * exist are left alone. The mkdirs results are not checked.
     */
    public static void createAppDirectories() {
        StoragePaths.ensureRootDir();
        File imageDir = new File(StoragePaths.getImageDir());
        if (!imageDir.exists()) imageDir.mkdirs();
        File videoDir = new File(StoragePaths.getVideoDir());
        if (!videoDir.exists()) videoDir.mkdirs();
        File audioDir = new File(StoragePaths.getAudioDir());
        if (!audioDir.exists()) audioDir.mkdirs();
        File tempDir = new File(StoragePaths.getTempDir());
        if (!tempDir.exists()) tempDir.mkdirs();
        File recordDir = new File(StoragePaths.getRecordDir());
        if (!recordDir.exists()) recordDir.mkdirs();
        File downloadDir = new File(StoragePaths.getDownloadDir());
        if (!downloadDir.exists()) downloadDir.mkdirs();
        File delayDir = new File(StoragePaths.getDelayDir());
        if (!delayDir.exists()) delayDir.mkdirs();
        File musicDir = new File(StoragePaths.getRootDir());
        if (!musicDir.exists()) musicDir.mkdirs();
        File delayCacheDir = new File(StoragePaths.getRootDir() + ".delay/");
        if (!delayCacheDir.exists()) delayCacheDir.mkdirs();
    }

    /**
     * The context must be an Activity, because it is cast to one to check isFinishing. A null or
     * finishing context returns after any earlier shared dialog has been dismissed. The single
     * button closes the dialog and starts the app updater.
     */
    public static void showVersionDialog(Context context) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (context == null) {
            return;
        }
        if (((Activity) context).isFinishing()) {
            return;
        }
        dialog = new MessageDialog(context);
        dialog.setTitle("温馨提示");
        dialog.setMessage("请升级版本");
        dialog.setPositiveButton("当前版本不可用,请升级版本", R.drawable.bg_tip, R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                new AppUpdater(context).startUpdate();
            }
        });
        dialog.show();
    }

    /**
     * Returns true when the previous call was less than duration ms ago. With duration 500, calls
     * at t=0 and t=300 give true for the second call, and a third at t=900 gives false. Every call
     * moves the timestamp, so steady calls keep returning true.
     */
    public static boolean isWithinInterval(int duration) {
        long now = System.currentTimeMillis();
        long interval = now - lastThrottleTime;
        lastThrottleTime = now;
        return ((interval > 0) && interval < duration);
    }

    public static boolean containsWhitespace(String input) {
        Pattern pattern = Pattern.compile("\\s+");
        return pattern.matcher(input).find();
    }

    /**
     * Formats with a DecimalFormat pattern and HALF_UP rounding, so pattern "0" turns "2.5" into
     * "3" instead of the default half-even "2". The number string must parse as a double.
     */
    public static String formatNumber(String format, String number) {
        DecimalFormat decimalFormat = new DecimalFormat(format);
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        return decimalFormat.format(Double.parseDouble(number));
    }


    /**
     * The "refuse_camera" flag is set to true before the dialog shows, so it stays true whether or
     * not the user agrees; agreeing only runs the callback.
     */
    public static void showCameraPermissionDialog(Context context,
                                                  final ActionCallback callback) {
        PreferenceHelper.put(context, "refuse_camera", true);
        MessageDialog dialog = new MessageDialog(context);
        dialog.setTitle("使用提示");
        dialog.setMessage("存储权限用于打开相机进行拍照");
        dialog.setNegativeButton("不同意", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceHelper.put(context, "refuse_camera", true);
            }
        });
        dialog.setPositiveButton("同意", 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onAction();
            }
        });
        dialog.show();
    }

    /**
     * Returns true while less than duration ms have passed since lastAlertTime. Only when more
     * than duration has passed does it move lastAlertTime to now and return false. An interval
     * exactly equal to duration returns false without moving the timestamp.
     */
    public static boolean shouldShowAgain(int duration) {
        long now = System.currentTimeMillis();
        long interval = now - lastAlertTime;
        if ((interval > 0) && interval < duration) {
            return true;
        } else if (interval > duration) {
            lastAlertTime = now;
        }
        return false;
    }

    /**
     * Newlines are first turned into spaces because String.matches needs the whole input to match
     * and "." does not match line terminators. True if the text has a CJK ideograph in the range
     * U+4E00 to U+9FA5, an ASCII digit, or an ASCII letter.
     */
    public static boolean containsWordCharacters(String input) {
        String temp = input.replaceAll("\r\n", " ").replaceAll("\n", " ");
        boolean containsNumbers = temp.matches(".*[0-9].*");
        boolean containsLetters = temp.matches(".*[a-zA-Z].*");
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(temp);
        if (m.find()) {
            return true;
        }
        return containsNumbers || containsLetters;
    }

    /**
     * Matches serviceName against the full class name of each running service that ActivityManager
     * reports.
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (services.size() <= 0) {
            return false;
        }
        for (int i = 0; i < services.size(); i++) {
            ActivityManager.RunningServiceInfo runningServiceInfo = services.get(i);
            if (runningServiceInfo.service.getClassName().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lines are joined with no separator, so line breaks in the asset are lost. An IOException is
     * printed and whatever was read so far, possibly "", is returned.
     */
    public static String readAssetText(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        String line;
        try {
            AssetManager assetManager = context.getAssets();
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open((fileName))))) {
                while ((line = bf.readLine()) != null) {
                    builder.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    public static String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * Counts above 10000 are shown in units of 万 (ten thousand) with two truncated decimals: 12345
     * gives 1 and 23, so "1.23万"; 10500 gives 1 and 5, padded to "1.05万". A count of exactly 10000
     * or less is returned as plain digits.
     */
    public static String formatCount(int count) {
        if (count > 10000) {
            int wan = count / 10000;
            int qian = count % 10000 / 100;
            if (qian < 10) {
                return wan + ".0" + qian + "万";
            } else return wan + "." + qian + "万";
        }
        return count + "";
    }

    public static boolean hasPermission(Context context, String permission) {
        return PermissionRequester.isGranted(context, permission);
    }

    /**
     * A null activity is logged and ignored. When the stored "isWeixinInstalled" flag is true, the
     * pre-login screen opens; otherwise the regular login screen opens.
     */
    public static void goToLogin(Activity activity) {
        if (activity == null) {
            ErrorLogger.logError("activity is null");
            return;
        }
        if ((Boolean) PreferenceHelper.get(activity, "isWeixinInstalled", false)) {
            PreLoginActivity.start(activity);
        } else {
            LoginActivity.start(activity);
        }
    }

    /**
     * The refuse flag is set to true as soon as the dialog is shown; agreeing runs the callback
     * and does not reset the flag.
     */
    public static void showStoragePermissionDialog(Context context,
                                                   final ActionCallback callback) {
        PreferenceHelper.put(context, "refuse_sdcard", true);
        MessageDialog dialog = new MessageDialog(context);
        dialog.setTitle("使用提示");
        dialog.setMessage("存储权限用于将合成作品存储到存储卡,保存您的作品");
        dialog.setNegativeButton("不同意", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceHelper.put(context, "refuse_sdcard", true);
            }
        });
        dialog.setPositiveButton("同意", 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onAction();
            }
        });
        dialog.show();
    }

    /**
     * Wraps the caller's callback in a new one, so the privacy dialog's confirmation runs it.
     */
    public static void showDialogWithCallback(Context context, final ActionCallback callback) {
        PrivacyDialog dialog = new PrivacyDialog(context);
        dialog.setCallback(new ActionCallback() {
            @Override
            public void onAction() {
                callback.onAction();
            }
        });
        dialog.show();
    }

    /**
     * On API 21 and above, the layout extends under a fully transparent status bar. On API 19 and
     * 20, translucent status and navigation flags are used instead. Older versions are left
     * unchanged.
     */
    public static void setTransparentStatusBar(Activity activity) {
        int version = android.os.Build.VERSION.SDK_INT;
        if (version >= 21) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (version >= 19) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Each char below 32 and DEL (0x7F) becomes a space, so the length stays the same. Null or
     * empty input gives "".
     */
    public static String replaceControlChars(String str) {
        if (str == null || str.length() <= 0) {
            return "";
        }
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] < 32 || chars[i] == '\u007F') {
                chars[i] = ' ';
            }
        }
        return new String(chars);
    }

    /**
     * The context must be an Activity, because its decor view is used to post the task. The 100 ms
     * delay lets the window settle before the keyboard is hidden for the given view's window
     * token.
     */
    public static void hideKeyboardDelayed(final Context context, final View view) {
        ((Activity) context).getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager)
                        context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }, 100);
    }

    /**
     * Accepts exactly 11 digits that start with 1 followed by a digit from 3 to 9.
     */
    public static boolean isValidPhone(String mobile) {
        if (TextUtils.isEmpty(mobile)) return false;
        else return mobile.matches("[1][3456789]\\d{9}");
    }

    /**
     * Parses with the given pattern and keeps the first 10 digits of the epoch milliseconds, which
     * for a 13-digit value means dropping the last three. Returns null when parsing fails.
     */
    public static String parseDateToSeconds(String dateString, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        Date date = null;
        String timestamp = null;
        try {
            date = dateFormat.parse(dateString);
            long timeMillis = date.getTime();
            timestamp = String.valueOf(timeMillis).substring(0, 10);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * Declining stores true under the caller's key, and agreeing runs the callback; the dialog is
     * a local one, not the shared field.
     */
    public static void showTipDialog(Context context, String content,
                                     String key, final ActionCallback callback) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setTitle("使用提示");
        dialog.setMessage(content);
        dialog.setNegativeButton("不同意", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceHelper.put(context, key, true);
            }
        });
        dialog.setPositiveButton("同意", 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onAction();
            }
        });
        dialog.show();
    }

    public static boolean isEmptyString(String message) {
        return TextUtils.isEmpty(message);
    }

    /**
     * The id comes from the first source that has one: the OAID, then the stored preference, then
     * the device file on storage (read only with the manage-storage permission), and finally a new
     * random id. The OAID and a value read from the file are both written back to preferences.
     */
    public static String getDeviceId(Context context) {
        String deviceId = MyApplication.getOaid();
        if (StringUtils.isEmpty(deviceId)) {
            deviceId = (String) PreferenceHelper.get(context, "device_id", "");
            if (StringUtils.isEmpty(deviceId)) {
                if (hasPermission(context, android.Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    if (FileUtils.fileExists(StoragePaths.getDeviceDir())) {
                        deviceId = FileUtils.readTextFile(StoragePaths.getDeviceDir());
                        PreferenceHelper.put(context, "device_id", deviceId);
                    } else {
                        deviceId = generateRandomDeviceId(context);
                    }
                } else {
                    deviceId = generateRandomDeviceId(context);
                }
            }
        } else {
            PreferenceHelper.put(context, "device_id", deviceId);
        }
        return deviceId;
    }

    /**
     * When deviceId is non-empty, the joined file text is decrypted with it as the key; otherwise
     * the text is returned as read. Lines are joined with no separators, and any exception yields
     * "".
     */
    public static String readFileContent(String path, String deviceId) {
        String txtConetent = "";
        try {
            StringBuilder content = new StringBuilder();
            File file = new File(path);
            InputStream is = new FileInputStream(file);
            InputStreamReader reader = new InputStreamReader(is);
            BufferedReader bufferedReader = new BufferedReader(reader);
            String lineTxt;
            while ((lineTxt = bufferedReader.readLine()) != null) {
                content.append(lineTxt);
            }
            is.close();
            if (!StringUtils.isEmpty(deviceId)) {
                txtConetent = CipherUtils.decrypt(content.toString(), deviceId);
            } else {
                txtConetent = content.toString();
            }
        } catch (Exception ignored) {
        }
        return txtConetent;
    }

    /**
     * Values at or below zero become 0.1. The file name is the value times ten, truncated: 0.5
     * gives ".delay/5.mp3" and 1.25 gives "12.mp3". The audio is generated only when that file is
     * missing.
     */
    public static void ensureDelayAudio(float value) {
        if (value <= 0) {
            value = 0.1f;
        }
        int intValue = (int) (value * 10);
        String filePath = StoragePaths.getRootDir() + ".delay/" + intValue + ".mp3";
        if (!new File(filePath).exists()) {
            AudioConverter.convert(filePath,
                    CommandBuilder.buildCommand(value + "", "1",1));
        }
    }

    /**
     * Timestamp must be whole seconds as a decimal string; it is multiplied by 1000 to get
     * milliseconds. An empty pattern falls back to "yyyy-MM-dd HH:mm:ss", and an empty timestamp
     * gives "".
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatTimestamp(String timestamp, String pattern) {
        if (TextUtils.isEmpty(timestamp)) {
            return "";
        }
        if (TextUtils.isEmpty(pattern)) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }

        SimpleDateFormat dataFormat = new SimpleDateFormat(pattern);
        return dataFormat.format(new Date(Long.valueOf(timestamp) * 1000));
    }

    /**
     * Reads the channel name from the application's manifest meta-data. The fixed fallback is
     * returned only when the package lookup throws NameNotFoundException.
     */
    public static String getUmengChannel() {
        try {
            ApplicationInfo info = MyApplication.getInstance().getPackageManager().
                    getApplicationInfo(MyApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "umeng";
    }

    /**
     * An Activity counts as alive until it is finishing, a Service while it is in the
     * running-services list, and an Application always. A null context or any other kind gives
     * false.
     */
    public static boolean isContextAlive(Context context) {
        if (context != null) {
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    return true;
                }
            } else if (context instanceof Service) {
                boolean isAlive = CommonUtils.isServiceRunning(context, context.getClass().getName());
                if (isAlive) {
                    return true;
                }
            } else if (context instanceof Application) {
                return true;
            }
        }
        return false;
    }

    public static void showToast(Context context,
                                 String content) {
        PermissionRequester.showToast(context, content);
    }

    /**
     * Pushes the view's content below the status bar by setting its top padding to the height from
     * getStatusBarHeight and its other padding to zero.
     */
    public static void applyStatusBarPadding(Context context, View view) {
        int statusBarHeight = getStatusBarHeight(context);
        view.setPadding(0, statusBarHeight, 0, 0);
    }

    /**
     * Type 1 uses the "wechat_pay_tip" key and any other type uses "alipay_pay_tip". Once the user
     * has agreed, later calls report 1 to the listener without showing a dialog. A refusal is not
     * stored, so the dialog appears again next time.
     */
    public static void showPayTipDialog(final Activity activity, int type, final ChoiceDialogListener listener) {
        if (type == 1) {
            boolean isSwitch = (boolean) PreferenceHelper.get(activity, "wechat_pay_tip", false);
            if (isSwitch) {
                listener.onChoice(1);
            } else {
                showAgreementDialog(activity, "为实现让用户在"
                                + activity.getString(R.string.app_name) + "应用中使用"
                                + "微信支付功能，微信会收集用户发起支付时"
                                + activity.getString(R.string.app_name) + "应用生成的微信支付订单标识并向微信APP传输，并在用户进行支付操作后向"
                                + activity.getString(R.string.app_name) + "应用传输本次支付是否成功的状态信息。请注意，微信支付功能由财付通支付科技"
                                + "有限公司（下称“财付通公司”）提供服务。如需进一步了解微信支付功能的隐私政策"
                                + "，请在浏览器打开以下链接进行查看：\n"
                                + " https://posts.tenpay.com/posts/18ed0968618e3db204d4931651708953.html " ,
                        "不同意", "同意", new ChoiceDialogListener() {
                            @Override
                            public void onChoice(int which) {
                                if (which == 1) {
                                    PreferenceHelper.put(activity, "wechat_pay_tip", true);
                                    listener.onChoice(1);
                                } else {
                                    listener.onChoice(0);
                                }
                            }
                        });
            }
        } else {
            boolean isSwtich = (boolean) PreferenceHelper.get(activity, "alipay_pay_tip", false);
            if (isSwtich) {
                listener.onChoice(1);
            } else {
                showAgreementDialog(activity,
                        activity.getString(R.string.app_name)
                                + "应用中使用支付宝支付功能，为了保障您的账户和资金安全以及支付服务的安全稳定运行，"
                                + "同时为了履行反洗钱、反恐怖融资、反电信网络诈骗等法定义务，支付宝需要收集和使用您的下列个人信息："
                                + "不可变更设备唯一标识、可变更设备唯一标识、基本设备信息、软件安装列表以及网络信息。"
                                + "为实现网络链路的选择和优化，以提升用户体验，支付宝需要收集和使用网络信息。"
                                + "如需进一步了解支付宝支付功能的隐私政策，请在浏览器打开以下链接进行查看：\n"
                                + " https://opendocs.alipay.com/common/02kiq3",
                        "不同意", "同意", new ChoiceDialogListener() {
                            @Override
                            public void onChoice(int which) {
                                if (which == 1) {
                                    PreferenceHelper.put(activity, "alipay_pay_tip", true);
                                    listener.onChoice(1);
                                } else {
                                    listener.onChoice(0);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Replaces any shared dialog that is showing. The listener gets 0 for the negative button and
     * 1 for the positive one, and the dialog is dismissed after the listener runs. A null context
     * is logged and nothing is shown.
     */
    public static void showAgreementDialog(Context context, String content, String options, String confirmOptions, final ChoiceDialogListener listener) {
        if (context == null) {
            ErrorLogger.logError("content is null");
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new MessageDialog(context);
        dialog.setTitle("温馨提示");
        dialog.setMessage(content);
        dialog.setNegativeButton(options, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onChoice(0);
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(confirmOptions, R.drawable.bg_tip_left, R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onChoice(1);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Looks up the platform's status_bar_height dimension and returns it in pixels, or -1 when the
     * resource id is not found.
     */
    public static int getStatusBarHeight(Context context) {
        int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return identifier > 0 ? context.getResources().getDimensionPixelSize(identifier) : -1;
    }

    /**
     * An empty path reads the raw resource; otherwise the file is read, and both get the same
     * skip. The caller owns the returned stream and must close it.
     */
    public static InputStream openAudioStream(String customAudioPath,
                                              int defaultResId) throws IOException {
        final InputStream inStream;
        // 跳过 44 字节的文件头
        if (StringUtils.isEmpty(customAudioPath)) {
            inStream = MyApplication.getInstance().getResources().openRawResource(defaultResId);
            inStream.skip(44L);
        } else {
            inStream = new FileInputStream(customAudioPath);
            inStream.skip(44L);
        }
        return inStream;
    }

    /**
     * Lengths under 1000 give 10, under 5000 give 20, under 10000 give 30 and under 15000 give 40;
     * anything at 15000 or above gives 15.
     */
    public static int getPlaybackRate(int length) {
        if (length < 1000) return 10;
        if (length < 5000) return 20;
        if (length < 10000) return 30;
        if (length < 15000) return 40;
        return 15;
    }

    /**
     * Steps from 70 through 80 and 85 up to 90 as the length crosses 1000, 5000 and 10000.
     */
    public static int getQualityForSize(int length) {
        if (length < 1000) return 70;
        if (length < 5000) return 80;
        if (length < 10000) return 85;
        return 90;
    }

    /**
     * Returns a fixed constant instead of reading the package's version info.
     */
    public static int getVersionCode() {
        return 1112;
    }

    /**
     * A startTime of 0 is treated as 1. Returns 1 when totalSize is below duration; otherwise it
     * computes (totalSize − info·1000 − start·1000 + trimEnd·1000) / (duration + trimEnd·1000),
     * truncated. With duration 10000, totalSize 30000, info 2, trimEnd 1 and startTime 0, that is
     * 28000 / 11000, which gives 2.
     */
    public static int calculateProgress(long duration, long totalSize, float info,
                                        float trimEnd, float startTime) throws IOException {
        float effectiveEnd = (startTime == 0) ? 1 : startTime;
        if (totalSize < duration) {
            return 1;
        }
        return (int) ((totalSize - (info * 1000) - (effectiveEnd * 1000) + (trimEnd * 1000)) / (duration + (trimEnd * 1000)));
    }
}
