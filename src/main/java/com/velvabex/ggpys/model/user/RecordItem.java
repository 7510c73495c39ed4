package com.velvabex.ggpys.model.user;

import com.velvabex.ggpys.bl.bizinterface.model.Mp3Info;
import com.velvabex.ggpys.bl.common.StoragePaths;

import java.io.Serializable;
import java.util.Locale;

/**
 * A work: a synthesised text, a recording or the output of an audio tool, with its files, voices,
 * background music, price and payment state. Rows of the works database are read into it
 * (TtsDatabaseHelper); screens pass it to each other as a Serializable extra.
 * <p>
 * Durations are in milliseconds.
 */
public class RecordItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name, title, artist, text, content, desc, description, subtitle, fallback,
            tipText, tag, category, source, taskName, format, extension, storage,
            speed, time, createTime, dateStr, userId, voiceName, voiceNames, anchorName,
            anchorNames, anchorIds, personName, speaker, bgMusicName, bgmName, bgmPath, aigc,
            cover, coverUrl, lyric, fileType, worksDir, convertOptions, sourceId, extra, mp3Url,
            url, audioUrl, cloudUrl, remoteUrl, shareUrl, ossMp3Url, ossLrcUrl, lrcUrl, fileName,
            baseName, mp3Name, mp3worksName, filePath, localPath, savePath, audioPath, mp3Path,
            lrcPath, lrcFileName, orglrcFileName, rawPcmFileName, mixPcmFileName, mixOldFileName,
            rawPath, mixPath, pcmPath, srtPath, tempPath, outputPath, sourcePath, inputPath, path;

    /**
     * The tool that produced the work ("格式转化", "音频修改" ...); the export name dialog compares
     * it, so it is never null.
     */
    public String toolType = "";

    /**
     * The export compares it with the tool type and falls back to it as the source file, so it
     * is never null either.
     */
    public String exportType = "";

    public int id, status, type, textLength, textSize, length, consumeCount, lastAlertTime,
            orderId, coin, coinCost, fee;

    public double duration;

    public boolean isVip, vip, isPayed, paid, checked, consume, matchesCount, mp3Purchased,
            lrcPurchased, exported, isExported, isLocal, isConverted, converted, mixed, hasBgm,
            convertAudio, saveRecord, pcmInput, pcm, temporary, endMode, keepSource, needsConvert;

    public Mp3Info mp3Info;

    /**
     * Path of the exported file: the file name (or the name with its extension, mp3 by default)
     * in the works directory of the record, or else in the app's works folder.
     */
    public String getExportName() {
        String file = fileName;
        if (isEmpty(file)) {
            file = (name != null ? name : title) + "." + (isEmpty(extension) ? "mp3" : extension);
        }
        if (file.startsWith("/")) {
            return file;
        }
        String dir = isEmpty(worksDir) ? StoragePaths.getWorksDir() : worksDir;
        return dir.endsWith("/") ? dir + file : dir + "/" + file;
    }

    /**
     * Name of the work's lyrics in the works folder, which the lrc export (ExportManager2) moves
     * there, shows and shares: the file name with ".lrc" for its extension.
     */
    public String getFileName() {
        return fileName == null ? null : fileName.replaceAll("\\.[^./]*$", "") + ".lrc";
    }

    /**
     * Final path of the work's lyrics: {@link #path} when set, otherwise {@link #getFileName()}
     * in the works directory.
     */
    public String getPath() {
        if (!isEmpty(path)) {
            return path;
        }
        return StoragePaths.getWorksDir() + getFileName();
    }

    /**
     * The audio file of the work: the first path that is set among audioPath, filePath,
     * outputPath, sourcePath, localPath and path; null when none is.
     */
    public String getAudioPath() {
        String[] paths = {audioPath, filePath, outputPath, sourcePath, localPath, path};
        for (String p : paths) {
            if (!isEmpty(p)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Path of the mp3 kept in the works directory for this record.
     */
    public String getMp3worksFilePath() {
        return StoragePaths.getWorksDir() + mp3worksName;
    }

    /**
     * The duration as shown to the user, "mm:ss".
     */
    public String getDuration() {
        long seconds = (long) (duration / 1000);
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Same as {@link #getDuration()}.
     */
    public String getDurationText() {
        return getDuration();
    }

    /**
     * Same as {@link #getDuration()}.
     */
    public String getCouponInfos() {
        return getDuration();
    }

    /**
     * Rough time the mp3 encoding of this work takes, shown while it runs: about a tenth of the
     * audio's length, at least one second.
     */
    public String getEstimatedTime() {
        long seconds = Math.max(1, (long) (duration / 1000 / 10));
        if (seconds < 60) {
            return seconds + "秒";
        }
        return (seconds / 60) + "分" + (seconds % 60) + "秒";
    }

    /**
     * The exported file whose presence decides whether an export is still usable.
     */
    public String getState() {
        return getExportName();
    }

    /**
     * The price of the work in coins, from which the paid (VIP) state of a sample is derived.
     */
    public int getPayload() {
        return fee;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
