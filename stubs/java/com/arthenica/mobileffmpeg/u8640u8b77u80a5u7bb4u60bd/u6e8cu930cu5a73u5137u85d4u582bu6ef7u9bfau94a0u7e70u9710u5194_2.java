// Stand-in for mobile-ffmpeg's async execute callback (scrambled name kept as the code calls it):
// receives the exit code (0 is success) and the output of one run.
package com.arthenica.mobileffmpeg.u8640u8b77u80a5u7bb4u60bd;

public interface u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194_2 {
    void 鼾觛项塘灅荩钭蘸烞愯堣(int returnCode, String output);
}
