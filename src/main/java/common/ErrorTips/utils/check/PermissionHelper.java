package common.ErrorTips.utils.check;

import core.util.common.text.StringUtils;

/**
 * Checks on the chosen audio path (despite the name, no runtime permissions are involved):
 * {@link #isEmpty} and {@link #isAudioEmpty} are true for an empty path, {@link #isValidPath} and
 * {@link #hasPermission} for a non-empty one.
 */
public class PermissionHelper {

    public static boolean isEmpty(String path) {
        return StringUtils.isEmpty(path);
    }

    public static boolean isAudioEmpty(String path) {
        return StringUtils.isEmpty(path);
    }

    public static boolean isValidPath(String path) {
        return StringUtils.isNotEmpty(path);
    }

    public static boolean hasPermission(String path) {
        return StringUtils.isNotEmpty(path);
    }
}
