package toolkit.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names for new media files and records.
 */
public class MediaPlayerHelper {

    private static String lastName = "";
    private static int sameCount = 0;

    /**
     * A fresh base name for an output file, e.g. "20240501102030123". It is safe in a path and in
     * an ffmpeg command (digits and '_' only) and unique per call: a second call in the same
     * millisecond gets a "_1", "_2" … suffix. It is also shown as a default title.
     */
    public static synchronized String getFileName() {
        String name = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
        if (name.equals(lastName)) {
            sameCount++;
            return name + "_" + sameCount;
        }
        lastName = name;
        sameCount = 0;
        return name;
    }

    /** Creation time of a record as shown in the lists, e.g. "2024-05-01 10:20:30". */
    public static String getTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
