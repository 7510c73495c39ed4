package AnchorHelper.ErrorTips.AnchorHelper;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * State and free space of the external storage the app writes its files to.
 */
public class StorageUtil {

    public static boolean isAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** Bytes free for the app on the file system holding {@code path}; 0 when it cannot be read. */
    public static long getFreeBytes(String path) {
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                return 0L;
            }
            return new StatFs(dir.getAbsolutePath()).getAvailableBytes();
        } catch (Exception e) {
            return 0L;
        }
    }
}
