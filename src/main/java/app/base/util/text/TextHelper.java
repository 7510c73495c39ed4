package app.base.util.text;

import core.util.common.text.StringUtils;

/**
 * Text checks for names typed by the user (record and music names that become file names).
 */
public class TextHelper {

    public static boolean isEmpty(String str) {
        return StringUtils.isEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return StringUtils.isNotEmpty(str);
    }

    public static boolean isEmptyText(String str) {
        return StringUtils.isEmpty(str);
    }

    /** A name can be used when it is not empty. */
    public static boolean isValidName(String str) {
        return StringUtils.isNotEmpty(str);
    }

    /** Replaces the characters a file name cannot hold; null becomes "". */
    public static String sanitizeName(String str) {
        if (str == null) {
            return "";
        }
        return str.replaceAll("[\\\\/:*?\"<>|]", "_");
    }
}
