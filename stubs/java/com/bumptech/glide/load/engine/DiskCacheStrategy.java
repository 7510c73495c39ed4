// Stand-in for com.bumptech.glide.load.engine.DiskCacheStrategy (Glide 4; the one constant the code
// names).
package com.bumptech.glide.load.engine;

public final class DiskCacheStrategy {
    public static final DiskCacheStrategy ALL = new DiskCacheStrategy();

    private DiskCacheStrategy() {
    }
}
