package toolkit.android.util.text;

import core.util.common.text.StringUtils;

/**
 * String checks on paths and typed values. Each method keeps the meaning its callers need:
 * {@link #isValid} is true for an EMPTY text, {@link #isValidPath} and {@link #isLocalPath} are
 * true for a non-empty one.
 */
public class Validator {

    public static boolean isBlank(String str) {
        return StringUtils.isBlank(str);
    }

    public static boolean isEmptyString(String str) {
        return StringUtils.isEmpty(str);
    }

    public static boolean isValidPath(String path) {
        return StringUtils.isNotEmpty(path);
    }

    public static boolean isLocalPath(String path) {
        return StringUtils.isNotEmpty(path);
    }

    /** True for an http(s) address. */
    public static boolean isRemote(String path) {
        return StringUtils.isUrl(path);
    }

    public static boolean isValid(String str) {
        return StringUtils.isEmpty(str);
    }
}
