package toolkit.core.util.name;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NameGenerator {

    /** Default name offered when renaming a work: today's date and the record id, e.g. "20240501_12". */
    public static String generateName(int recordId) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + "_" + recordId;
    }
}
