package com.velvabex.ggpys.ui.personal;

/**
 * Consent state of this run: set once the user has agreed to the privacy terms.
 */
public class PrivacyUtil {

    public static boolean isAgreePrivacy = false;
}
