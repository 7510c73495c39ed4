// Stand-in for com.bumptech.glide.Glide (Glide 4): with(activity) starts a load request.
package com.bumptech.glide;

import android.app.Activity;

public class Glide {
    public static RequestManager with(Activity activity) {
        return new RequestManager();
    }
}
