package toolkit.core.util.text;

import core.util.common.text.StringUtils;

/**
 * Checks on user text: synthesized text, titles and names.
 */
public class TextChecker {

    /** Longest text kept by {@link #truncate}. */
    private static final int MAX_LENGTH = 20;

    public static boolean isEmpty(String str) {
        return StringUtils.isEmpty(str);
    }

    /** Note the polarity: true for an EMPTY text, like {@link #isEmpty}. */
    public static boolean checkTextLength(String str) {
        return StringUtils.isEmpty(str);
    }

    /** Text that can be shown: not null and not empty. */
    public static boolean isValidText(String str) {
        return StringUtils.isNotEmpty(str);
    }

    /** Text that must not be shown in its place; there is no blocklist, only blank text. */
    public static boolean isExcludedText(String str) {
        return str != null && str.length() > 0 && StringUtils.isBlank(str);
    }

    /** A source or title that can be used: not empty. */
    public static boolean isUsable(String str) {
        return StringUtils.isNotEmpty(str);
    }

    /**
     * True for placeholder text that must not become a title: blank text or the literal "null".
     */
    public static boolean isAllowed(String str) {
        return StringUtils.isBlank(str) || "null".equalsIgnoreCase(str.trim());
    }

    /** Cuts the text to at most {@value #MAX_LENGTH} characters. */
    public static String truncate(String str) {
        if (str == null) {
            return "";
        }
        return str.length() > MAX_LENGTH ? str.substring(0, MAX_LENGTH) : str;
    }

    public static class Checker {
        public static boolean isEmpty(String str) {
            return StringUtils.isEmpty(str);
        }
    }
}
