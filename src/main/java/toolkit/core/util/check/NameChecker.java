package toolkit.core.util.check;

import core.util.common.text.StringUtils;

public class NameChecker {

    /** An export name can be used when it is not blank and holds no character illegal in a file name. */
    public static boolean isValidName(String name) {
        return StringUtils.isNotBlank(name) && !name.matches(".*[\\\\/:*?\"<>|].*");
    }
}
