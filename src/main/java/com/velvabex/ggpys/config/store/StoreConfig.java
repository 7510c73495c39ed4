/*
 * Holds remote key-value settings in one shared map and turns each entry into a typed value,
 * falling back to a built-in default when the key is missing or empty. At construction the map is
 * first filled from a cached serialized file. It is then replaced by whatever the loader delivers,
 * and the new map is written back to that file. A timer repeats this fetch while the app is in the
 * foreground. Numeric getters parse the stored string on every call, and pipe-separated getters
 * split it into arrays.
 */
package com.velvabex.ggpys.config.store;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.velvabex.ggpys.MyApplication;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.api.account.ConfigLoader;
import com.velvabex.ggpys.config.stats.RefreshManager;

import common.lib.common.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class StoreConfig {

    /**
     * Replaced on every later getInstance call, so permission checks and the refresh manager use
     * the most recently passed context, while an already created loader keeps the context it was
     * built with.
     */
    private Context context;
    private static StoreConfig instance;
    private static int updateFlag = 0;
    /**
     * Created lazily by whichever of fetchConfig or checkStoreVerifyAd runs first, then reused for
     * every later load.
     */
    ConfigLoader loader;
    /**
     * Swapped as a whole when a load succeeds or the cache file is read; the getters only read
     * from it and never change single keys.
     */
    HashMap<String, String> configMap;

    /**
     * checkStoreVerifyAd calls this once a matching key is found, or after the loader reports
     * either success or failure.
     */
    public interface VerifyCallback {
        void onComplete();
    }

    /**
     * Synchronized, so concurrent first calls build only one instance, which also starts one
     * timer.
     */
    public static synchronized StoreConfig getInstance(Context context) {
        if (instance == null) {
            instance = new StoreConfig(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    public int getConfigVersion() {
        return 1;
    }

    /**
     * configMap must exist before fetchConfig runs, because loadLocalConfig tests it for emptiness
     * to decide whether to read the cache file.
     */
    public StoreConfig(Context context) {
        this.context = context;
        this.configMap = new HashMap();
        fetchConfig();
        Timer timer = new Timer();
        // Delay and period are both read from getRefreshTime once here, so a RefreshTime that
        // arrives later does not change the timer's schedule.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's own thread; in the background it skips the fetch and only
                // marks that a relogin is needed.
                if (MyApplication.getInstance().isInForeground()) {
                    fetchConfig();
                }else{
                    MyApplication.getInstance().setNeedRelogin(true);
                }
            }
        }, getRefreshTime(), getRefreshTime());
    }

    /**
     * Like every numeric getter here, a missing or empty value gives the default, while a
     * non-numeric value makes Integer.parseInt throw NumberFormatException to the caller.
     */
    public int getTextSampleVersion() {
        String version = configMap.get("TextSampleVersion");
        return StringUtil.isNotEmpty(version) ? Integer.parseInt(version) : 0;
    }

    public int getRecordSampleVersion() {
        String version = configMap.get("RecordSampleVersion");
        return StringUtil.isNotEmpty(version) ? Integer.parseInt(version) : 0;
    }

    public int getCharacterPackageVersion() {
        String version = configMap.get("characterPackageVersion");
        return StringUtil.isNotEmpty(version) ? Integer.parseInt(version) : 0;
    }

    public int getAnchorDetailVersion() {
        String version = configMap.get("AnchorDetailVersion");
        return StringUtil.isNotEmpty(version) ? Integer.parseInt(version) : 0;
    }

    public String getAnchorDetailUrl() {
        String url = configMap.get("AnchorDetailUrl");
        return StringUtil.isNotEmpty(url) ? url : "https://cdn-a.sample-host.example/app/anchors.data";
    }

    public int getSvipTextLimit() {
        String textLimitStr = configMap.get("SVIPTextLimit");
        int textLimit;
        // Missing or empty falls back to 100.
        if (!StringUtil.isEmpty(textLimitStr)) {
            textLimit = Integer.parseInt(textLimitStr);
        } else {
            textLimit = 100;
        }

        return textLimit;
    }

    public int getChargeVersion() {
        String version = configMap.get("charge_version");
        return StringUtil.isNotEmpty(version) ? Integer.parseInt(version) : 0;
    }

    public int getSyncTextSize() {
        String textSize = configMap.get("SyncTextSize");
        int size;
        if (StringUtil.isNotEmpty(textSize)) {
            size = Integer.parseInt(textSize);
        } else {
            size = 5000;
        }

        return size;
    }

    public int getRecordPrice() {
        String price = configMap.get("RecordPrice");
        int size;
        if (StringUtil.isNotEmpty(price)) {
            size = Integer.parseInt(price);
        } else {
            size = 10;
        }

        return size;
    }

    public int getLocalMusicPrice() {
        String price = configMap.get("LocalMusicPrice");
        int size;
        if (StringUtil.isNotEmpty(price)) {
            size = Integer.parseInt(price);
        } else {
            size = 50;
        }

        return size;
    }

    public String[] getShowConsumeResourcePacks() {
        String consumes = configMap.get("ShowConsumeResourcePacks");
        // Default pair used both when the key is absent and when the stored value does not split
        // into at least two parts.
        String _consumes = "50|2000";
        if (!StringUtil.isEmpty(consumes)) {
            _consumes = consumes;
        }
        String[] consumeArray = _consumes.split("\\|");

        // For example "80" splits to one element, so the default {"50","2000"} is returned, while
        // "30|900|5" is returned as three elements.
        return consumeArray.length > 1 ? consumeArray : "50|2000".split("\\|");
    }

    public String getCdnUrl() {
        String url = configMap.get("CDNUrl");

        return StringUtil.isEmpty(url) ? "http://cdn-b.sample-host.example/iflytts" : url;
    }

    public String getPrefixShareUrl() {
        String url = configMap.get("prefixShareUrl");

        return StringUtil.isEmpty(url) ? "http://www.sample-host.example/share/index.php" : url;
    }

    public String getHelpZhHansUrl() {
        String url = configMap.get("help_zh_hans");

        return StringUtil.isEmpty(url) ? "http://www.sample-host.example/app/android/help/zh_hans/indexnew.html" : url;
    }

    public String getTextCheck() {
        String textCheck = configMap.get("textCheck");

        return StringUtil.isEmpty(textCheck) ? "porn|terrorism|politics|contraband|abuse" : textCheck;
    }

    public String getNextReleaseVersion() {
        String version = configMap.get("NextReleaseVersion");

        return StringUtil.isEmpty(version) ? "0" : version;
    }

    public String getNewVersionCode() {
        String code = configMap.get("newversioncode");

        return StringUtil.isEmpty(code) ? "0" : code;
    }

    public String getNewVersionDesc() {
        String desc = configMap.get("newversiondesc");

        return StringUtil.isEmpty(desc) ? "" : desc;
    }

    public String getNewVersionUrl() {
        try {
            PackageManager pm = MyApplication.getInstance().getPackageManager();

            // channel
            ApplicationInfo appInfo = pm.getApplicationInfo(MyApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data bundle makes getString throw and lands in the catch, which
            // returns "". A missing channel entry gives null, and concatenation then builds the
            // key "null_newversionurl".
            String channel = appInfo.metaData.getString("UMENG_CHANNEL");

            String key = channel + "_newversionurl";
            String newVersionUrl = configMap.get(key);
            if (StringUtil.isNotEmpty(newVersionUrl)) {
                return newVersionUrl;
            }
            // The channel-specific key wins; the generic key is only consulted when the channel
            // entry is absent or empty.
            newVersionUrl = configMap.get("newversionurl");
            return StringUtil.isEmpty(newVersionUrl) ? "" : newVersionUrl;

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    public int getMaxTextSize() {
        String textSize = configMap.get("MaxTextSize");
        int size;
        if (StringUtil.isNotEmpty(textSize)) {
            size = Integer.parseInt(textSize);
        } else {
            size = 5000;
        }
        return size;
    }

    public String getShareWxAppidNew() {
        String wxAppidNew = configMap.get("ShareWXAppidNew");

        // The default is a single comma-separated string; callers are left to split it.
        return StringUtil.isEmpty(wxAppidNew) ? "YOUR_MINI_PROGRAM_ID,100" : wxAppidNew;
    }

    public int getVipMaxTextSize() {
        String textSize = configMap.get("VipMaxTextSize");
        int size;
        if (StringUtil.isNotEmpty(textSize)) {
            size = Integer.parseInt(textSize);
        } else {
            size = 10000;
        }
        return size;
    }

    public int getSvipMaxTextSize() {
        String textSize = configMap.get("SvipMaxTextSize");
        int size;
        if (StringUtil.isNotEmpty(textSize)) {
            size = Integer.parseInt(textSize);
        } else {
            size = 20000;
        }
        return size;

    }

    public String[] getTextLimits() {
        String limits = configMap.get("textLimit");
        if (!StringUtil.isEmpty(limits)) {
            // Unlike getShowConsumeResourcePacks there is no minimum length check, so a value
            // without a pipe yields a one-element array.
            return limits.split("\\|");
        }

        return "100000|200000|400000|500000".split("\\|");
    }

    public int getShareWxSmallApp() {
        String smallApp = configMap.get("ShareWXSmallApp");
        int value;
        if (StringUtil.isNotEmpty(smallApp)) {
            value = Integer.parseInt(smallApp);
        } else {
            value = 0;
        }

        return value;
    }

    public int getShareWxSmallAppRatio() {
        String smallApp = configMap.get("ShareWXSmallAppRatio");
        int value;
        if (StringUtil.isNotEmpty(smallApp)) {
            value = Integer.parseInt(smallApp);
        } else {
            value = 0;
        }

        return value;
    }

    public String getShareVipSmallId() {
        String shareVipSmallId = configMap.get("getShareVipSmallId");

        if(!StringUtil.isEmpty(shareVipSmallId)){
            return shareVipSmallId;
        }

        return "";
    }

    public String getShareVipSmallPath() {
        String shareVipSmallPath = configMap.get("getShareVipSmallPath");

        if(!StringUtil.isEmpty(shareVipSmallPath)){
            return shareVipSmallPath;
        }

        return "";
    }

    /**
     * Only the exact string "1" enables the flag; "true" or "01" count as disabled, and so does a
     * missing key.
     */
    public boolean isYzsEnabled() {
        String isOpen = configMap.get("YZSEnable");
        if (StringUtil.isEmpty(isOpen)){
            return false;
        }
        return isOpen.equals("1") ? true : false;
    }

    public boolean isYzsEnableNew() {
        String isOpen = configMap.get("YZSEnableNew");
        if (StringUtil.isEmpty(isOpen)){
            return false;
        }
        return isOpen.equals("1") ? true : false;
    }

    public boolean isAliAnchorEnabled() {
        String isOpen = configMap.get("AliAnchorEnable");
        if (StringUtil.isEmpty(isOpen)) {
            return false;
        }
        return isOpen.equals("1") ? true : false;
    }

    /**
     * Unlike the other flags, a missing key means enabled here; only an explicit value other than
     * "1" disables it.
     */
    public boolean isSbcEnabled() {
        String isOpen = configMap.get("SBCEnable");
        if (StringUtil.isEmpty(isOpen)) {
            return true;
        }
        return isOpen.equals("1") ? true : false;
    }

    public String getSensitivityText() {
        String sensitivityText = configMap.get("SensitivityText");
        if (StringUtil.isEmpty(sensitivityText)) {
            return "电子烟|薄熙来";
        }
        return sensitivityText;
    }

    public int getOnlineMusicCount(){
        String onlineMusicCount = configMap.get("OnlineMusicCount");
        return StringUtil.isNotEmpty(onlineMusicCount) ? Integer.parseInt(onlineMusicCount) : 0;
    }

    public int getTextCheckSize() {
        String textCheckSize = configMap.get("textCheckSize");
        int charCount;
        if (StringUtil.isEmpty(textCheckSize)) {
            charCount = 200;
        }else {
            charCount = Integer.parseInt(textCheckSize);
        }

        return charCount;
    }

    /**
     * The default is 31 here and 63 for the share variant below; a stored value replaces it as a
     * whole integer.
     */
    public int getTextCheckFlag() {
        String textCheckFlag = configMap.get("textCheckFlag");
        int textCheckFlagInt;
        if (StringUtil.isEmpty(textCheckFlag)) {
            textCheckFlagInt = 31;
        }else {
            textCheckFlagInt = Integer.parseInt(textCheckFlag);
        }

        return textCheckFlagInt;
    }

    public int getShareTextCheckFlag() {
        String textCheckFlag = configMap.get("shareTextCheckFlag");
        int textCheckFlagInt;
        if (StringUtil.isEmpty(textCheckFlag)) {
            textCheckFlagInt = 63;
        }else {
            textCheckFlagInt = Integer.parseInt(textCheckFlag);
        }

        return textCheckFlagInt;
    }

    public int getCouponTime() {
        String couponTime = configMap.get("getCoupouTime");
        int time;
        if (StringUtil.isEmpty(couponTime)) {
            time = 300;
        }else {
            time = Integer.parseInt(couponTime);
        }

        return time;
    }

    public int getRefreshTime() {
        // The constructor calls this after creating configMap, so this branch matters only if the
        // map were ever set to null.
        if (configMap == null) {
            return 60*1000;
        }
        String time = configMap.get("RefreshTime");
        int intTime;
        if (StringUtil.isEmpty(time)) {
            intTime = 60*1000;
        }else {
            // The stored value is in minutes and may be fractional. For example "1.5" gives 1.5 ×
            // 60000 = 90000 ms, and a missing key gives 60000 ms.
            float timeInt = Float.parseFloat(time);
            intTime = (int) (timeInt * (60 * 1000));
        }

        return intTime;
    }

    public int getFreeSaveTextSize() {
        String textSize = configMap.get("FreeSaveTextSize");
        int size;
        if (StringUtil.isNotEmpty(textSize)) {
            size = Integer.parseInt(textSize);
        } else {
            size = 5000;
        }

        return size;
    }

    public int getSplashAdRefreshTime() {
        String time = configMap.get("SplashADRefreshTime");
        int intTime;
        // The default is 10000 ms, but a stored value is read as minutes, so "0.5" gives 30000 ms.
        if (StringUtil.isEmpty(time)) {
            intTime = 10*1000;
        }else {
            float timeInt = Float.parseFloat(time);
            intTime = (int) (timeInt * (60 * 1000));
        }

        return intTime;
    }
    public void checkStoreVerifyAd(final VerifyCallback callback) {
        // A StoreVerifyAd entry for this version/channel completes at once; otherwise the config is reloaded first
        try {
            PackageManager pm = MyApplication.getInstance().getPackageManager();
            PackageInfo info = pm.getPackageInfo(MyApplication.getInstance().getPackageName(), 0);
            int versionCode = info.versionCode;
            ApplicationInfo appInfo = pm.getApplicationInfo(MyApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
            String channel = appInfo.metaData.getString("UMENG_CHANNEL");

            // Keys go from most to least specific. For example, with versionCode 42 and channel
            // "abc", the lookups are "42_abc_StoreVerifyAd", then "42_StoreVerifyAd", then
            // "StoreVerifyAd".
            String key = versionCode + "_" + channel + "_StoreVerifyAd";
            String storeVerifyAd = configMap.get(key);
            if (StringUtil.isNotEmpty(storeVerifyAd)) {
                callback.onComplete();
                return;
            }
            key = versionCode + "_StoreVerifyAd";
            storeVerifyAd = configMap.get(key);
            if (StringUtil.isNotEmpty(storeVerifyAd)) {
                callback.onComplete();
                return;
            }
            storeVerifyAd = configMap.get("StoreVerifyAd");
            if (StringUtil.isNotEmpty(storeVerifyAd)) {
                callback.onComplete();
                return;
            }

        } catch (Exception e) {
            // Any failure reading package info, including a missing meta-data bundle, skips the
            // remaining lookups and falls through to a fresh load.
            e.printStackTrace();
        }


        if (loader == null) {
            loader = new ConfigLoader(context);
        }
        // The callback fires on both outcomes, so a failed load still lets the caller proceed with
        // the current map.
        loader.load(new ConfigLoader.LoaderCallback() {
            @Override
            public void onFailed(String message) {
                StoreConfig.updateFlag = StoreConfig.updateFlag;
                callback.onComplete();
            }

            @Override
            public void onLoaded(HashMap<String, String> map) {
                // The map is swapped before the callback so the caller already sees the new
                // values; the file is written only afterwards.
                configMap = map;
                callback.onComplete();
                saveLocalConfig(map);
            }
        });
    }


    public void fetchConfig() {
        if (loader == null) {
            loader = new ConfigLoader(context);
        }
        // Synchronous cache read first, so getters return cached values until the asynchronous
        // load delivers, but only if nothing filled is in memory yet.
        loadLocalConfig();
        loader.load(new ConfigLoader.LoaderCallback() {
            @Override
            public void onFailed(String message) {
                StoreConfig.updateFlag = StoreConfig.updateFlag;
            }

            @Override
            public void onLoaded(HashMap<String, String> map) {
                // update config
                configMap = map;
                // The cache file is rewritten on every successful load, so the next start reads
                // the latest map.
                saveLocalConfig(map);


                // Dependent data is refreshed only after the map has been replaced and saved,
                // never on failure.
                RefreshManager.getInstance(context).refresh();
            }
        });
    }

    /**
     * Returns true only when the file was read and cast successfully. A false result leaves either
     * the existing map, an empty map, or whatever state followed a failed read.
     */
    private boolean loadLocalConfig() {
        // The file is read only when no map or only an empty map is in memory, so a filled map
        // already held is never replaced by the cached file.
        if (configMap != null && !configMap.isEmpty()) {
            return false;
        }
        // 如果没有外部存储权限，则不读本地配置文件
        if (!CommonUtils.hasPermission(context, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            return false;
        }

        // Set before the file check, so a missing file or a failed read leaves an empty map rather
        // than null, and the next fetch may try the file again.
        configMap = new HashMap<String, String>();
        String filePath = StoragePaths.getDataDir() + "graycontrol.data";
        File file = new File(filePath);
        if (file.exists()) {
            try (FileInputStream fis = new FileInputStream(file);
                 ObjectInputStream is = new ObjectInputStream(fis) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        String name = desc.getName();
                        // Only HashMap and String class names may be resolved. Any other class in
                        // the stream throws InvalidClassException, which the catch turns into a
                        // false return.
                        if (!HashMap.class.getName().equals(name) && !String.class.getName().equals(name)) {
                            throw new InvalidClassException(name, "Unexpected class in config file");
                        }
                        return super.resolveClass(desc);
                    }
                }) {
                // Unchecked cast: entries are assumed to be String to String, as written by
                // saveLocalConfig.
                configMap = (HashMap<String, String>) is.readObject();
                return true;
            } catch (Exception e ) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Does nothing without the storage permission, so without it the config lives only in memory
     * and is fetched again on each start.
     */
    private void saveLocalConfig(HashMap<String, String> config) {
        // 如果没有外部存储权限，则不保存本地配置文件
        if (!CommonUtils.hasPermission(context, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            return;
        }
        try{
            // The file name is appended directly to the data directory string, the same way
            // loadLocalConfig builds its path.
            File file = new File(StoragePaths.getDataDir());
            if(!file.exists()){
                // mkdir creates only the last directory level, and its result is not checked; a
                // missing parent surfaces as an IOException when the stream is opened.
                file.mkdir();
            }
            file = new File(StoragePaths.getDataDir() + "graycontrol.data");
            if (file.exists()) {
                // The old file is removed before writing, so a failed write leaves no cache file
                // and the next cold start begins with an empty map.
                file.delete();
            }
            try (FileOutputStream fos = new FileOutputStream(StoragePaths.getDataDir() + "graycontrol.data");
                 ObjectOutputStream os = new ObjectOutputStream(fos)) {
                os.writeObject(config);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
