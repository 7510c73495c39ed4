// Stand-in for mobile-ffmpeg's statistics snapshot (scrambled name kept as the code calls it): the
// position ffmpeg has reached, in milliseconds.
package com.arthenica.mobileffmpeg;

public class u7383u8ec1u5febu73d9u5567u945cu7246u7562 {
    private final int time;

    public u7383u8ec1u5febu73d9u5567u945cu7246u7562(int time) {
        this.time = time;
    }

    public int 棞佹掰檅嬚挋戸澀景鑯琿() {
        return time;
    }
}
