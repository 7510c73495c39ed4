package com.velvabex.ggpys.model.audio;

import android.content.Context;

import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.data.music.AudioSource;
import com.velvabex.ggpys.data.music.LocalAudioRepository;

import java.io.File;

/** Keeps a paid-for local music file among the app's music sources. */
public class AudioFileManager {

    private static AudioFileManager instance;
    private final Context context;

    private AudioFileManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AudioFileManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioFileManager(context);
        }
        return instance;
    }

    /**
     * Makes sure the source's file lies in the music folder (copying it there if needed) and
     * saves the source as a Local one.
     */
    public void importAudio(AudioSource source) {
        if (source == null) {
            return;
        }
        String musicDir = StoragePaths.getMusicDir();
        if (source.path != null && !source.path.startsWith(musicDir) && new File(source.path).isFile()) {
            String target = musicDir + source.name + ".mp3";
            if (FileUtils.copyFile(source.path, target)) {
                source.path = target;
            }
        }
        source.sourceType = AudioSource.SourceType.Local;
        LocalAudioRepository.getInstance(context).put(source);
        LocalAudioRepository.getInstance(context).notifyChanged();
    }
}
