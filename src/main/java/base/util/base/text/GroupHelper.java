package base.util.base.text;

import core.util.common.text.StringUtils;

/**
 * Helpers for the "join group" screen.
 */
public class GroupHelper {

    /** Text appended to the group key of a WeChat group share; no extra parameters are used. */
    private static final String SHARE_URL = "";

    public static boolean isEmpty(String str) {
        return StringUtils.isEmpty(str);
    }

    public static String getShareUrl() {
        return SHARE_URL;
    }
}
