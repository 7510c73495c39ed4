/*
 * Continues an export after a preceding step succeeds. It picks an MP3 file name for the record,
 * makes sure the audio directory exists and converts the temp file into it, and DownloadCallback
 * handles the result. Errors are forwarded to the wrapped callback. If starting the conversion
 * throws, the wait dialog is dismissed and a rename choice is offered through ChoiceListener.
 */
package com.velvabex.ggpys.audio.export;

import android.app.Activity;

import com.velvabex.ggpys.media.command.AudioConverter;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.common.StoragePaths;

import java.io.File;

import toolkit.common.util.MediaPlayerHelper;

class Mp3SaveCallback implements ShareHelper.ResultCallback {
    final ExportManager exportManager;
    final ShareHelper.ResultCallback callback;

    Mp3SaveCallback(ExportManager exportManager, ShareHelper.ResultCallback resultCallback) {
        this.exportManager = exportManager;
        this.callback = resultCallback;
    }

    @Override
    public void onError(String msg) {
        this.callback.onError(msg);
    }

    @Override
    public void onSuccess() {
        // Kept so DownloadCallback can copy the unconverted temp file when conversion returns a
        // non-zero code.
        File file = new File(exportManager.getTempPath());
        String filename = String.format("%s.mp3", MediaPlayerHelper.getFileName());
        if (exportManager.record.filePath != null) {
            // A path ending in "mp3" without the dot gets the dot back: "song_mp3" loses its last
            // three characters to give "song_" and becomes "song_.mp3". A path ending in ".mp3",
            // or in anything else, is used unchanged.
            if (!exportManager.record.filePath.endsWith(".mp3") && exportManager.record.filePath.endsWith("mp3")) {
                filename = exportManager.record.filePath.substring(0, exportManager.record.filePath.length() - 3) + ".mp3";
            } else {
                filename = exportManager.record.filePath;
            }
        } else if (exportManager.record.name == null || exportManager.record.name.isEmpty()) {
            exportManager.record.filePath = filename;
        } else {
            filename = String.format("%s.mp3", exportManager.record.name);
        }
        String cacheDir = StoragePaths.getAudioDir();
        File filePathFile = new File(cacheDir);
        if (!filePathFile.exists()) {
            filePathFile.mkdirs();
        }
        // The parts are joined without a separator, so the string from getAudioDir must end with
        // one.
        String fullPath = cacheDir + filename;
        try {
            AudioConverter.convert(exportManager.getTempPath(), fullPath, exportManager.record.convertOptions, new DownloadCallback(this, filename, fullPath, file));
        } catch (Exception e) {
            e.printStackTrace();
            this.callback.onError("-1");
            // The dialog is dismissed only while it is showing and the activity is not destroyed.
            if (exportManager.waitDialog.isShowing() && !((Activity) exportManager.activity).isDestroyed()) {
                exportManager.waitDialog.dismiss();
            }
            // The message says the export may have failed because of a non-compliant file name and
            // offers renaming or contacting support. ChoiceListener acts on the choice.
            CommonUtils.showAgreementDialog((Activity) exportManager.activity, "可能由于文件名不合规导致文件导出失败,请点击重命名,反复失败请联系客服", "联系客服", "重命名", new ChoiceListener(this));
        }
    }
}
