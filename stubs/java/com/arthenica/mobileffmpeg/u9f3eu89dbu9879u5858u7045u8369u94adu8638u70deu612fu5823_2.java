// Stand-in for mobile-ffmpeg's blocking execute (scrambled name kept as the code calls it): runs one
// ffmpeg command line and returns the exit code.
package com.arthenica.mobileffmpeg;

public class u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823_2 {
    public static int 鼾觛项塘灅荩钭蘸烞愯堣(String command) {
        return FFmpeg.execute(command);
    }
}
