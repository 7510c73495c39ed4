// Stand-in for com.bumptech.glide.RequestManager (Glide 4): starts a request for one image.
package com.bumptech.glide;

public class RequestManager {
    /** A URL (http, https, file) or a local file path. */
    public RequestBuilder load(String model) {
        return new RequestBuilder(model);
    }
}
