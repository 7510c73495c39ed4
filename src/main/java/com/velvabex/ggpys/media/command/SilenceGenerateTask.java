package com.velvabex.ggpys.media.command;

import com.arthenica.mobileffmpeg.u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823_2;

public class SilenceGenerateTask extends FfmpegTask {

    public SilenceGenerateTask(String output, float duration) {
        // Writes duration seconds of 16 kHz mono silence, overwriting output.
        command = " -f lavfi -t " + duration + " -i anullsrc=16000:cl=mono -ac 1 -ar 16000 " + output + " -y";
        u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823_2.鼾觛项塘灅荩钭蘸烞愯堣(command);
    }

}
