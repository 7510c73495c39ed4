package common.base.common;

import java.util.UUID;

public class IdGenerator {

    /**
     * A new production id for the AIGC metadata: 32 hex digits, so it can be pasted unquoted into
     * an ffmpeg argument string.
     */
    public static String produceId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
