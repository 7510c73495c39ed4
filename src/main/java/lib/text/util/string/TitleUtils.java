package lib.text.util.string;

public class TitleUtils {

    /** The media store's title for files without a title tag. */
    private static final String UNKNOWN = "<unknown>";

    /** True when the title must be replaced by one taken from the file name. */
    public static boolean isUnknownTitle(String title) {
        return title == null || title.trim().length() == 0 || UNKNOWN.equalsIgnoreCase(title.trim());
    }
}
