/*
 * Gathers a description of the running device and records parts of it in a local history.
 * collectDeviceInfo fills the shared singleton's deviceInfo and deviceKey fields and appends dated
 * entries to the HistoryRepository lists. getDetail then hands deviceInfo to error reports,
 * returning an empty string if collection has not run yet.
 */
package com.velvabex.ggpys;

import android.content.pm.PackageManager;
import android.os.Build;

import com.velvabex.ggpys.bl.bizinterface.model.PersonalInfo;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.ui.personal.HistoryRepository;

import java.util.List;

import AnchorHelper.ErrorTips.AnchorHelper.AppContext;
import AnchorHelper.ErrorTips.AnchorHelper.SignatureUtils;

public class DeviceInfoCollector {

    public String deviceInfo;
    public String deviceKey;


    /**
     * Looks up the app's own package and returns null, after printing the stack trace, when the
     * package manager cannot find it.
     */
    private String getVersionName() {
        try {
            String pkName = MyApplication.getInstance().getPackageName();
            return
                    MyApplication.getInstance().getPackageManager().
                            getPackageInfo(pkName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static DeviceInfoCollector instance;

    /**
     * Creates the single instance on the first call, and later calls return the same object, so
     * the fields set by collectDeviceInfo are visible to every caller.
     */
    public static DeviceInfoCollector getInstance() {
        if (instance == null) {
            instance = new DeviceInfoCollector();
        }
        return instance;
    }

    /** The collected device description, appended to error reports. */
    public String getDetail() {
        return deviceInfo == null ? "" : deviceInfo;
    }

    public void collectDeviceInfo() {

        String version = getVersionName();
        String deviceBrand = Build.BRAND;
        String deviceModel = Build.MODEL;
        String androidVersion = Build.VERSION.RELEASE;
        // Joins the fields with '|' and puts '*' before the key: for brand Acme, product p1, model
        // M2, release 13, channel c and key k the result is Acme|p1|M2|13|c*k.
        deviceInfo = deviceBrand + "|" +
                Build.PRODUCT + "|" +
                deviceModel + "|" +
                androidVersion + "|"
                + AppContext.getChannel(MyApplication.getInstance()) + "*" +
                AppContext.getSecretKey(MyApplication.getInstance());

        // Each run reads the stored list, adds the brand and the model as two separate entries and
        // writes the whole list back, so this history grows by two per call.
        List<PersonalInfo> list = HistoryRepository.getInstance().getList(HistoryRepository.KEY_DEVICE_INFO);

        PersonalInfo info = new PersonalInfo();
        // time is the current second formatted with the pattern, while timestamp keeps
        // milliseconds as a string.
        info.time = CommonUtils.formatTimestamp(System.currentTimeMillis() / 1000 + "", "yyyy年MM月dd日  HH:mm:ss");
        info.content = deviceBrand;
        info.timestamp = System.currentTimeMillis() + "";
        list.add(info);

        PersonalInfo modelInfo = new PersonalInfo();
        modelInfo.time = CommonUtils.formatTimestamp(System.currentTimeMillis() / 1000 + "", "yyyy年MM月dd日  HH:mm:ss");
        modelInfo.content = deviceModel;
        modelInfo.timestamp = System.currentTimeMillis() + "";
        list.add(modelInfo);

        HistoryRepository.getInstance().saveList(HistoryRepository.KEY_DEVICE_INFO, list);

        // The key history gets one entry per call, holding the brand.
        List<PersonalInfo> keyList = HistoryRepository.getInstance().getList(HistoryRepository.KEY_DEVICE_KEY);

        PersonalInfo infoKey = new PersonalInfo();
        infoKey.time = CommonUtils.formatTimestamp(System.currentTimeMillis() / 1000 + "", "yyyy年MM月dd日  HH:mm:ss");
        infoKey.content = deviceBrand;
        infoKey.timestamp = System.currentTimeMillis() + "";
        keyList.add(infoKey);
        HistoryRepository.getInstance().saveList(HistoryRepository.KEY_DEVICE_KEY, keyList);


        deviceKey = CommonUtils.getUmengChannel();
        String signature = SignatureUtils.computeSignature(MyApplication.getInstance(), MyApplication.getInstance().getPackageName(), "SHA1");

        signature = signature.trim();

    }

}
