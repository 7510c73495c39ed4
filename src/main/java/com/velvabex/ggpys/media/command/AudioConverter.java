package com.velvabex.ggpys.media.command;

import android.os.Handler;
import android.os.Looper;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.util.SingleExecuteCallback;
import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.bl.bizinterface.model.AudioInfo;
import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.data.music.Cutter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

/**
 * Static front-end of the ffmpeg work the tools, the editors and export ask for. Each call builds
 * one command (or hands the job to one of the media/command tasks) and reports
 * Listener.onResult(code, message) on the main thread, code 0 meaning success. With a null
 * listener, the calls that merge and convert run to completion before they return.
 *
 * Raw ".pcm" files are 16 kHz, mono, signed 16-bit little-endian, as the recorder writes them.
 */
public class AudioConverter {

    /** Progress and outcome of one conversion; code 0 is success. */
    public interface Listener {
        void onProgress(int progress);

        void onResult(int code, String msg);

        default void onComplete(int code, String msg) {
            onResult(code, msg);
        }

        default void onComplete(int progress) {
            onProgress(progress);
        }

        default void onStage(int stage) {
            onProgress(stage);
        }
    }

    /** The listener type the commands of media/command keep in their callback field. */
    public interface ConvertCallback extends Listener {
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    // ---- conversions between formats ----

    /** Converts in to out; the formats follow the file extensions. */
    public static void convert(String in, String out, Listener listener) {
        run(transcode(in, out, ""), listener);
    }

    /** Converts in to out with extra output options (e.g. bitrate) placed before out. */
    public static void convert(String in, String out, String options, Listener listener) {
        run(transcode(in, out, options == null ? "" : options), listener);
    }

    /**
     * Converts in to out with a channel choice (0 as is, 1 stereo, 2 mono, 3 left, 4 right), a
     * sample rate and a bitrate (each used when above 0).
     */
    public static void convert(String in, String out, int channel, int sampleRate, int bitrate, Listener listener) {
        new AudioConvertCommand(in, out, channel, sampleRate, bitrate, toCallback(listener));
    }

    /** Runs the given ffmpeg arguments with out as the output file; returns when out is written. */
    public static int convert(String out, String args) {
        File parent = new File(out).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return FFmpeg.execute(" " + args + " -y " + quote(out));
    }

    /**
     * Converts in to out and answers through an ApiCallback. An input still being downloaded by
     * the Cutter is waited for first.
     */
    public static void convert(final String in, final String out, final ApiCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ready = Cutter.awaitDownload(in);
                final int code = ready ? FFmpeg.execute(transcode(in, out, "")) : -1;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (code == 0) {
                            callback.onSuccess(out);
                        } else {
                            callback.onFailed("转换失败");
                        }
                    }
                });
            }
        }).start();
    }

    /** Mono 16 kHz mp3 of in (null listener: done on return). */
    public static void convertFile(String in, String out, Listener listener) {
        new ConvertTask("normal", in, out, listener);
    }

    /** Re-encodes any audio as mp3 (or as the type out names). */
    public static void encodeMp3(String in, String out, Listener listener) {
        run(transcode(in, out, ""), listener);
    }

    /** Raw 16 kHz mono PCM of an audio file. */
    public static void convertToPcm(String in, String outPcm, Listener listener) {
        run(transcode(in, outPcm, ""), listener);
    }

    public static void mp3ToPcm(String in, String outPcm, Listener listener) {
        convertToPcm(in, outPcm, listener);
    }

    public static void extractPcm(String in, String outPcm, Listener listener) {
        convertToPcm(in, outPcm, listener);
    }

    /** Copies in to name (a full path, or a file name inside dir). */
    public static void copy(final String in, String name, String dir, final Listener listener) {
        String target = name;
        if (name != null && !name.startsWith("/") && dir != null && dir.length() > 0) {
            target = dir.endsWith("/") ? dir + name : dir + "/" + name;
        }
        final String out = target;
        final boolean ok = FileUtils.copyFile(in, out);
        deliver(listener, ok ? 0 : 1, ok ? out : "复制失败");
    }

    /** Fetches a remote file (or copies a local one) to out; a null listener waits for a local copy. */
    public static void download(final String url, final String out, final Listener listener) {
        if (url == null || out == null) {
            deliver(listener, 1, "地址为空");
            return;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            boolean ok = FileUtils.copyFile(url, out);
            deliver(listener, ok ? 0 : 1, ok ? out : "下载失败");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = fetch(url, out);
                deliver(listener, ok ? 0 : 1, ok ? out : "下载失败");
            }
        }).start();
    }

    // ---- cutting ----

    /** Cuts start..start+duration seconds of a music track into the cut-music file (StoragePaths.getRecordId()). */
    public static void cut(String src, String start, String duration, ApiCallback callback) {
        new VideoTrimCommand(src, start, duration, callback);
    }

    /** Keeps startMs..endMs of in. */
    public static void cutAudio(String in, String out, int startMs, int endMs, Listener listener) {
        new TrimVolumeTask(in, out, startMs, endMs, listener);
    }

    /** Removes the head and the tail: keeps headMs..endMs of in. */
    public static void trim(String in, String out, int headMs, int endMs, Listener listener) {
        new TrimVolumeTask(in, out, headMs, endMs, listener);
    }

    // ---- volume, silence, merging ----

    /** Scales the volume by rate (e.g. "1.5"). */
    public static void changeVolume(String in, String out, String rate, Listener listener) {
        new VolumeTask(in, out, rate, listener);
    }

    /** seconds of 16 kHz mono silence. */
    public static void generateSilence(String seconds, String out, Listener listener) {
        new SilentAudioCommand(seconds, "-ac 1 -ar 16000 -y " + quote(out), toCallback(listener));
    }

    /**
     * Lays the list's audio entries over the silent base track, each at the point of the running
     * timeline where it falls; name is the output (a full path, or a file name inside dir).
     */
    public static void mergeAudios(String silencePath, List<AudioInfo> audios, String dir, String name, Listener listener) {
        String out = name;
        if (name != null && !name.startsWith("/") && dir != null) {
            out = dir.endsWith("/") ? dir + name : dir + "/" + name;
        }
        new AudioMixTask(silencePath, audios, name, out, listener);
    }

    /** Joins files one after the other into an mp3 (null listener: done on return). */
    public static void mergeFiles(List<String> files, final String out, final Listener listener) {
        StringBuilder joined = new StringBuilder();
        for (String file : files) {
            if (joined.length() > 0) {
                joined.append('|');
            }
            joined.append(file);
        }
        ApiCallback callback = null;
        if (listener != null) {
            callback = new ApiCallback() {
                @Override
                public void onSuccess(String response) {
                    listener.onResult(0, out);
                }

                @Override
                public void onFailed(String msg) {
                    listener.onResult(1, msg);
                }

                @Override
                public void onFailed(String code, String msg) {
                    listener.onResult(1, msg);
                }
            };
        }
        new ConcatTask(joined.toString(), out, callback);
    }

    // ---- helpers ----

    static ConvertCallback toCallback(final Listener listener) {
        if (listener == null || listener instanceof ConvertCallback) {
            return (ConvertCallback) listener;
        }
        return new ConvertCallback() {
            @Override
            public void onProgress(int progress) {
                listener.onProgress(progress);
            }

            @Override
            public void onResult(int code, String msg) {
                listener.onResult(code, msg);
            }
        };
    }

    private static String quote(String path) {
        return "\"" + path + "\"";
    }

    private static String extension(String path) {
        return FileUtils.getExtension(path).toLowerCase(Locale.ROOT);
    }

    /** The command turning in into out, formats chosen by extension. */
    static String transcode(String in, String out, String options) {
        StringBuilder cmd = new StringBuilder(" -y");
        if ("pcm".equals(extension(in))) {
            cmd.append(" -f s16le -ar 16000 -ac 1");
        }
        cmd.append(" -i ").append(quote(in)).append(" -vn");
        switch (extension(out)) {
            case "pcm":
                cmd.append(" -acodec pcm_s16le -f s16le -ar 16000 -ac 1");
                break;
            case "wav":
                cmd.append(" -acodec pcm_s16le");
                break;
            case "mp3":
                cmd.append(" -acodec libmp3lame -q:a 2");
                break;
            case "aac":
            case "m4a":
            case "mov":
                cmd.append(" -acodec aac");
                break;
            case "flac":
                cmd.append(" -acodec flac");
                break;
            default:
                break;
        }
        if (options.trim().length() > 0) {
            cmd.append(' ').append(options.trim());
        }
        cmd.append(' ').append(quote(out));
        File parent = new File(out).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return cmd.toString();
    }

    /** Runs cmd: asynchronously with a listener, to completion without one. */
    private static void run(String cmd, final Listener listener) {
        if (listener == null) {
            FFmpeg.execute(cmd);
            return;
        }
        new FfmpegTask().execute(new SingleExecuteCallback() {
            @Override
            public void apply(int returnCode, String output) {
                listener.onResult(returnCode, output);
            }
        }, cmd);
    }

    private static void deliver(final Listener listener, final int code, final String msg) {
        if (listener == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(code, msg);
            }
        });
    }

    private static boolean fetch(String url, String out) {
        HttpURLConnection connection = null;
        File target = new File(out);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream os = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            target.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
