/*
 * Runs one PlayThread at a time, which reads the file and writes it to an AudioTrack while the
 * caller's thread only starts, cancels and queries it. The thread field and the playing flag are
 * shared with that worker: setSource, pause, stop, release and onFinished all take the player's
 * lock, and halt nulls the field before cancelling, so a replaced thread can never reset the newer
 * state. Every event runs as a task posted to the main Handler. Call init before setSource or the
 * events have no receiver.
 */
package appkit.core.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import appkit.core.audio.pcm.PcmSource;

/**
 * Plays a raw PCM file through an {@link AudioTrack} in stream mode. {@link #setSource} starts
 * playing from the source's start offset on a worker thread; {@link #pause} keeps the position,
 * {@link #stop} resets it. The position is the start offset plus what the track has played.
 * Callbacks go to the main thread.
 */
public class PcmPlayer {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlaybackCallback callback;
    private PlayThread thread;
    /**
     * Set by setSource and cleared by halt or onFinished; isPlaying and getCurrentPosition read it
     * without the lock, hence volatile.
     */
    private volatile boolean playing;
    /**
     * Saved position in ms, reported whenever no thread is playing.
     */
    private volatile int position;

    public void init(PlaybackCallback callback) {
        this.callback = callback;
    }

    public synchronized void setSource(PcmSource source) {
        // Cancels the previous thread first, so its track is paused and flushed and its later end
        // is ignored by onFinished.
        halt();
        position = source.getStartOffset();
        thread = new PlayThread(source);
        // Set while the lock is held, and onFinished takes the same lock, so the new thread cannot
        // clear the flag before this line runs.
        playing = true;
        thread.start();
        post(new Runnable() {
            @Override
            public void run() {
                // Each posted task reads callback only when it runs, so events still queued when
                // release nulls it do nothing.
                if (callback != null) {
                    callback.updateLrcView();
                }
            }
        });
    }

    public synchronized void pause() {
        if (thread != null) {
            // Read before halt, which drops the thread reference; afterwards getCurrentPosition
            // reports this saved value.
            position = thread.currentPosition();
        }
        halt();
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.stopPlaybackUi();
                }
            }
        });
    }

    public synchronized void stop() {
        halt();
        position = 0;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.stopPlaybackUi();
                    callback.onPlayerReset();
                }
            }
        });
    }

    public synchronized void release() {
        halt();
        callback = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getCurrentPosition() {
        PlayThread t = thread;
        // Example: a start offset of 5000 ms with 8000 frames played at 16000 Hz gives 5000 + 500
        // = 5500 ms.
        if (playing && t != null) {
            return t.currentPosition();
        }
        return position;
    }

    private void halt() {
        // Clearing the flag and nulling the field before cancel makes the old thread's onFinished
        // see a different thread and report nothing.
        playing = false;
        PlayThread t = thread;
        thread = null;
        if (t != null) {
            t.cancel();
            // No join when halt runs on the play thread itself; any other caller waits at most 500
            // ms while it holds the lock.
            if (Thread.currentThread() != t) {
                try {
                    t.join(500);
                } catch (InterruptedException ignored) {
                }
            }
        }
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    private void onFinished(PlayThread t) {
        synchronized (this) {
            // A thread already replaced by setSource or dropped by halt must not reset the newer
            // thread's state.
            if (thread != t) {
                return;
            }
            thread = null;
            playing = false;
            position = 0;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onPlaybackCompleted();
                }
            }
        });
    }

    private class PlayThread extends Thread {
        private final PcmSource source;
        private volatile boolean cancelled;
        private volatile AudioTrack track;

        PlayThread(PcmSource source) {
            super("PcmPlayer");
            this.source = source;
        }

        void cancel() {
            // Pausing and flushing make a blocked write return, and interrupt ends the sleep in
            // the drain loop.
            cancelled = true;
            AudioTrack t = track;
            if (t != null) {
                try {
                    t.pause();
                    t.flush();
                } catch (IllegalStateException ignored) {
                }
            }
            interrupt();
        }

        int currentPosition() {
            int played = 0;
            AudioTrack t = track;
            if (t != null) {
                try {
                    // The head is an unsigned 32-bit frame count, hence the mask; frames times
                    // 1000 over the sample rate gives ms.
                    played = (int) ((t.getPlaybackHeadPosition() & 0xffffffffL) * 1000L / source.getSampleRate());
                } catch (IllegalStateException ignored) {
                }
            }
            return source.getStartOffset() + played;
        }

        @Override
        public void run() {
            // Any channel count other than 2 plays as mono, and any bit depth other than 8 plays
            // as 16-bit.
            int channelConfig = source.getChannels() == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
            int encoding = source.getBitsPerSample() == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
            int minBuffer = AudioTrack.getMinBufferSize(source.getSampleRate(), channelConfig, encoding);
            int bufferSize = Math.max(minBuffer, 4096);
            InputStream in = null;
            AudioTrack audioTrack = null;
            long framesWritten = 0;
            try {
                in = new FileInputStream(source.getPath());
                // Example: 1000 ms at 16000 Hz, mono 16-bit (2-byte frames), skips 32000 bytes;
                // skip may move less than asked, so it loops until done or until no progress is
                // made.
                long skip = source.getByteOffset(source.getStartOffset());
                while (skip > 0) {
                    long n = in.skip(skip);
                    if (n <= 0) {
                        break;
                    }
                    skip -= n;
                }
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, source.getSampleRate(), channelConfig,
                        encoding, bufferSize, AudioTrack.MODE_STREAM);
                track = audioTrack;
                audioTrack.play();
                byte[] buffer = new byte[bufferSize];
                int frameSize = source.getFrameSize();
                int len;
                while (!cancelled && (len = in.read(buffer)) != -1) {
                    // Trims the read to whole frames so each write and framesWritten cover
                    // complete frames; the trimmed tail bytes are not written.
                    len -= len % frameSize;
                    int off = 0;
                    while (!cancelled && off < len) {
                        int written = audioTrack.write(buffer, off, len - off);
                        // A zero or negative result (an error code) ends writing this buffer.
                        if (written <= 0) {
                            break;
                        }
                        off += written;
                    }
                    framesWritten += off / frameSize;
                }
                // Let the track play out what was written before reporting the end
                long waitUntil = System.currentTimeMillis() + framesWritten * 1000L / source.getSampleRate() + 1000;
                // Polls every 20 ms until the head reaches framesWritten, for at most the written
                // audio's duration plus 1 s; e.g. 64000 frames at 16000 Hz allow 5000 ms.
                while (!cancelled && (audioTrack.getPlaybackHeadPosition() & 0xffffffffL) < framesWritten
                        && System.currentTimeMillis() < waitUntil) {
                    Thread.sleep(20);
                }
            } catch (IOException | InterruptedException | IllegalStateException | IllegalArgumentException e) {
                // The InterruptedException raised by cancel's interrupt during the sleep also
                // lands here.
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
                if (audioTrack != null) {
                    try {
                        audioTrack.stop();
                    } catch (IllegalStateException ignored) {
                    }
                    // Nulled before release so cancel and currentPosition stop using the track.
                    track = null;
                    audioTrack.release();
                }
            }
            // A read or track error does not set cancelled, so it too ends in onPlaybackCompleted
            // with the position reset to 0.
            if (!cancelled) {
                onFinished(this);
            }
        }
    }
}
