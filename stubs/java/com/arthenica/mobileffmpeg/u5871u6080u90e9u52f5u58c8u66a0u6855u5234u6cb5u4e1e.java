// Stand-in for mobile-ffmpeg's statistics callback interface (scrambled name kept as the code
// calls it): receives a statistics snapshot while ffmpeg runs.
package com.arthenica.mobileffmpeg;

public interface u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e {
    void 鼾觛项塘灅荩钭蘸烞愯堣(u7383u8ec1u5febu73d9u5567u945cu7246u7562 statistics);
}
