/*
 * Plays a file of 16 kHz mono 16-bit PCM on a worker thread, one playback at a time. play()
 * abandons any running worker by clearing playing and thread. Each worker checks that it is still
 * the one in thread before it writes, ends or reports, so an abandoned worker winds down after its
 * current chunk. onStarted, onTick, onError and the PcmCallback run on the worker; onFinished runs
 * on the thread that called stop().
 */
package com.velvabex.ggpys.media.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Plays one recorded segment (16 kHz, mono, 16-bit PCM, with or without a 44-byte WAV header)
 * through an AudioTrack on its own thread, handing each chunk to a PcmCallback for the waveform.
 * The end of a segment is reported as onTick() so the caller can go on with the next one; stop()
 * ends playback and reports onFinished().
 */
public class Player {

    public interface PlaybackListener {
        void onStarted();

        /** The segment has played to its end. */
        void onTick();

        /** Playback was stopped. */
        void onFinished();

        void onError(String msg);
    }

    public interface PcmCallback {
        void onPcmData(byte[] data);
    }

    /**
     * At 2 bytes per sample, 16000 samples a second is 32000 bytes a second, so a 3200-byte chunk
     * holds 100 ms of audio.
     */
    private static final int SAMPLE_RATE = 16000;

    private final PlaybackListener listener;
    private volatile boolean playing;
    /**
     * The current worker; changed only under the object's lock, and compared by each worker with
     * itself.
     */
    private volatile Thread thread;

    public Player(PlaybackListener listener) {
        this.listener = listener;
    }

    public boolean isPlaying() {
        return playing;
    }

    public synchronized void play(final String path, final PcmCallback callback) {
        stopThread();
        playing = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int minSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                // getMinBufferSize returns a negative error code for an unsupported format, so the
                // 3200-byte floor also keeps the track size valid.
                int bufferSize = Math.max(minSize, 3200);
                AudioTrack track = null;
                boolean completed = false;
                try (InputStream in = new FileInputStream(path)) {
                    track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
                    track.play();
                    if (listener != null) {
                        listener.onStarted();
                    }
                    byte[] buffer = new byte[3200];
                    int read = in.read(buffer);
                    int offset = 0;
                    // Only the first read is checked: a file starting with "RIFF" has its first 44
                    // bytes skipped as the WAV header, while raw PCM or a shorter read plays from
                    // byte 0.
                    if (read >= 44 && buffer[0] == 'R' && buffer[1] == 'I' && buffer[2] == 'F' && buffer[3] == 'F') {
                        offset = 44;
                    }
                    while (read > 0 && playing && Thread.currentThread() == thread) {
                        int length = read - offset;
                        if (length > 0) {
                            // A new array per chunk, so the callback may keep it while buffer is
                            // refilled.
                            byte[] chunk = new byte[length];
                            System.arraycopy(buffer, offset, chunk, 0, length);
                            // In stream mode write blocks until the track takes the data, which
                            // paces the loop to playback speed.
                            track.write(chunk, 0, length);
                            if (callback != null) {
                                callback.onPcmData(chunk);
                            }
                        }
                        offset = 0;
                        read = in.read(buffer);
                    }
                    // True only when the loop ended at end of file with this worker still current;
                    // a stop or a newer play() leaves it false, so no onTick follows.
                    completed = playing && Thread.currentThread() == thread;
                } catch (IOException | RuntimeException e) {
                    // Under the lock, so a failing abandoned worker cannot clear the flag of a
                    // playback started after it.
                    synchronized (Player.this) {
                        if (Thread.currentThread() == thread) {
                            playing = false;
                        }
                    }
                    if (listener != null) {
                        listener.onError(e.getMessage());
                    }
                } finally {
                    if (track != null) {
                        try {
                            track.stop();
                        } catch (IllegalStateException ignored) {
                        }
                        track.release();
                    }
                }
                // onTick comes only after the track is stopped and released, and only while this
                // worker is still current.
                if (completed && Thread.currentThread() == thread) {
                    playing = false;
                    if (listener != null) {
                        listener.onTick();
                    }
                }
            }
        });
        thread.start();
    }

    public synchronized void stop() {
        boolean wasPlaying = playing;
        stopThread();
        // Only a running playback reports onFinished; stop() after the end, once playing is
        // already false, reports nothing.
        if (wasPlaying && listener != null) {
            listener.onFinished();
        }
    }

    private void stopThread() {
        playing = false;
        thread = null;
    }
}
