package tools.util.common.audio;

/**
 * Duration of raw mono PCM from its byte count.
 */
public class PcmCalc {

    /** Milliseconds held by {@code bytes} of mono PCM, e.g. 32000 bytes at 16 bit, 16000 Hz give 1000. */
    public static long calcDuration(long bytes, int bitsPerSample, int sampleRate) {
        long bytesPerSecond = (long) sampleRate * bitsPerSample / 8;
        if (bytesPerSecond <= 0) {
            return 0;
        }
        return bytes * 1000 / bytesPerSecond;
    }
}
