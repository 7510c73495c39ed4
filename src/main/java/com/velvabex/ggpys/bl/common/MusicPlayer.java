/*
 * Keeps one MediaPlayer in static state guarded by the class lock, with a prepared flag and the
 * last path played. play() releases the old player before building a new one, so at most one
 * exists at a time. The transport calls (stop, pause, playFrom, seekTo) and the position and
 * duration getters act only once the prepared flag is set; before that they do nothing or report
 * 0. The listeners compare the player they fire for with the current one, so events from a
 * replaced player are dropped. getDuration works without any player, from the file size, its
 * metadata or its header.
 */
package com.velvabex.ggpys.bl.common;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's one shared player for previews (samples, music, works). play() stops what was playing,
 * prepares the new source asynchronously, starts it once prepared and then hands the player to the
 * caller's listeners.
 */
public class MusicPlayer {

    /**
     * The current player, or null after release(); only play() sets it to a new instance.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * True only from onPrepared until the next play() or release(); every call that needs a
     * prepared player checks it first.
     */
    private static boolean prepared;
    /**
     * Path given to the last play(); playNext() clears it.
     */
    private static String currentPath;

    public static synchronized void play(String path, final MediaPlayer.OnPreparedListener onPrepared,
                                         final MediaPlayer.OnCompletionListener onCompletion) {
        // Releasing first frees the previous player, so any late callback it sends fails the
        // identity checks below.
        release();
        currentPath = path;
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        prepared = false;
        try {
            player.setDataSource(path);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // A callback from a player that has since been replaced or released is
                    // ignored, so an old track never starts over the new one.
                    if (mp != mediaPlayer) {
                        return;
                    }
                    // Set before start() and before the caller's listener runs, so that listener
                    // can already use pause, seekTo or the getters.
                    prepared = true;
                    mp.start();
                    if (onPrepared != null) {
                        onPrepared.onPrepared(mp);
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp != mediaPlayer) {
                        return;
                    }
                    if (onCompletion != null) {
                        onCompletion.onCompletion(mp);
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Only the current player is released; for an older one the field already
                    // points elsewhere.
                    if (mp == mediaPlayer) {
                        release();
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener.
                    return true;
                }
            });
            // Preparation runs in the background; play() returns before the track starts.
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // setDataSource can throw on a missing or unreadable path; the half-built player is
            // freed and nothing plays.
            release();
        }
    }

    /** Stops playback; the position goes back to the start of the track. */
    public static synchronized void stop() {
        // Pausing and seeking to 0 keeps the player prepared, so playFrom can restart it later; an
        // unprepared player is left alone.
        if (mediaPlayer != null && prepared) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                mediaPlayer.seekTo(0);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /** Stops and frees the player, whatever it was doing. */
    public static synchronized void stopAll() {
        release();
    }

    public static synchronized void pause() {
        if (mediaPlayer != null && prepared) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public static synchronized void release() {
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            // The fields are cleared before the player is touched, so the getters report nothing
            // even if stopping fails.
            mediaPlayer = null;
            prepared = false;
            // isPlaying can throw IllegalStateException when the player is in an error state; that
            // is swallowed so release() still runs.
            try {
                if (player.isPlaying()) {
                    player.stop();
                }
            } catch (IllegalStateException ignored) {
            }
            player.release();
        }
    }

    /** The list of one track has ended: the player stops and is freed. */
    public static synchronized void playNext() {
        release();
        // Unlike release(), this also forgets the path.
        currentPath = null;
    }

    /** Resumes (or starts) the current track at the given position. */
    public static synchronized void playFrom(int ms) {
        // Seeks, then starts; on an unprepared player the call is dropped, not queued for later.
        if (mediaPlayer != null && prepared) {
            try {
                mediaPlayer.seekTo(ms);
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public static synchronized void seekTo(int ms) {
        if (mediaPlayer != null && prepared) {
            try {
                mediaPlayer.seekTo(ms);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public static synchronized boolean isPlaying() {
        // The catch covers isPlaying throwing on a player in an error state.
        try {
            return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public static synchronized int getCurrentPosition() {
        try {
            return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    /** Length of the current track in ms, 0 before it is prepared. */
    public static synchronized int getTotalDurationMs() {
        try {
            return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    /** Length of an audio file in ms, 0 when it can't be read. */
    public static long getDuration(String path) {
        // A null or empty path gives 0 without touching the disk.
        if (path == null || path.length() == 0) {
            return 0;
        }
        // The extension test ignores case, so "A.PCM" also counts as raw PCM.
        String lower = path.toLowerCase();
        File file = new File(path);
        if (lower.endsWith(".pcm") && file.isFile()) {
            // 16 kHz, mono, 16-bit: 32000 bytes a second.
            return file.length() * 1000L / 32000L;
        }
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // The retriever is released in finally even when setDataSource throws; a missing or
        // non-numeric duration leaves 0.
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (value != null) {
                duration = Long.parseLong(value);
            }
        } catch (Exception ignored) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // The file header is read only when the retriever failed or reported 0.
        if (duration <= 0 && file.isFile()) {
            duration = estimateDuration(file);
        }
        return duration;
    }

    /** The same length as a string of milliseconds. */
    public static String getDurationMs(String path) {
        return String.valueOf(getDuration(path));
    }

    /**
     * Reads the length from the file itself: a WAV header's byte rate, or an MP3's first frame
     * bitrate (constant-bitrate estimate).
     */
    private static long estimateDuration(File file) {
        try (InputStream in = new FileInputStream(file)) {
            // Only the first 64 KiB is scanned for a WAV header or an MP3 frame.
            byte[] head = new byte[64 * 1024];
            int n = in.read(head);
            if (n <= 0) {
                return 0;
            }
            // WAV: the byte rate is the little-endian int at offset 28, and the audio is taken to
            // follow a 44-byte header; 176400 bytes/s and 1,764,044 bytes give 10,000 ms.
            if (n >= 44 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F') {
                int byteRate = (head[28] & 0xff) | (head[29] & 0xff) << 8 | (head[30] & 0xff) << 16 | (head[31] & 0xff) << 24;
                return byteRate > 0 ? (file.length() - 44) * 1000L / byteRate : 0;
            }
            int start = 0;
            if (n >= 10 && head[0] == 'I' && head[1] == 'D' && head[2] == '3') {
                // The ID3v2 size is four 7-bit bytes; audio begins after the 10-byte tag header
                // plus that size.
                int size = (head[6] & 0x7f) << 21 | (head[7] & 0x7f) << 14 | (head[8] & 0x7f) << 7 | (head[9] & 0x7f);
                start = 10 + size;
            }
            long audioBytes = file.length() - start;
            // When the tag runs past the buffer, the rest of it is skipped and a fresh buffer is
            // read, so the scan starts at the first byte after the tag; a stalled skip gives 0.
            if (start >= n) {
                long skip = start - n;
                while (skip > 0) {
                    long skipped = in.skip(skip);
                    if (skipped <= 0) {
                        return 0;
                    }
                    skip -= skipped;
                }
                n = in.read(head);
                if (n <= 0) {
                    return 0;
                }
                start = 0;
            }
            // Looks for a frame sync of 0xFF followed by a byte with its top three bits set; i + 4
            // <= n keeps all four header bytes inside the buffer.
            for (int i = start; i + 4 <= n; i++) {
                if ((head[i] & 0xff) == 0xff && (head[i + 1] & 0xe0) == 0xe0) {
                    int version = (head[i + 1] >> 3) & 0x03;
                    int layer = (head[i + 1] >> 1) & 0x03;
                    int bitrateIndex = (head[i + 2] >> 4) & 0x0f;
                    // Only frames with layer bits 01 (Layer III) and a usable bitrate index count;
                    // other sync-like bytes are passed over.
                    if (layer != 1 || bitrateIndex == 0 || bitrateIndex == 15) {
                        continue;
                    }
                    int[] mpeg1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
                    int[] mpeg2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
                    // Version bits equal to 3 select the first table; every other value selects
                    // the second.
                    int kbps = version == 3 ? mpeg1[bitrateIndex] : mpeg2[bitrateIndex];
                    // A variable-bitrate file names its frame count in a Xing/Info header.
                    int rateIndex = (head[i + 2] >> 2) & 0x03;
                    int[] rates = {44100, 48000, 32000};
                    if (rateIndex < 3) {
                        // Rate index 0 gives 44100 Hz for version 3, 22050 for version 2 and 11025
                        // otherwise.
                        int sampleRate = rates[rateIndex] / (version == 3 ? 1 : version == 2 ? 2 : 4);
                        boolean mono = ((head[i + 3] >> 6) & 0x03) == 3;
                        // The Xing/Info tag sits after the 4-byte frame header and the side
                        // information, whose length depends on the version and on mono.
                        int offset = i + 4 + (version == 3 ? (mono ? 17 : 32) : (mono ? 9 : 17));
                        if (offset + 12 <= n) {
                            String tag = new String(head, offset, 4, "ISO-8859-1");
                            int flags = head[offset + 7] & 0xff;
                            // Flag bit 0 means a big-endian frame count follows; 1000 version-3
                            // frames at 44100 Hz give 1000*1152*1000/44100 = 26122 ms.
                            if (("Xing".equals(tag) || "Info".equals(tag)) && (flags & 1) != 0) {
                                long frames = (head[offset + 8] & 0xffL) << 24 | (head[offset + 9] & 0xff) << 16
                                        | (head[offset + 10] & 0xff) << 8 | (head[offset + 11] & 0xff);
                                int samplesPerFrame = version == 3 ? 1152 : 576;
                                return frames * samplesPerFrame * 1000L / sampleRate;
                            }
                        }
                    }
                    // Otherwise a constant bitrate is assumed, and kbps equals bits per ms:
                    // 1,280,000 audio bytes at 128 kbps give 80,000 ms.
                    return audioBytes * 8L / kbps;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // No recognised header, or an IO error, gives 0.
        return 0;
    }
}
