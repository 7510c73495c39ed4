package com.velvabex.ggpys.media.player;

import android.media.MediaPlayer;

/**
 * A preview player of its own (anchor samples, background music of samples). play() streams a URL
 * or plays a file; the listener hears when playback starts, when it reaches the end, when it
 * stops (also after the end) and when the player is released.
 */
public class AnchorPlayer {

    /** Playback events; all optional. */
    public interface PlaybackListener {
        /** Prepared and playing. */
        default void onStart() {
        }

        /** Played to the end; the player is ready for the next play(). onStop() follows. */
        default void onReady() {
        }

        /** Playback has stopped: by stop(), at the end of the track, or on an error. */
        default void onStop() {
        }

        /** Freed by release(). */
        default void onRelease() {
        }
    }

    private MediaPlayer mediaPlayer;
    private PlaybackListener listener;
    private float volume = 1.0f;
    private boolean loading;
    private boolean paused;

    public AnchorPlayer() {
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void setCallback(PlaybackListener listener) {
        setListener(listener);
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setVolume(volume, volume);
            } catch (IllegalStateException ignored) {
            }
        }
    }

    public void play(String url) {
        freePlayer();
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        loading = true;
        paused = false;
        try {
            player.setDataSource(url);
            player.setVolume(volume, volume);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mp != mediaPlayer) {
                        return;
                    }
                    loading = false;
                    mp.start();
                    if (listener != null) {
                        listener.onStart();
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp != mediaPlayer) {
                        return;
                    }
                    freePlayer();
                    if (listener != null) {
                        listener.onReady();
                        listener.onStop();
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mp == mediaPlayer) {
                        freePlayer();
                        if (listener != null) {
                            listener.onStop();
                        }
                    }
                    return true;
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            freePlayer();
            if (listener != null) {
                listener.onStop();
            }
        }
    }

    public void stop() {
        boolean active = mediaPlayer != null;
        freePlayer();
        if (active && listener != null) {
            listener.onStop();
        }
    }

    public void release() {
        freePlayer();
        if (listener != null) {
            listener.onRelease();
        }
    }

    public boolean isPlaying() {
        try {
            return mediaPlayer != null && !loading && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public boolean isPaused() {
        return mediaPlayer != null && paused;
    }

    public boolean isLoading() {
        return mediaPlayer != null && loading;
    }

    private void freePlayer() {
        MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        loading = false;
        paused = false;
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    player.stop();
                }
            } catch (IllegalStateException ignored) {
            }
            player.release();
        }
    }
}
