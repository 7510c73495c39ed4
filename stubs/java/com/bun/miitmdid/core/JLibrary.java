// Stand-in for com.bun.miitmdid.core.JLibrary (MSA device-identifier SDK, native code and a device
// service). There is no such service here, so entry does nothing.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
