package com.velvabex.ggpys.bl.tts;

import android.widget.VideoView;

/** Shows a chosen video in the screen's VideoView and starts it. */
public class VideoManager {

    private final VideoView videoView;

    public VideoManager(VideoView videoView) {
        this.videoView = videoView;
    }

    public void play(String path) {
        if (videoView == null || path == null) {
            return;
        }
        videoView.setVideoPath(path);
        videoView.requestFocus();
        videoView.start();
    }
}
