package AnchorHelper.ErrorTips.AnchorHelper.text;

import core.util.common.text.StringUtils;

/**
 * Record titles. Note the polarity: {@link #isValid} is true for a NON-empty text (the opposite of
 * Checker.isValid).
 */
public class Formatter {

    public static boolean isValid(String str) {
        return StringUtils.isNotEmpty(str);
    }

    /**
     * Title of a new recording from its creation time, e.g. "2024-05-01 10:20:30" gives
     * "20240501102030".
     */
    public static String format(String createTime) {
        if (createTime == null) {
            return "";
        }
        return createTime.replaceAll("[^0-9]", "");
    }
}
