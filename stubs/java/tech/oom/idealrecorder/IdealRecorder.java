// Stand-in for tech.oom.idealrecorder.IdealRecorder (IdealRecorder library; the microphone is a
// device): init keeps the application context the microphone permission is checked with; the
// recorder reads PCM from android.media.AudioRecord on a thread, hands each chunk and the state
// changes to the listener, and writes the recording as a WAV file to the path given.
package tech.oom.idealrecorder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.io.RandomAccessFile;

public class IdealRecorder {
    private static final IdealRecorder INSTANCE =
            new IdealRecorder();

    /** AudioRecord settings: source, sample rate, channel mask, encoding. */
    public static class RecordConfig {
        final int audioSource;
        final int sampleRate;
        final int channelConfig;
        final int audioFormat;

        public RecordConfig(int audioSource, int sampleRate, int channelConfig, int audioFormat) {
            this.audioSource = audioSource;
            this.sampleRate = sampleRate;
            this.channelConfig = channelConfig;
            this.audioFormat = audioFormat;
        }
    }

    private String filePath;
    private RecordConfig config =
            new RecordConfig(1, 16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    private long maxRecordTime = 6000;
    private long volumeInterval = 200;
    private StatusListener listener = new StatusListener();
    private volatile Thread worker;
    private volatile boolean recording;
    volatile Context context;

    public static IdealRecorder getInstance() {
        return INSTANCE;
    }

    public IdealRecorder init(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    /** Output file; the PCM is written there with a WAV header. */
    public IdealRecorder setRecordFilePath(String path) {
        filePath = path;
        return this;
    }

    public IdealRecorder setRecordConfig(RecordConfig config) {
        this.config = config;
        return this;
    }

    /** Longest recording, in milliseconds. */
    public IdealRecorder setMaxRecordTime(long maxMs) {
        maxRecordTime = maxMs;
        return this;
    }

    /** How often the volume is reported, in milliseconds. */
    public IdealRecorder setVolumeInterval(long intervalMs) {
        volumeInterval = intervalMs;
        return this;
    }

    public IdealRecorder setStatusListener(StatusListener listener) {
        this.listener = listener;
        return this;
    }

    /** Starts recording; a recording already running is stopped first. */
    public boolean start() {
        stop();
        final StatusListener l = listener;
        if (context != null && context.checkSelfPermission("android.permission.RECORD_AUDIO")
                != PackageManager.PERMISSION_GRANTED) {
            post(() -> l.onRecordError(1, "no RECORD_AUDIO permission"));
            return false;
        }
        recording = true;
        Thread t = new Thread(() -> record(l, config, filePath, maxRecordTime, volumeInterval), "IdealRecorder");
        worker = t;
        t.start();
        return true;
    }

    /** Stops recording and waits for the file to be finished. */
    public void stop() {
        recording = false;
        Thread t = worker;
        worker = null;
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void record(StatusListener l, RecordConfig c, String path, long maxMs, long intervalMs) {
        int channels = c.channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        int minBuffer = AudioRecord.getMinBufferSize(c.sampleRate, c.channelConfig, c.audioFormat);
        int bufferShorts = Math.max(minBuffer / 2, c.sampleRate * channels / 10);
        AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(c.audioSource, c.sampleRate, c.channelConfig, c.audioFormat, bufferShorts * 2);
        } catch (RuntimeException e) {
            post(() -> l.onRecordError(2, e.toString()));
            return;
        }
        RandomAccessFile out = null;
        try {
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                post(() -> l.onRecordError(2, "AudioRecord not initialized"));
                return;
            }
            if (path != null) {
                out = new RandomAccessFile(path, "rw");
                out.setLength(0);
                out.write(new byte[44]);
            }
            audioRecord.startRecording();
            post(l::onStartRecording);
            short[] buffer = new short[bufferShorts];
            long start = SystemClock.elapsedRealtime();
            long samples = 0;
            long lastVolume = 0;
            long dataBytes = 0;
            while (recording) {
                int n = audioRecord.read(buffer, 0, buffer.length);
                if (n < 0) {
                    final int code = n;
                    post(() -> l.onRecordError(3, "AudioRecord read error " + code));
                    break;
                }
                if (n == 0) {
                    continue;
                }
                short[] chunk = new short[n];
                System.arraycopy(buffer, 0, chunk, 0, n);
                l.onRecordDataOnWorkerThread(chunk, n);
                if (out != null) {
                    byte[] bytes = new byte[n * 2];
                    for (int i = 0; i < n; i++) {
                        bytes[2 * i] = (byte) chunk[i];
                        bytes[2 * i + 1] = (byte) (chunk[i] >> 8);
                    }
                    out.write(bytes);
                    dataBytes += bytes.length;
                }
                samples += n;
                long recordedMs = samples * 1000 / ((long) c.sampleRate * channels);
                long now = SystemClock.elapsedRealtime() - start;
                if (now - lastVolume >= intervalMs) {
                    lastVolume = now;
                    final int volume = volume(chunk, n);
                    post(() -> l.onVoiceVolume(volume));
                }
                if (recordedMs >= maxMs) {
                    break;
                }
                // A device's read blocks at the real-time rate; this keeps a source that answers at
                // once (an emulated microphone) to the same pace.
                if (recordedMs > now) {
                    Thread.sleep(recordedMs - now);
                }
            }
            audioRecord.stop();
            if (out != null) {
                writeWavHeader(out, dataBytes, c.sampleRate, channels);
                out.close();
                out = null;
                post(() -> l.onFileSaveSuccess(path));
            }
        } catch (IOException e) {
            post(() -> l.onFileSaveFailed(e.toString()));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            audioRecord.release();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            recording = false;
            post(l::onStopRecording);
        }
    }

    /** State changes reach the listener on the main thread. */
    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Loudness of the chunk in decibels. */
    private static int volume(short[] data, int length) {
        double sum = 0;
        for (int i = 0; i < length; i++) {
            sum += (double) data[i] * data[i];
        }
        double mean = length == 0 ? 0 : sum / length;
        return mean <= 1 ? 0 : (int) (10 * Math.log10(mean));
    }

    private static void writeWavHeader(RandomAccessFile out, long dataBytes, int sampleRate, int channels) throws IOException {
        int byteRate = sampleRate * channels * 2;
        out.seek(0);
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes((int) (36 + dataBytes)));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) channels));
        out.writeInt(Integer.reverseBytes(sampleRate));
        out.writeInt(Integer.reverseBytes(byteRate));
        out.writeShort(Short.reverseBytes((short) (channels * 2)));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes((int) dataBytes));
    }
}
