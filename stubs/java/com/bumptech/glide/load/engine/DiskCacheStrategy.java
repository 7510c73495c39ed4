// Stand-in for com.bumptech.glide.load.engine.DiskCacheStrategy (Glide 4; the one constant the code
// names is kept under its scrambled name).
package com.bumptech.glide.load.engine;

public final class DiskCacheStrategy {
    public static final DiskCacheStrategy 鼾觛项塘灅荩钭蘸烞愯堣 = new DiskCacheStrategy();

    private DiskCacheStrategy() {
    }
}
