/*
 * Forwards null-safe empty checks to StringUtils so callers here need not import it.
 */
package common.lib.common.util;

import core.util.common.text.StringUtils;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return StringUtils.isEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return StringUtils.isNotEmpty(str);
    }
}
