// Stand-in for com.demon.fmodsound.FmodSound (voice changer on the native FMOD engine): the seven
// voice effects as ffmpeg audio filters run by Debian's ffmpeg; saveSound writes the changed file,
// playSound renders it to a temporary file and plays that with MediaPlayer until it ends or
// stopPlay is called.
package com.demon.fmodsound;

import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FmodSound {
    public static final FmodSound instance = new FmodSound();

    private volatile boolean playing;
    private volatile CountDownLatch done;

    public interface ISaveSoundListener {
        void onSuccess(String outPath, String message, int ret);

        void onError(String message);
    }

    /** 1 funny, 2 uncle, 3 lolita, 4 robot, 5 ethereal, 6 chorus, 7 horror; anything else unchanged. */
    static String filterFor(int type) {
        switch (type) {
            case 1:
                return "aresample=44100,asetrate=61740,aresample=44100";
            case 2:
                return "aresample=44100,asetrate=35280,aresample=44100,atempo=1.25";
            case 3:
                return "aresample=44100,asetrate=66150,aresample=44100,atempo=0.6667";
            case 4:
                return "afftfilt=real='hypot(re,im)*sin(0)':imag='hypot(re,im)*cos(0)':win_size=512:overlap=0.75";
            case 5:
                return "aecho=0.8:0.88:500:0.5";
            case 6:
                return "chorus=0.5:0.9:50|60|40:0.4|0.32|0.3:0.25|0.4|0.3:2|2.3|1.3";
            case 7:
                return "aresample=44100,asetrate=35280,aresample=44100,atempo=1.25,tremolo=f=5:d=0.7";
            default:
                return "anull";
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stopPlay() {
        playing = false;
        CountDownLatch latch = done;
        if (latch != null) {
            latch.countDown();
        }
    }

    /** Blocks until the changed sound has played or stopPlay is called. */
    public void playSound(String path, int type) {
        playing = true;
        File temp = null;
        MediaPlayer mp = null;
        try {
            temp = File.createTempFile("fmod", ".wav");
            String error = render(path, type, temp.getPath());
            if (error != null || !playing) {
                return;
            }
            CountDownLatch latch = new CountDownLatch(1);
            done = latch;
            mp = new MediaPlayer();
            mp.setOnCompletionListener(p -> latch.countDown());
            mp.setOnErrorListener((p, what, extra) -> {
                latch.countDown();
                return true;
            });
            mp.setDataSource(temp.getPath());
            mp.prepare();
            mp.start();
            latch.await(Math.max(mp.getDuration(), 0) + 1000L, TimeUnit.MILLISECONDS);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            if (mp != null) {
                mp.release();
            }
            done = null;
            playing = false;
            if (temp != null) {
                temp.delete();
            }
        }
    }

    public void saveSound(String path, int type, String outPath, ISaveSoundListener listener) {
        String error = render(path, type, outPath);
        if (listener == null) {
            return;
        }
        if (error == null) {
            listener.onSuccess(outPath, "saved", 0);
        } else {
            listener.onError(error);
        }
    }

    /** Returns null on success, otherwise the end of ffmpeg's output. */
    private static String render(String path, int type, String outPath) {
        try {
            Process process = new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-hide_banner", "-loglevel", "error",
                    "-i", path, "-vn", "-af", filterFor(type), outPath).redirectErrorStream(true).start();
            process.getOutputStream().close();
            String output;
            try (InputStream in = process.getInputStream()) {
                output = new String(in.readAllBytes(), "UTF-8");
            }
            int rc = process.waitFor();
            return rc == 0 ? null : "ffmpeg exit " + rc + ": " + output.trim();
        } catch (IOException e) {
            return e.toString();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return e.toString();
        }
    }
}
