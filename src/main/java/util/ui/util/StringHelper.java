package util.ui.util;

public class StringHelper {

    public static class Checker {

        /**
         * True for a share title that must not be shown and is replaced by the app name: the
         * literal "null" text that unset server fields arrive as. Null and empty titles are left
         * to the caller's own defaults.
         */
        public static boolean isUnsuitable(String title) {
            return title != null && "null".equalsIgnoreCase(title.trim());
        }
    }
}
