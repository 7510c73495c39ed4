/*
 * Stores each category's songs as one JSON array string under the category key, in a private
 * preferences file. Every call parses the stored string afresh, and add and remove rewrite the
 * whole array. Public methods lock the single instance, so two read-modify-writes in this process
 * never interleave.
 */
package com.velvabex.ggpys.model.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.velvabex.ggpys.model.music.SongInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs the user added to a music category (e.g. "ChoiceMusic"), kept in preferences as JSON
 * per category.
 */
public class SongRepository {

    private static final String PREFS = "song_repository";

    private static SongRepository instance;
    private final SharedPreferences prefs;

    private SongRepository(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized SongRepository getInstance(Context context) {
        if (instance == null) {
            instance = new SongRepository(context);
        }
        return instance;
    }

    public synchronized List<SongInfo> getSongs(String category) {
        // A missing key, an empty string or unparseable JSON all give a new empty list. The list
        // is built fresh on each call, so changing it stores nothing.
        String json = prefs.getString(category, "");
        List<SongInfo> songs = null;
        if (json != null && json.length() > 0) {
            try {
                songs = JSON.parseArray(json, SongInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return songs != null ? songs : new ArrayList<SongInfo>();
    }

    /** Songs of the category whose name contains keyword (case-insensitive). */
    public synchronized List<SongInfo> searchSongs(String category, String keyword) {
        List<SongInfo> result = new ArrayList<>();
        // A null keyword becomes "", which every named song contains; songs without a name never
        // match.
        String key = keyword == null ? "" : keyword.toLowerCase();
        for (SongInfo song : getSongs(category)) {
            if (song.name != null && song.name.toLowerCase().contains(key)) {
                result.add(song);
            }
        }
        return result;
    }

    /** Adds a song unless one with the same path is already in the category. */
    public synchronized void addSong(SongInfo song, String category) {
        List<SongInfo> songs = getSongs(category);
        for (SongInfo old : songs) {
            // Duplicates are found by path only, so a song with a null path is always appended.
            if (old.path != null && old.path.equals(song.path)) {
                return;
            }
        }
        songs.add(song);
        save(category, songs);
    }

    public synchronized void removeSong(SongInfo song, String category) {
        List<SongInfo> songs = getSongs(category);
        List<SongInfo> kept = new ArrayList<>();
        for (SongInfo old : songs) {
            // Stored songs with a path match by path, the others by name. Every match is removed,
            // and the array is saved even if nothing changed.
            boolean same = old.path != null ? old.path.equals(song.path) : (old.name != null && old.name.equals(song.name));
            if (!same) {
                kept.add(old);
            }
        }
        save(category, kept);
    }

    private void save(String category, List<SongInfo> songs) {
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so the next getSongs sees the change.
        prefs.edit().putString(category, JSON.toJSONString(songs)).apply();
    }
}
