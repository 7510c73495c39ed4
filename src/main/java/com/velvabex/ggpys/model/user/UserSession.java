package com.velvabex.ggpys.model.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user: account, profile, tokens and device key. The fields are static (callers
 * read them as {@code UserSession.userId} as well as through the instance); the first
 * {@link #getInstance(Context)} loads them from preferences and {@link #save()} writes them back,
 * so a login survives a restart and a cleared (logged out) session stays cleared.
 * <p>
 * A user is logged in while the session holds a token.
 * <p>
 * Some values are read under two names ({@code username}/{@code userName},
 * {@code nickname}/{@code nickName}, {@code avatar}/{@code avatarUrl},
 * {@code userId}/{@code uid}/{@code accountId}, {@code token}/{@code sessionKey},
 * {@code deviceId}/{@code deviceKey}, {@code phone}/{@code mobile}): {@link #save()} copies the
 * name that changed onto the others.
 */
public class UserSession {

    private static final String PREFS_NAME = "user_session";

    private static UserSession instance;
    private static SharedPreferences prefs;

    public static String userId;
    public static String uid;
    public static String userAlias;
    public static String accountId;
    public static String username;
    public static String userName;
    public static String nickname;
    public static String nickName;
    public static String account;
    public static String password;
    public static String token;
    public static String sessionKey;
    public static String deviceId;
    public static String deviceKey;
    public static String umengChannel;
    public static String appKey;
    public static String openId;
    public static String phone;
    public static String mobile;
    public static String email;
    public static String weixin;
    public static String avatar;
    public static String avatarUrl;
    public static String sex;
    public static String birthday;
    public static String province;
    public static String city;
    public static String address;
    public static String remark;
    public static String signature;
    public static String extra;
    public static String statusBarHeight;
    public static String versionCode;
    public static String storagePath;
    public static String bizBackgroundID;
    public static String bizTemplateID;

    /**
     * How the user signed in: a number (2 after a reset) on the account screens, "email" from the
     * e-mail login.
     */
    public static Object loginType;

    public static int gender;
    public static int level;
    public static ArrayList<String> roles = new ArrayList<>();

    /**
     * Ids of the paid items (voices, music) the account owns.
     */
    public static ArrayList<String> voiceList = new ArrayList<>();

    /**
     * Same as {@link #isLogin()}, as of the last load or save.
     */
    public static boolean isLoggedIn;

    private static final String[] STRING_KEYS = {
            "userId", "uid", "userAlias", "accountId", "username", "userName", "nickname", "nickName",
            "account", "password", "token", "sessionKey", "deviceId", "deviceKey", "umengChannel",
            "appKey", "openId", "phone", "mobile", "email", "weixin", "avatar", "avatarUrl", "sex",
            "birthday", "province", "city", "address", "remark", "signature", "extra",
            "statusBarHeight", "versionCode", "bizBackgroundID", "bizTemplateID"};

    /**
     * Names of one value; on save the one that changed is copied onto the others.
     */
    private static final String[][] SAME_VALUE = {
            {"userId", "uid", "accountId"},
            {"username", "userName"},
            {"nickname", "nickName"},
            {"avatar", "avatarUrl"},
            {"token", "sessionKey"},
            {"deviceId", "deviceKey"},
            {"phone", "mobile"}};

    /**
     * Values as of the last load or save, to see which name of a value was changed.
     */
    private static final String[] saved = new String[STRING_KEYS.length];

    private UserSession() {
    }

    /**
     * The session, loaded from preferences on the first call.
     */
    public static synchronized UserSession getInstance(Context context) {
        if (instance == null) {
            instance = new UserSession();
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            prefs = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            File dir = app.getExternalFilesDir(null);
            storagePath = dir != null ? dir.getAbsolutePath() : "";
            load();
        }
        return instance;
    }

    /** Same as {@link #getInstance(Context)}. */
    public static UserSession get(Context context) {
        return getInstance(context);
    }

    /** Same as {@link #getInstance(Context)}. */
    public static UserSession of(Context context) {
        return getInstance(context);
    }

    /** Same as {@link #getInstance(Context)}. */
    public static UserSession init(Context context) {
        return getInstance(context);
    }

    /** Same as {@link #getInstance(Context)}. */
    public static UserSession load(Context context) {
        return getInstance(context);
    }

    /** Same as {@link #getInstance(Context)}. */
    public static UserSession getUserSession(Context context) {
        return getInstance(context);
    }

    /** Same as {@link #getInstance(Context)}; also sets {@link #storagePath}. */
    public static UserSession checkStoragePermission(Context context) {
        return getInstance(context);
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(token);
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    /**
     * Writes the session to preferences.
     */
    public synchronized void save() {
        for (String[] names : SAME_VALUE) {
            String value = null;
            boolean changed = false;
            for (String name : names) {
                int i = indexOf(name);
                String current = get(name);
                if (!TextUtils.equals(current, saved[i])) {
                    value = current;
                    changed = true;
                    break;
                }
            }
            if (!changed) {
                // Nothing changed: fill names still empty from one that has a value.
                for (String name : names) {
                    if (!TextUtils.isEmpty(get(name))) {
                        value = get(name);
                        break;
                    }
                }
                if (value == null) {
                    continue;
                }
                for (String name : names) {
                    if (TextUtils.isEmpty(get(name))) {
                        set(name, value);
                    }
                }
            } else {
                for (String name : names) {
                    set(name, value);
                }
            }
        }
        isLoggedIn = isLogin();
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < STRING_KEYS.length; i++) {
            String value = get(STRING_KEYS[i]);
            saved[i] = value;
            if (value == null) {
                editor.remove(STRING_KEYS[i]);
            } else {
                editor.putString(STRING_KEYS[i], value);
            }
        }
        if (loginType == null) {
            editor.remove("loginType");
        } else {
            editor.putString("loginType", String.valueOf(loginType));
        }
        editor.putInt("gender", gender);
        editor.putInt("level", level);
        editor.putString("roles", JSON.toJSONString(roles != null ? roles : new ArrayList<String>()));
        editor.putString("voiceList", JSON.toJSONString(voiceList != null ? voiceList : new ArrayList<String>()));
        editor.commit();
    }

    /**
     * Drops the per-session lists (roles, owned items) so they are fetched again; the account and
     * its tokens stay.
     */
    public synchronized void clear() {
        roles = new ArrayList<>();
        voiceList = new ArrayList<>();
        save();
    }

    /**
     * Records that the account now owns the paid item {@code audioId} and saves the session.
     */
    public synchronized void sync(String audioId) {
        if (TextUtils.isEmpty(audioId)) {
            return;
        }
        if (voiceList == null) {
            voiceList = new ArrayList<>();
        }
        if (!voiceList.contains(audioId)) {
            voiceList.add(audioId);
        }
        save();
    }

    private static void load() {
        for (int i = 0; i < STRING_KEYS.length; i++) {
            String value = prefs.getString(STRING_KEYS[i], null);
            set(STRING_KEYS[i], value);
            saved[i] = value;
        }
        String type = prefs.getString("loginType", null);
        if (type == null) {
            loginType = null;
        } else if (TextUtils.isDigitsOnly(type) && type.length() > 0) {
            loginType = Integer.parseInt(type);
        } else {
            loginType = type;
        }
        gender = prefs.getInt("gender", 0);
        level = prefs.getInt("level", 0);
        roles = readList("roles");
        voiceList = readList("voiceList");
        isLoggedIn = !TextUtils.isEmpty(token);
    }

    private static ArrayList<String> readList(String key) {
        ArrayList<String> list = new ArrayList<>();
        String json = prefs.getString(key, null);
        if (!TextUtils.isEmpty(json)) {
            try {
                List<String> values = JSON.parseArray(json, String.class);
                if (values != null) {
                    list.addAll(values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    private static int indexOf(String key) {
        for (int i = 0; i < STRING_KEYS.length; i++) {
            if (STRING_KEYS[i].equals(key)) {
                return i;
            }
        }
        return -1;
    }

    private static String get(String key) {
        switch (key) {
            case "userId": return userId;
            case "uid": return uid;
            case "userAlias": return userAlias;
            case "accountId": return accountId;
            case "username": return username;
            case "userName": return userName;
            case "nickname": return nickname;
            case "nickName": return nickName;
            case "account": return account;
            case "password": return password;
            case "token": return token;
            case "sessionKey": return sessionKey;
            case "deviceId": return deviceId;
            case "deviceKey": return deviceKey;
            case "umengChannel": return umengChannel;
            case "appKey": return appKey;
            case "openId": return openId;
            case "phone": return phone;
            case "mobile": return mobile;
            case "email": return email;
            case "weixin": return weixin;
            case "avatar": return avatar;
            case "avatarUrl": return avatarUrl;
            case "sex": return sex;
            case "birthday": return birthday;
            case "province": return province;
            case "city": return city;
            case "address": return address;
            case "remark": return remark;
            case "signature": return signature;
            case "extra": return extra;
            case "statusBarHeight": return statusBarHeight;
            case "versionCode": return versionCode;
            case "bizBackgroundID": return bizBackgroundID;
            case "bizTemplateID": return bizTemplateID;
            default: return null;
        }
    }

    private static void set(String key, String value) {
        switch (key) {
            case "userId": userId = value; break;
            case "uid": uid = value; break;
            case "userAlias": userAlias = value; break;
            case "accountId": accountId = value; break;
            case "username": username = value; break;
            case "userName": userName = value; break;
            case "nickname": nickname = value; break;
            case "nickName": nickName = value; break;
            case "account": account = value; break;
            case "password": password = value; break;
            case "token": token = value; break;
            case "sessionKey": sessionKey = value; break;
            case "deviceId": deviceId = value; break;
            case "deviceKey": deviceKey = value; break;
            case "umengChannel": umengChannel = value; break;
            case "appKey": appKey = value; break;
            case "openId": openId = value; break;
            case "phone": phone = value; break;
            case "mobile": mobile = value; break;
            case "email": email = value; break;
            case "weixin": weixin = value; break;
            case "avatar": avatar = value; break;
            case "avatarUrl": avatarUrl = value; break;
            case "sex": sex = value; break;
            case "birthday": birthday = value; break;
            case "province": province = value; break;
            case "city": city = value; break;
            case "address": address = value; break;
            case "remark": remark = value; break;
            case "signature": signature = value; break;
            case "extra": extra = value; break;
            case "statusBarHeight": statusBarHeight = value; break;
            case "versionCode": versionCode = value; break;
            case "bizBackgroundID": bizBackgroundID = value; break;
            case "bizTemplateID": bizTemplateID = value; break;
            default: break;
        }
    }
}
