/*
 * Receives the result of the MP3 conversion started by Mp3SaveCallback and exports the file at the
 * target path. Progress updates are ignored.
 */
package com.velvabex.ggpys.audio.export;

import com.velvabex.ggpys.media.command.AudioConverter;

import java.io.File;
import java.io.IOException;

class DownloadCallback implements AudioConverter.ConvertCallback {
    final Mp3SaveCallback saveCallback;
    final String name;
    final String path;
    final File file;

    DownloadCallback(Mp3SaveCallback mp3SaveCallback, String name, String path, File file) {
        this.saveCallback = mp3SaveCallback;
        this.name = name;
        this.path = path;
        this.file = file;
    }

    @Override
    public void onProgress(int i) {
    }

    @Override
    public void onResult(int code, String str) {
        try {
            // On code 0 the file at path is exported directly. On any other code the unconverted
            // temp file is copied to path first, so the export still goes ahead.
            if (code == 0) {
                saveCallback.exportManager.exportFile(saveCallback.callback, name, this.path);
            } else {
                com.velvabex.ggpys.bl.common.FileUtils.copyFile(this.file, new File(this.path));
                saveCallback.exportManager.exportFile(saveCallback.callback, name, this.path);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
