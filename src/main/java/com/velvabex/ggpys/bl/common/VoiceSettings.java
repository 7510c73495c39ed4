/*
 * Keeps voice, playback, membership-quota and version-counter settings in one lazily created
 * singleton backed by Android SharedPreferences. Most setters open an editor, write one key and
 * commit it synchronously, and an empty catch means a failed write leaves the earlier value in
 * place. Most getters check contains, read with a typed default, and return that default on any
 * exception, including a ClassCastException when the key holds another type. A group of quota and
 * version keys goes through PreferenceHelper with the stored context instead. The speaker getters
 * ask AnchorManager whether to swap out the built-in default speaker, and the multi-voice list is
 * stored as one JSON string that is turned back into VoicePerson objects.
 */
package com.velvabex.ggpys.bl.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.velvabex.ggpys.MyApplication;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.tts.AnchorManager;
import com.velvabex.ggpys.bl.tts.VoicePerson;

import java.util.ArrayList;
import java.util.List;

import lib.json.core.JsonHelper;
import jsonconvert.core.requesthelper.RequestParamsBuilder;
import lib.json.core.VoiceItem;
import AnchorHelper.ErrorTips.AnchorHelper.PreferenceHelper;
import core.util.common.text.StringUtils;

/**
 * The constructor is private, so callers reach this class only through getInstance. Each set/get
 * pair owns one key and one default, and the key strings must match exactly between the two
 * methods.
 */
public class VoiceSettings {
    /**
     * The one preferences file opened in the constructor. Every direct read and write below goes
     * through it, while PreferenceHelper calls are given context instead.
     */
    private SharedPreferences prefs;
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static VoiceSettings instance;
    /**
     * Kept only so the PreferenceHelper calls have a Context. getInstance passes the object
     * returned by MyApplication.getInstance().
     */
    private Context context;

    private VoiceSettings(Context context) {
        this.context = context;
        // MODE_PRIVATE limits the file to this app. The file name is fixed, so changing it would
        // stop every value saved so far from being read.
        prefs = context.getSharedPreferences("iflytts",
                Context.MODE_PRIVATE);
    }

    /**
     * synchronized makes the null check and the creation one step, so two threads calling at once
     * cannot build two instances.
     */
    public static synchronized VoiceSettings getInstance() {
        if (instance == null) {
            instance = new VoiceSettings(MyApplication.getInstance());
        }
        return instance;
    }

    /**
     * Stores the URL as given, with no validation. getFeedBackUrl returns "" until this has been
     * committed.
     */
    public void setFeedBackUrl(String url) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("FeedBackUrl",
                    url);
            // commit writes to disk synchronously on the calling thread and returns a success flag
            // that is ignored. The same pattern repeats in every direct setter below.
            editor.commit();
        } catch (Exception e) {

        }
    }

    public String getFeedBackUrl() {
        String url = "";
        try {
            // The contains check yields the "" default for a key that was never written. A
            // non-string value under this key makes getString throw ClassCastException, which the
            // empty catch also turns into "".
            if (prefs.contains("FeedBackUrl")) {
                url = prefs.getString("FeedBackUrl",
                        "");
            }

        } catch (Exception e) {

        }

        return url;
    }

    /**
     * Expects a drawable resource id, since getVoicePersonIcon falls back to an R.mipmap id.
     */
    public void setVoicePersonIcon(int id) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("VoicePersonIcon",
                    id);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public int getVoicePersonIcon() {
        // With no stored icon, the caller gets the R.mipmap.woman_1 resource id rather than 0.
        int tmp = R.mipmap.woman_1;
        try {
            if (prefs.contains("VoicePersonIcon")) {
                tmp = prefs.getInt("VoicePersonIcon",
                        R.mipmap.woman_1);
            }
        } catch (Exception e) {

        }
        return tmp;
    }

    /**
     * No range check is made, so any float, such as 1.5f, is stored and later returned unchanged.
     */
    public void setTextVolume(float volume) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putFloat("TextVolume",
                    volume);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public float getTextVolume() {
        // The text volume defaults to 0.5f when nothing has been stored.
        float tmp = 0.5f;
        try {
            if (prefs.contains("TextVolume")) {
                tmp = prefs.getFloat("TextVolume",
                        0.5f);
            }
        } catch (Exception e) {

        }
        return tmp;
    }

    public void setBackgroundMusicVolume(float volume) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putFloat("BackgroundMusicVolume",
                    volume);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public float getBackgroundMusicVolume() {
        // Uses the same 0.5f default as the text volume but its own key, so the two levels are
        // kept apart.
        float tmp = 0.5f;
        try {
            if (prefs.contains("BackgroundMusicVolume")) {
                tmp = prefs.getFloat("BackgroundMusicVolume",
                        0.5f);
            }
        } catch (Exception e) {

        }
        return tmp;
    }

    public void setBackgroundMusicPath(String path) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("BackgroundMusicPath",
                    path);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public String getBackgroundMusicPath() {
        // An empty string means no path has been stored, and callers get "" rather than null.
        String tmp = "";
        try {
            if (prefs.contains("BackgroundMusicPath")) {
                tmp = prefs.getString("BackgroundMusicPath",
                        "");
            }
        } catch (Exception e) {

        }

        return tmp;
    }

    /**
     * The parameter is named path, but the value goes under the "BackgroundMusicName" key, which
     * getBackgroundMusicName reads.
     */
    public void setBackgroundMusicName(String path) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("BackgroundMusicName",
                    path);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public String getBackgroundMusicName() {
        // Returns "" when no name was stored or the stored value cannot be read as a string.
        String tmp = "";
        try {
            if (prefs.contains("BackgroundMusicName")) {
                tmp = prefs.getString("BackgroundMusicName",
                        "");
            }
        } catch (Exception e) {

        }

        return tmp;
    }

    public void setVoiceEmotion(String level) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("VoiceEmotion",
                    level);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public String getVoiceEmotion() {
        // The read is wrapped in String.valueOf, and the result is "" when the key is absent or
        // holds a non-string value.
        String tmp = "";
        try {
            if (prefs.contains("VoiceEmotion")) {
                tmp = String.valueOf(prefs.getString("VoiceEmotion",
                        ""));
            }
        } catch (Exception e) {

        }

        return tmp;
    }

    public void setVoiceDegree(String level) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("VoiceDegree",
                    level);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public String getVoiceDegree() {
        // Defaults to "" like the emotion level. No parsing is done, so any text the setter stored
        // is returned as is.
        String tmp = "";
        try {
            if (prefs.contains("VoiceDegree")) {
                tmp = String.valueOf(prefs.getString("VoiceDegree",
                        ""));
            }
        } catch (Exception e) {

        }

        return tmp;
    }

    public void setBackgroundMusicUrl(String path) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("BackgroundMusicUrl",
                    path);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public void setBackgroundMusicUrl2(String path) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("BackgroundMusicUrl",
                    path);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public void setBackgroundMusicVersion(int version) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("BackgroundMusicVersion",
                    version);
            editor.commit();
        } catch (Exception e) {

        }
    }


    public int getBackgroundMusicVersion() {
        // Version counters here start at 0 when unset, so any positive version compares as larger
        // on a first run.
        int tmp = 0;
        try {
            if (prefs.contains("BackgroundMusicVersion")) {
                tmp = prefs.getInt("BackgroundMusicVersion",
                        0);
            }
        } catch (Exception e) {

        }

        return tmp;
    }

    public void setTextSamplesVersion(int version) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("TextSamplesVersion",
                    version);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public int getTextSamplesVersion() {
        // Unlike the record sample counter, this one defaults to 1, so an unset key reads as
        // version 1 rather than 0.
        int tmp = 1;
        try {
            if (prefs.contains("TextSamplesVersion")) {
                tmp = prefs.getInt("TextSamplesVersion",
                        1);
            }
        } catch (Exception e) {

        }

        return tmp;
    }

    public void setRecordSamplesVersion(int version) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("RecordSamplesVersion",
                    version);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public int getRecordSamplesVersion() {
        // Returns 0 when the key is missing or holds a non-int value.
        int tmp = 0;
        try {
            if (prefs.contains("RecordSamplesVersion")) {
                tmp = prefs.getInt("RecordSamplesVersion",
                        0);
            }
        } catch (Exception e) {

        }

        return tmp;
    }

    public void setRechargeVersion(int version) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            // Keys are case-sensitive, so getRechargeVersion must use this exact lower camel case
            // spelling, which differs from most keys here.
            editor.putInt("rechargeVersion",
                    version);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public int getRechargeVersion() {
        int tmp = 0;
        try {
            if (prefs.contains("rechargeVersion")) {
                tmp = prefs.getInt("rechargeVersion",
                        0);
            }
        } catch (Exception e) {

        }

        return tmp;
    }

    public void setConsumeNum(int num) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("consume_num",
                    num);
            editor.commit();
        } catch (Exception e) {

        }
    }

    /**
     * Returns 0 until setConsumeNum has committed a value.
     */
    public int getConsumeNum() {
        int tmp = 0;
        try {
            if (prefs.contains("consume_num")) {
                tmp = prefs.getInt("consume_num",
                        0);
            }
        } catch (Exception e) {

        }

        return tmp;
    }

    public void setTodayCoins(int coins) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("todayCoins",
                    coins);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public void setIsSVipVoicePerson(String isSVipVoicePerson) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("IsSVipVoicePerson",
                    isSVipVoicePerson.equals("1") ? true : false);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public boolean isSVipVoicePerson() {
        // Defaults to false, so a speaker counts as non-SVIP until a "1" has been saved.
        boolean tmp = false;
        try {
            if (prefs.contains("IsSVipVoicePerson")) {
                tmp = prefs.getBoolean("IsSVipVoicePerson",
                        false);
            }
        } catch (Exception e) {

        }

        return tmp;
    }

    public void setShowNextTip(boolean show) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("ISShowNextTip",
                    show);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public boolean isShowNextTip() {
        // Defaults to true, so the tip shows until setShowNextTip(false) has been committed.
        boolean tmp = true;
        try {
            if (prefs.contains("ISShowNextTip")) {
                tmp = prefs.getBoolean("ISShowNextTip",
                        true);
            }
        } catch (Exception e) {

        }

        return tmp;
    }

    public void setBackgroundMusic(boolean play) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("IsBackgroundMusic",
                    play);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public boolean isBackgroundMusic() {
        // Background music counts as on until it is explicitly switched off.
        boolean tmp = true;
        try {
            if (prefs.contains("IsBackgroundMusic")) {
                tmp = prefs.getBoolean("IsBackgroundMusic",
                        true);
            }
        } catch (Exception e) {

        }

        return tmp;
    }

    public void setIsVoiceEmotion(boolean start) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("IsVoiceEmotion",
                    start);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public boolean isVoiceEmotion() {
        // Emotion is off by default, unlike the background music flag.
        boolean tmp = false;
        try {
            if (prefs.contains("IsVoiceEmotion")) {
                tmp = prefs.getBoolean("IsVoiceEmotion",
                        false);
            }
        } catch (Exception e) {

        }

        return tmp;
    }

    public void setDelAds(boolean del) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("IsDelAds",
                    del);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public void setClipboardEnable(boolean enable) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("IsClipboardEnable",
                    enable);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public boolean isClipboardEnable() {
        // From API level 29 on, this returns false whatever was stored, so
        // setClipboardEnable(true) has no effect on those devices. Below 29, the stored flag
        // decides, with a default of true.
        if (Build.VERSION.SDK_INT >= 29) {
            return false;
        }

        boolean tmp = true;
        try {
            if (prefs.contains("IsClipboardEnable")) {
                tmp = prefs.getBoolean("IsClipboardEnable",
                        true);
            }
        } catch (Exception e) {

        }

        return tmp;
    }

    /**
     * The speed is stored as an int, but getVoiceSpeed returns it as a string.
     */
    public void setVoiceSpeed(int speed) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("VoiceSpeed",
                    speed);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public String getVoiceSpeed() {
        // The default "50" matches the getInt default. For example, after setVoiceSpeed(70) this
        // returns "70", while a non-int value under the key is caught and leaves "50".
        String tmp = "50";
        try {
            if (prefs.contains("VoiceSpeed")) {
                tmp = String.valueOf(prefs.getInt("VoiceSpeed",
                        50));
            }
        } catch (Exception e) {

        }
        return tmp;
    }

    public void setVoiceLanguage(String language) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("VoiceLanguage",
                    language);
            editor.commit();
        } catch (Exception e) {

        }
    }

    /**
     * Id and name are separate keys, so a caller changing speaker must set both to keep them
     * matched.
     */
    public void setVoicePersonId(String id) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("VoicePersonId",
                    id);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public String getVoicePersonId() {
        // The built-in default id is also the value that triggers substitution in the return line.
        String tmp = "al_sijia";
        try {
            if (prefs.contains("VoicePersonId")) {
                tmp = prefs.getString("VoicePersonId",
                        "al_sijia");
            }
        } catch (Exception e) {

        }
        // When the id is "al_sijia", AnchorManager's isSiJiaEnable is false and the anchor list is
        // non-empty, the first anchor's id is returned instead. For example, with nothing stored,
        // the flag false and anchors [A, B], the result is A's id. The size check comes before
        // get(0), so an empty list returns tmp instead of throwing.
        return tmp.equals("al_sijia") && !AnchorManager.instance().isSiJiaEnable && AnchorManager.instance().getAnchors().size() > 0 ? AnchorManager.instance().getAnchors().get(0).getDetail().getAnchor().getId() : tmp;
    }

    public void setVoicePersonName(String name) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("VoicePersonName",
                    name);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public String getVoicePersonName() {
        // The default name literal must stay identical to the one tested in the return line, or
        // the substitution would stop happening.
        String tmp = "思佳";
        try {
            if (prefs.contains("VoicePersonName")) {
                tmp = prefs.getString("VoicePersonName",
                        "思佳");
            }
        } catch (Exception e) {

        }
        // Mirrors getVoicePersonId but uses the first anchor's name, so id and name agree when
        // both are read under the same AnchorManager state.
        return tmp.equals("思佳") && !AnchorManager.instance().isSiJiaEnable && AnchorManager.instance().getAnchors().size() > 0 ? AnchorManager.instance().getAnchors().get(0).getDetail().getAnchor().getName() : tmp;
    }

    public boolean isDraftEnable() {
        // Read through PreferenceHelper with a default of true. The result is cast to Boolean and
        // unboxed, so it depends on the helper returning a Boolean for this key.
        return (Boolean) PreferenceHelper.get(context,
                "IsDraftEnable",
                true);
    }

    public int getAnchorDetailVersion() {
        // Defaults to 1, like the text sample version.
        int tmp = 1;
        try {
            if (prefs.contains("AnchorDetailVersion")) {
                tmp = prefs.getInt("AnchorDetailVersion",
                        1);
            }
        } catch (Exception e) {

        }
        return tmp;
    }

    public void setAnchorDetailVersion(int version) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("AnchorDetailVersion",
                    version);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public int getCharacterVersion() {
        // Read through PreferenceHelper rather than prefs, with a default of 0.
        // setCharacterVersion writes through the same helper and key.
        return (Integer) PreferenceHelper.get(context,
                "characterVersion",
                0);
    }

    public void setCharacterVersion(int version) {
        PreferenceHelper.put(context,
                "characterVersion",
                version);
    }

    public void setIsToday(String isToday) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("isToday",
                    isToday);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public String getIsToday() {
        // Stored as text, and "0" is returned when nothing was saved.
        String tmp = "0";
        try {
            if (prefs.contains("isToday")) {
                tmp = prefs.getString("isToday",
                        "0");
            }
        } catch (Exception e) {

        }
        return tmp;
    }

    public String getIsSrt() {
        // Returns "0" by default through PreferenceHelper. The setter below writes the same key.
        return (String) PreferenceHelper.get(context,
                "isSrt",
                "0");
    }

    public void setIsSrt(String isSrt) {
        // An empty argument is replaced with "0" before storing, matching the getter's default.
        if (StringUtils.isEmpty(isSrt)) {
            isSrt = "0";
        }
        PreferenceHelper.put(context,
                "isSrt",
                isSrt);
    }

    public void setIsShowText(String isShowText) {
        if (StringUtils.isEmpty(isShowText)) {
            isShowText = "0";
        }
        PreferenceHelper.put(context,
                "IsShowText",
                isShowText);
    }

    public String getVipTextNum() {
        // Quota counts are kept as strings and default to "0". getVipTextRemaining parses this
        // value.
        return (String) PreferenceHelper.get(context,
                "viptextnum",
                "0");
    }

    /**
     * Empty input becomes "0", so getVipTextRemaining can still parse the value.
     */
    public void setVipTextNum(String viptextnum) {
        if (StringUtils.isEmpty(viptextnum)) {
            viptextnum = "0";
        }
        PreferenceHelper.put(context,
                "viptextnum",
                viptextnum);
    }

    public String getSvipTextNumMonth() {
        return (String) PreferenceHelper.get(context,
                "sviptextnumMonth",
                "0");
    }

    public void setSvipTextNumMonth(String sviptextnumMonth) {
        if (StringUtils.isEmpty(sviptextnumMonth)) {
            sviptextnumMonth = "0";
        }
        PreferenceHelper.put(context,
                "sviptextnumMonth",
                sviptextnumMonth);
    }

    /**
     * The key "viptextnumMonth" is shared with setViptextnumMonth, whose name differs in case from
     * this getter.
     */
    public String getVipTextNumMonth() {
        return (String) PreferenceHelper.get(context,
                "viptextnumMonth",
                "0");
    }

    public void setViptextnumMonth(String viptextnumMonth) {
        if (StringUtils.isEmpty(viptextnumMonth)) {
            viptextnumMonth = "0";
        }
        PreferenceHelper.put(context,
                "viptextnumMonth",
                viptextnumMonth);
    }

    /**
     * Empty input is stored as "0", in the same way as the other quota setters.
     */
    public void setFreeTextNum(String freeTextNum) {
        if (StringUtils.isEmpty(freeTextNum)) {
            freeTextNum = "0";
        }
        PreferenceHelper.put(context,
                "FreeTextNum",
                freeTextNum);
    }

    public void setFreeTextSize(String freeTextSize) {
        if (StringUtils.isEmpty(freeTextSize)) {
            freeTextSize = "0";
        }
        PreferenceHelper.put(context,
                "FreeTextSize",
                freeTextSize);
    }

    public int getVipTextRemaining() {
        // Parses both stored strings and subtracts them. For example, VipTextSize "5000" and
        // viptextnum "1200" give 3800. Nothing clamps the result, so usage above the size gives a
        // negative number, and a non-numeric value makes Integer.parseInt throw
        // NumberFormatException to the caller.
        return Integer.parseInt(getVipTextSize()) - Integer.parseInt(getVipTextNum());
    }

    public String getVipTextSize() {
        return (String) PreferenceHelper.get(context,
                "VipTextSize",
                "0");
    }

    public void setVipTextSize(String vipTextSize) {
        // Normalizing empty input to "0" keeps the parse in getVipTextRemaining working.
        if (StringUtils.isEmpty(vipTextSize)) {
            vipTextSize = "0";
        }
        PreferenceHelper.put(context,
                "VipTextSize",
                vipTextSize);
    }

    public void setVipStatus(String vipStatus) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("VipStatus",
                    StringUtils.isEmpty(vipStatus) ? "-1" : vipStatus);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public String getVipStatus() {
        String tmp = "-1";
        try {
            if (prefs.contains("VipStatus")) {
                tmp = prefs.getString("VipStatus",
                        "-1");
                // An empty stored string is also mapped to "-1", so callers see one sentinel for
                // an unknown status.
                if (StringUtils.isEmpty(tmp)) {
                    tmp = "-1";
                }
            }
        } catch (Exception e) {

        }
        return tmp;
    }

    public void setVipEndTime(String vipEndTime) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("VipEndTime",
                    vipEndTime);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public String getVipEndTime() {
        // Returns "" when no end time was stored. The text is not parsed here.
        String tmp = "";
        try {
            if (prefs.contains("VipEndTime")) {
                tmp = prefs.getString("VipEndTime",
                        "");
            }
        } catch (Exception e) {

        }
        return tmp;
    }

    public void setVipDays(String vipDays) {
        // Empty day counts are saved as "0" rather than "".
        if (StringUtils.isEmpty(vipDays)) {
            vipDays = "0";
        }

        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("VipDays",
                    vipDays);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public void setUpSVipMonth(String upSVipMonth) {
        // Parsing happens before the try, so a null or non-numeric argument throws
        // NumberFormatException to the caller and nothing is written.
        int month = Integer.parseInt(upSVipMonth);
        // Values are capped at 99 with no lower bound, so "120" is stored as "99" and "-3" stays
        // "-3".
        if (month > 99) {
            month = 99;
        }

        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("UpSVipMonth",
                    "" + month);
            editor.commit();
        } catch (Exception e) {

        }
    }

    /**
     * Unlike setVipStatus, this setter stores empty input as given.
     */
    public void setSVipStatus(String vipStatus) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("SVipStatus",
                    vipStatus);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public String getSVipStatus() {
        // Returns "-1" only when the key is missing or unreadable. A stored empty string comes
        // back as "", unlike getVipStatus.
        String tmp = "-1";
        try {
            if (prefs.contains("SVipStatus")) {
                tmp = prefs.getString("SVipStatus",
                        "-1");
            }
        } catch (Exception e) {

        }
        return tmp;
    }

    public void setSVipEndTime(String vipEndTime) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("SVipEndTime",
                    vipEndTime);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public String getSVipEndTime() {
        String tmp = "";
        try {
            if (prefs.contains("SVipEndTime")) {
                tmp = prefs.getString("SVipEndTime",
                        "");
            }
        } catch (Exception e) {

        }
        return tmp;
    }

    public void setSVipDays(String vipDays) {
        // Empty input is stored as "0", in the same way as setVipDays.
        if (StringUtils.isEmpty(vipDays)) {
            vipDays = "0";
        }

        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("SVipDays",
                    vipDays);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public void setMultiVoiceList(List<VoicePerson> voicePersons) {
        try {
            // Serialization happens inside the try, so if toJson throws, the previously stored
            // list is kept.
            String strJson = new RequestParamsBuilder().toJson(voicePersons);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("MultiVoiceList",
                    strJson);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public void clearMultiVoiceList() {
        SharedPreferences.Editor editor = prefs.edit();
        // After the key is removed, getMultiVoiceList falls back to its built-in default list.
        editor.remove("MultiVoiceList");
        editor.commit();
    }

    public List<VoicePerson> getMultiVoiceList() {
        List<VoicePerson> voicePersons = new ArrayList<>();
        // The default is a JSON array of four entries that alternate between al_sicheng and
        // al_sijia. Each entry has icon, issvip, id, intput and name fields, and the array is used
        // whenever the key is absent.
        String strJson = prefs.getString("MultiVoiceList",
                "[{\"icon\":\"0\",\"issvip\":false,\"id\":\"al_sicheng\",\"intput\":\"你好，你叫什么名字？\",\"name\":\"思诚\"},{\"icon\":\"0\",\"issvip\":false,\"id\":\"al_sijia\",\"intput\":\"我叫配音猫!\",\"name\":\"思佳\"},{\"icon\":\"0\",\"issvip\":false,\"id\":\"al_sicheng\",\"intput\":\"[1秒]你多大了？\",\"name\":\"思诚\"},{\"icon\":\"0\",\"issvip\":false,\"id\":\"al_sijia\",\"intput\":\"我三岁了\",\"name\":\"思佳\"}]");

        RequestParamsBuilder builder = new RequestParamsBuilder();
        // There is no try here, so malformed stored JSON or a failed conversion propagates to the
        // caller. Items are converted in order, so the returned list keeps the stored order.
        for (VoiceItem item : new JsonHelper().parse(strJson).toVoiceItems()) {
            voicePersons.add(builder.convert(item,
                    VoicePerson.class));
        }

        return voicePersons;
    }

}
