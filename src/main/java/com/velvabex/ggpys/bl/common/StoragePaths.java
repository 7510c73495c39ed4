package com.velvabex.ggpys.bl.common;

import android.os.Environment;

import java.io.File;

/**
 * Folders and fixed files of the app on external storage. Every folder ends with "/" so callers
 * append file names directly; a folder getter creates the folder when it is missing.
 */
public class StoragePaths {

    private static final String APP_DIR = "ggpys";

    private static String dir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /** The app's root folder, e.g. /sdcard/ggpys/. */
    public static String getRootDir() {
        return dir(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + APP_DIR + "/");
    }

    public static String getRootPath() {
        return getRootDir();
    }

    public static String getAppDirPath() {
        return getRootDir();
    }

    public static void ensureRootDir() {
        getRootDir();
    }

    /** Data files: caches of anchors, samples, config and the database. */
    public static String getBasePath() {
        return dir(getRootDir() + "data/");
    }

    public static String getBaseDir() {
        return getBasePath();
    }

    public static String getDataDir() {
        return getBasePath();
    }

    public static String getCacheDir() {
        return dir(getRootDir() + "cache/");
    }

    public static String getTempDir() {
        return dir(getRootDir() + "temp/");
    }

    public static String getAudioDir() {
        return dir(getRootDir() + "audio/");
    }

    public static String getImageDir() {
        return dir(getRootDir() + "image/");
    }

    public static String getVideoDir() {
        return dir(getRootDir() + "video/");
    }

    public static String getRecordDir() {
        return dir(getRootDir() + "record/");
    }

    public static String getDownloadDir() {
        return dir(getRootDir() + "download/");
    }

    public static String getDelayDir() {
        return dir(getRootDir() + "delay/");
    }

    /** Background music lies in the root folder (the folder setup treats the root as the music folder). */
    public static String getMusicDir() {
        return getRootDir();
    }

    /** The bundled sample tracks are copied to the root folder, where the screens read them. */
    public static String getSamplesDir() {
        return getRootDir();
    }

    /** Finished works kept by the app. */
    public static String getWorksDir() {
        return dir(getRootDir() + "works/");
    }

    /** Copies handed to other apps when sharing. */
    public static String getSharedDir() {
        return dir(getRootDir() + "shared/");
    }

    /** Files the user exported to phone storage. */
    public static String getExportDir() {
        return dir(getRootDir() + "export/");
    }

    public static String getOutputDir() {
        return dir(getRootDir() + "output/");
    }

    /** Renamed works ("<prefix><name>.mp3"). */
    public static String getAudioFilePrefix() {
        return getWorksDir();
    }

    /** Synthesized segment files "<dir>.<frame>.mp3". */
    public static String getMp3Dir() {
        return dir(getRootDir() + "tts/mp3/");
    }

    public static String getBaseName() {
        return getMp3Dir();
    }

    public static String getFileId() {
        return getMp3Dir();
    }

    public static String getDirectory() {
        return getMp3Dir();
    }

    /** Lyrics kept with the works; outside tts/, which the player clears when it closes. */
    public static String getLrcDir() {
        return dir(getRootDir() + "lrc/");
    }

    public static String getTtsDir() {
        return dir(getRootDir() + "tts/");
    }

    /** Folder whose presence decides whether a music item keeps its own path. */
    public static String getTargetPath() {
        return getAudioDir();
    }

    /** The background music cut out by the music cut dialog. */
    public static String getRecordId() {
        return getMusicDir() + "cut_music.mp3";
    }

    /** The free music track before it is given its own name. */
    public static String getTempPath() {
        return getMusicDir() + "temp.mp3";
    }

    /** Output of the trim command that cuts the background music, appended to its arguments. */
    public static String getExtraArgs() {
        return getRecordId();
    }

    /** Folder of the tool screens' scratch files, emptied when a tool screen closes. */
    public static String getRequestCode() {
        return getTempDir();
    }

    public static String getAnchorTypePath() {
        return getBasePath() + "real_type.data";
    }

    public static String getAnchorDetailPath() {
        return getBasePath() + "real_anchors.data";
    }

    /** Encrypted coupon of the user. */
    public static String getCouponPath() {
        return getBasePath() + "coupon.data";
    }

    public static String getCachePath() {
        return getCouponPath();
    }

    public static String getFilePath() {
        return getCouponPath();
    }

    /** Text file holding the device id. */
    public static String getDeviceDir() {
        return getBasePath() + "device.data";
    }
}
