package AnchorHelper.ErrorTips.AnchorHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The pause tag written into synthesis text, "[N秒]" with N whole or decimal seconds, e.g.
 * "[1秒]" or "[3.5秒]". group(1) is the number.
 */
public class TimeTagPattern {

    private static final Pattern PATTERN = Pattern.compile("\\[(\\d+(?:\\.\\d+)?)秒\\]");

    public static Matcher matcher(CharSequence input) {
        return PATTERN.matcher(input);
    }
}
