// Stand-in for com.qiyukf.unicorn.api.UnicornImageLoader (Qiyu customer-service chat SDK): the
// image loader the app hands to Unicorn.init. The chat screen never opens here, so nothing asks it
// for an image.
package com.qiyukf.unicorn.api;

public interface UnicornImageLoader {
}
