package core.util.common;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtils {

    /** a / b rounded half up to {@code scale} decimals, e.g. ("35", "10", 2) gives 3.5. */
    public static float divide(String a, String b, int scale) {
        return new BigDecimal(a).divide(new BigDecimal(b), scale, RoundingMode.HALF_UP).floatValue();
    }
}
