package AnchorHelper.ErrorTips.AnchorHelper;

import com.velvabex.ggpys.bl.bizinterface.model.Mp3Info;

import tools.util.common.audio.PcmCalc;

public class Mp3Utils {

    public static class Encoder {

        /** Audio info of a raw mono PCM recording of {@code bytes} bytes: its duration in ms. */
        public static Mp3Info fromSize(long bytes, int bitsPerSample, int sampleRate) {
            Mp3Info info = new Mp3Info();
            info.setDuration(PcmCalc.calcDuration(bytes, bitsPerSample, sampleRate));
            return info;
        }
    }
}
