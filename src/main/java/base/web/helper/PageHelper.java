package base.web.helper;

import android.util.Log;

/**
 * Notes the group page the join screen is about to load in its WebView.
 */
public class PageHelper {

    private static final String TAG = "PageHelper";

    public static void openGroupPage(String url) {
        Log.i(TAG, "open group page: " + url);
    }
}
