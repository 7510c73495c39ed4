package toolkit.core.util.check;

import core.util.common.text.StringUtils;

public class NameChecker {

    /**
     * An export name (the exported file's path) can be used when its file name is not blank and
     * holds no character illegal in a file name.
     */
    public static boolean isValidName(String name) {
        String file = name == null ? null : name.substring(name.lastIndexOf('/') + 1);
        return StringUtils.isNotBlank(file) && !file.matches(".*[\\\\/:*?\"<>|].*");
    }
}
