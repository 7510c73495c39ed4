package com.velvabex.ggpys.bl.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * File helpers on plain paths. Nothing here throws except listFiles; a failure shows up as a
 * false or empty result.
 */
public class FileUtils {

    private static final String[] AUDIO_EXTENSIONS = {"mp3", "wav", "pcm", "m4a", "aac", "flac", "ogg", "amr", "mykj"};

    // ---- existence checks ----

    public static boolean exists(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return exists(path);
    }

    public static boolean isFileExist(String path) {
        return exists(path);
    }

    public static boolean isFileExists(String path) {
        return exists(path);
    }

    /** A regular file with content. */
    public static boolean isFileAvailable(String path) {
        return isValidFile(path);
    }

    public static boolean isValidFile(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    /** A non-empty file whose extension is an audio type the app handles. */
    public static boolean isValidAudio(String path) {
        return isValidFile(path) && isAudioFile(path);
    }

    public static boolean isAudioFile(String path) {
        return Arrays.asList(AUDIO_EXTENSIONS).contains(getExtension(path).toLowerCase(Locale.ROOT));
    }

    /** A path on this device (not a URL) that exists. */
    public static boolean isLocalFile(String path) {
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
            return false;
        }
        return exists(path);
    }

    // ---- copy / move ----

    public static boolean copy(String src, String dst) {
        return copyFile(src, dst);
    }

    public static boolean copyMp3(String src, String dst) {
        return copyFile(src, dst);
    }

    public static boolean copyFile(String src, String dst) {
        if (src == null || dst == null) {
            return false;
        }
        try {
            return copyFile(new File(src), new File(dst));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Copies src to dst (creating dst's folder); false when src is not a file. */
    public static boolean copyFile(File src, File dst) throws IOException {
        if (src == null || dst == null || !src.isFile()) {
            return false;
        }
        if (src.getAbsolutePath().equals(dst.getAbsolutePath())) {
            return true;
        }
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            return copyStream(in, out);
        }
    }

    private static boolean copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        out.flush();
        return true;
    }

    /** Moves src to dst, replacing dst; falls back to copy and delete across file systems. */
    public static boolean move(String src, String dst) {
        if (src == null || dst == null) {
            return false;
        }
        File from = new File(src);
        File to = new File(dst);
        if (!from.exists()) {
            return false;
        }
        if (from.getAbsolutePath().equals(to.getAbsolutePath())) {
            return true;
        }
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (to.exists()) {
            to.delete();
        }
        if (from.renameTo(to)) {
            return true;
        }
        if (copyFile(src, dst)) {
            from.delete();
            return true;
        }
        return false;
    }

    public static boolean moveFile(String src, String dst) {
        return move(src, dst);
    }

    public static boolean replaceFile(String src, String dst) {
        return move(src, dst);
    }

    public static boolean renameFile(String src, String dst) {
        return move(src, dst);
    }

    // ---- delete ----

    /** Deletes a file, or a folder with everything in it. */
    public static boolean delete(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        return deleteRecursive(new File(path));
    }

    private static boolean deleteRecursive(File file) {
        if (!file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return delete(path);
    }

    public static boolean deleteDir(String path) {
        return delete(path);
    }

    public static boolean deletePath(String path) {
        return delete(path);
    }

    /** Empties a folder and keeps the folder itself. */
    public static void clearDir(String path) {
        if (path == null) {
            return;
        }
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
    }

    public static void deleteCache(String path) {
        clearDir(path);
    }

    /** Empties the given scratch folder when a screen that used it closes. */
    public static void setRetryCount(String path) {
        clearDir(path);
    }

    // ---- create / write / read ----

    public static boolean ensureDirectory(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Creates an empty file (and its folder) unless it exists. */
    public static boolean createFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean writeFile(String path, String text, boolean append) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileWriter writer = new FileWriter(file, append)) {
            writer.write(text == null ? "" : text);
            writer.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean writeToFile(String path, String text, boolean append) {
        return writeFile(path, text, append);
    }

    /** The whole text of a file, lines joined with "\n"; "" when it can't be read. */
    public static String readTextFile(String path) {
        if (!exists(path)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"))) {
            String line;
            boolean first = true;
            while ((line = reader.readLine()) != null) {
                if (!first) {
                    builder.append('\n');
                }
                builder.append(line);
                first = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    public static String readFileText(String path) {
        return readTextFile(path);
    }

    /** The files directly in a folder, sorted by name. */
    public static List<File> listFiles(String path) throws IOException {
        List<File> result = new ArrayList<>();
        if (path == null) {
            return result;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            return result;
        }
        if (!dir.isDirectory()) {
            throw new IOException("not a directory: " + path);
        }
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile()) {
                    result.add(file);
                }
            }
        }
        return result;
    }

    /** Copies a raw resource into dir/name unless that file is already there. */
    public static boolean copyRawResource(Context context, int rawId, String name, String dir) {
        File target = new File(dir, name);
        if (target.exists() && target.length() > 0) {
            return true;
        }
        ensureDirectory(dir);
        try (InputStream in = context.getResources().openRawResource(rawId); OutputStream out = new FileOutputStream(target)) {
            return copyStream(in, out);
        } catch (Exception e) {
            e.printStackTrace();
            target.delete();
            return false;
        }
    }

    // ---- sizes ----

    /** Size of a file in bytes, 0 when missing. */
    public static int getFileSize(Context context, String path) {
        if (!exists(path)) {
            return 0;
        }
        return (int) new File(path).length();
    }

    /** Size of a file in bytes, 0 when missing; compared to tell a complete export from a stale one. */
    public static long getQualityForSize(Context context, String path) {
        if (!exists(path)) {
            return 0;
        }
        return new File(path).length();
    }

    /**
     * Whether the device has a working network. The argument is the caller's context or state
     * object; a Context is used to ask the system, anything else falls back to the application.
     */
    public static boolean isNetworkConnected(Object state) {
        Context context = state instanceof Context ? (Context) state : com.velvabex.ggpys.MyApplication.getInstance();
        if (context == null) {
            return false;
        }
        if (context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ---- names ----

    /** Extension without the dot, "" when there is none. */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    public static String getFileExtension(String path) {
        return getExtension(path);
    }

    /** The path without its extension. */
    public static String getBaseName(String path) {
        return PathUtils.getPathPrefix(path);
    }

    /** A file name without folder and extension, for display. */
    public static String getDisplayName(String fileName) {
        if (fileName == null) {
            return "";
        }
        String name = new File(fileName).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getTitleByFileName(String fileName) {
        return getDisplayName(fileName);
    }

    /** The path of the finished copy of a work file: "<base>_1.<ext>" (the same answer on every call). */
    public static String getNewPath(String path) {
        String ext = getExtension(path);
        return PathUtils.getPathPrefix(path) + "_1" + (ext.length() > 0 ? "." + ext : "");
    }

    /** The path of the output copy of a work file: "<base>_out.<ext>" (the same answer on every call). */
    public static String getOutputPath(String path) {
        String ext = getExtension(path);
        return PathUtils.getPathPrefix(path) + "_out" + (ext.length() > 0 ? "." + ext : "");
    }

    /** Last-modified time of a file as "yyyy-MM-dd HH:mm". */
    public static String getFileCreateTime(String path) {
        File file = new File(path);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(file.lastModified()));
    }
}
