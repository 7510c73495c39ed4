// Stand-in for com.liulishuo.filedownloader.FileDownloader (FileDownloader library). The code only
// calls its global set-up and starts no download through it, so there is
// nothing to set up.
package com.liulishuo.filedownloader;

import android.content.Context;

public class FileDownloader {
    public static void setup(Context context) {
    }
}
