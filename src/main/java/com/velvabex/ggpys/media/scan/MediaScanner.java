/*
 * Builds the list of audio files from two passes. The media store's rows come first, newest first.
 * Files found by walking four folders under external storage follow them. A shared set of path
 * strings keeps each path once, so a file the media store already listed is not added again by the
 * walk. A failed query still lets the walk run.
 */
package com.velvabex.ggpys.media.scan;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import com.velvabex.ggpys.bl.bizinterface.model.Mp3Info;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The audio files on the device: those the media store knows, plus audio files found in the
 * usual folders of external storage (Music, Download, Recordings, Podcasts).
 */
public class MediaScanner {

    private static final String[] EXTENSIONS = {".mp3", ".wav", ".m4a", ".aac", ".flac", ".ogg", ".amr"};
    private static final String[] FOLDERS = {
            Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_DOWNLOADS, "Recordings", Environment.DIRECTORY_PODCASTS
    };

    public static List<Mp3Info> getAudioList(Context context) {
        List<Mp3Info> list = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATE_ADDED},
                    null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Skips rows without a path, rows whose file no longer exists, and rows whose path
                // was already added.
                if (path == null || !new File(path).isFile() || !seen.add(path)) {
                    continue;
                }
                Mp3Info info = new Mp3Info();
                info.setUrl(path);
                info.setFileName(new File(path).getName());
                info.setTitle(cursor.getString(1));
                info.setArtist(cursor.getString(2));
                info.setDuration(cursor.getLong(3));
                // DATE_ADDED is in seconds, so it is turned into milliseconds before formatting.
                info.setCreateTime(format(cursor.getLong(4) * 1000L));
                list.add(info);
            }
        } catch (Exception e) {
            // Any failure of the query, such as a denied permission, keeps the rows read so far
            // and falls through to the folder walk.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        File root = Environment.getExternalStorageDirectory();
        for (String folder : FOLDERS) {
            scan(new File(root, folder), list, seen, 0);
        }
        return list;
    }

    private static void scan(File dir, List<Mp3Info> list, Set<String> seen, int depth) {
        File[] files = dir.listFiles();
        // listFiles gives null for a missing folder or a plain file. Depth starts at 0 for each
        // top folder, so files down to three subfolder levels below it are listed and deeper ones
        // are not.
        if (files == null || depth > 3) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file, list, seen, depth + 1);
            } else if (isAudio(file.getName()) && file.length() > 0 && seen.add(file.getAbsolutePath())) {
                String name = file.getName();
                Mp3Info info = new Mp3Info();
                info.setUrl(file.getAbsolutePath());
                info.setFileName(name);
                // The title is the name without its last extension, e.g. "a.b.mp3" gives "a.b". A
                // name whose only dot is its first character, like ".mp3", is kept whole.
                info.setTitle(name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
                info.setArtist("");
                info.setDuration(com.velvabex.ggpys.bl.common.MusicPlayer.getDuration(file.getAbsolutePath()));
                info.setCreateTime(format(file.lastModified()));
                list.add(info);
            }
        }
    }

    private static boolean isAudio(String name) {
        // Lower-casing with Locale.ROOT lets "SONG.MP3" match ".mp3" whatever the device language.
        String lower = name.toLowerCase(Locale.ROOT);
        for (String ext : EXTENSIONS) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    private static String format(long millis) {
        // A new SimpleDateFormat per call, so no formatter instance is shared between callers.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }
}
