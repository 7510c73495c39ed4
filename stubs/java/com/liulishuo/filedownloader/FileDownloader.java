// Stand-in for com.liulishuo.filedownloader.FileDownloader (FileDownloader library). The code only
// calls its global set-up (scrambled name kept) and starts no download through it, so there is
// nothing to set up.
package com.liulishuo.filedownloader;

import android.app.Application;

public class FileDownloader {
    public static void 鼾觛项塘灅荩钭蘸烞愯堣(Application application) {
    }
}
