package appkit.core.audio.pcm;

/**
 * A raw PCM file and its format, with the position (ms) to start playing from.
 */
public class PcmSource {

    private final String path;
    private final int sampleRate;
    private final int channels;
    private final int bitsPerSample;
    private int startOffset;

    public PcmSource(String path, int sampleRate, int channels, int bitsPerSample) {
        this.path = path;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bitsPerSample = bitsPerSample;
    }

    public void setStartOffset(int ms) {
        this.startOffset = Math.max(0, ms);
    }

    public int getStartOffset() {
        return startOffset;
    }

    public String getPath() {
        return path;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public int getBitsPerSample() {
        return bitsPerSample;
    }

    /** Bytes of one frame (one sample for every channel). */
    public int getFrameSize() {
        return channels * bitsPerSample / 8;
    }

    /** The byte offset of a position in ms, on a frame boundary. */
    public long getByteOffset(int ms) {
        int frameSize = getFrameSize();
        long bytes = (long) ms * sampleRate * frameSize / 1000;
        return bytes - bytes % frameSize;
    }
}
