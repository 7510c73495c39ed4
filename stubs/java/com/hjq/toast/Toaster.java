// Stand-in for com.hjq.toast.Toaster (the toast library's entry class). The app shows its toasts through its
// own helper and never through this library, so the set-up has nothing to do.
package com.hjq.toast;

import android.app.Application;

public class Toaster {
    /** Set-up with the application. */
    public static void init(Application app) {
    }

    /** Debug mode switch. */
    public static void setDebugMode(boolean debug) {
    }

    /** Installs the app's toast callback object (its type is the app's own). */
    public static void setInterceptor(Object toastCallback) {
    }
}
