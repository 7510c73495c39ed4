package base.util.common.media;

import android.media.MediaScannerConnection;

import com.velvabex.ggpys.MyApplication;

/**
 * Makes an uploaded audio file visible to other apps (the media store) so it can be shared.
 */
public class AudioFileHelper {

    public static void shareAudioPath(String path) {
        if (path == null || path.length() == 0 || MyApplication.getInstance() == null) {
            return;
        }
        MediaScannerConnection.scanFile(MyApplication.getInstance(), new String[]{path}, null, null);
    }
}
