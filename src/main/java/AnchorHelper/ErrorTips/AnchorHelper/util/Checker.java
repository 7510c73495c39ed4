package AnchorHelper.ErrorTips.AnchorHelper.util;

import core.util.common.text.StringUtils;

/**
 * Note the polarity: {@link #isValid} answers true for an EMPTY (or null) text, exactly like
 * {@link #isEmpty}. Its callers skip empty entries and fill defaults with it.
 */
public class Checker {

    public static boolean isValid(String str) {
        return StringUtils.isEmpty(str);
    }

    public static boolean isEmpty(String str) {
        return StringUtils.isEmpty(str);
    }
}
