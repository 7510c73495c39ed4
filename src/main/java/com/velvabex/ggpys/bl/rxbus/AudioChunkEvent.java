/*
 * Carries one block of recorded 16-bit samples, together with the length the recorder reported for
 * it.
 */
package com.velvabex.ggpys.bl.rxbus;

/**
 * 录音数据实时拋送
 */
public class AudioChunkEvent {

    private short[] samples;
    private int length;

    public AudioChunkEvent(short[] samples, int length) {
        this.samples = samples;
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    public short[] getSamples() {
        return samples;
    }
}
