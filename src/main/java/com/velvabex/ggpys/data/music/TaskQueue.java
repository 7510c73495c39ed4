package com.velvabex.ggpys.data.music;

import android.content.Context;

import java.util.ArrayList;

/** The music sources the editors can pick the chosen background music from. */
public class TaskQueue {

    private static TaskQueue instance;
    private final Context context;

    private TaskQueue(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TaskQueue getInstance(Context context) {
        if (instance == null) {
            instance = new TaskQueue(context);
        }
        return instance;
    }

    /** Tracks fetched from the online list. */
    public ArrayList<AudioSource> getOnlineSources() {
        return LocalAudioRepository.getInstance(context).getSources(AudioSource.SourceType.Store);
    }

    /** Files imported from the device. */
    public ArrayList<AudioSource> getLocalSources() {
        return LocalAudioRepository.getInstance(context).getSources(AudioSource.SourceType.Local);
    }
}
