// Stand-in for the toast library's entry class in com.hjq.toast (Toaster; the class and its three
// set-up methods keep the scrambled names the code calls). The app shows its toasts through its
// own helper and never through this library, so the set-up has nothing to do.
package com.hjq.toast;

import android.app.Application;

public class u7bd9u7aa7u6803u84dfu8d44 {
    /** Set-up with the application. */
    public static void 棞佹掰檅嬚挋戸澀景鑯琿(Application app) {
    }

    /** Debug mode switch. */
    public static void 玃軁快珙啧鑜牆畢(boolean debug) {
    }

    /** Installs the app's toast callback object (its type is the app's own). */
    public static void 塱悀郩勵壈暠桕刴沵丞(Object toastCallback) {
    }
}
