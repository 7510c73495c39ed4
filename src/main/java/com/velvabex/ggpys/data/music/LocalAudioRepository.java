package com.velvabex.ggpys.data.music;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * The background music sources the user has brought into the app: tracks downloaded from the
 * online list (Store) and files imported from the device (Local). Kept in memory and saved to
 * preferences on notifyChanged(), so they are offered again after a restart.
 */
public class LocalAudioRepository {

    private static final String PREFS = "music_sources";
    private static final String KEY = "sources";

    private static LocalAudioRepository instance;

    private final SharedPreferences prefs;
    private final List<AudioSource> sources = new ArrayList<>();

    private LocalAudioRepository(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String json = prefs.getString(KEY, "");
        if (json != null && json.length() > 0) {
            try {
                List<AudioSource> saved = JSON.parseArray(json, AudioSource.class);
                if (saved != null) {
                    sources.addAll(saved);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static synchronized LocalAudioRepository getInstance(Context context) {
        if (instance == null) {
            instance = new LocalAudioRepository(context);
        }
        return instance;
    }

    /** The source whose file name (or name) is fileName, null if there is none. */
    public synchronized AudioSource findByFileName(String fileName) {
        if (fileName == null) {
            return null;
        }
        for (AudioSource source : sources) {
            if (fileName.equals(source.fileName) || fileName.equals(source.name)) {
                return source;
            }
        }
        return null;
    }

    /** Adds a source, replacing one with the same name and type. */
    public synchronized void put(AudioSource source) {
        if (source == null) {
            return;
        }
        for (int i = 0; i < sources.size(); i++) {
            AudioSource old = sources.get(i);
            if (old.sourceType == source.sourceType && old.name != null && old.name.equals(source.name)) {
                sources.set(i, source);
                return;
            }
        }
        sources.add(source);
    }

    public synchronized void remove(AudioSource source) {
        sources.remove(source);
    }

    /** Saves the list. */
    public synchronized void notifyChanged() {
        prefs.edit().putString(KEY, JSON.toJSONString(sources)).apply();
    }

    /** The sources of one type, in the order they were added. */
    public synchronized ArrayList<AudioSource> getSources(AudioSource.SourceType type) {
        ArrayList<AudioSource> result = new ArrayList<>();
        for (AudioSource source : sources) {
            if (source.sourceType == type) {
                result.add(source);
            }
        }
        return result;
    }
}
