package AnchorHelper.ErrorTips.AnchorHelper;

import com.velvabex.ggpys.bl.common.StoragePaths;

import java.io.File;

/**
 * File names taken from paths and made unique among the saved works.
 */
public class FileNameUtils {

    /** The file name of a path without its folder, e.g. "/sdcard/Music/rain.mp3" gives "rain.mp3". */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        int index = path.lastIndexOf(File.separatorChar);
        return index >= 0 ? path.substring(index + 1) : path;
    }

    /**
     * The given work name, or the name with "_1", "_2" … added when a work file of that name
     * already exists in the works folder.
     */
    public static String getUniqueFileName(String name) {
        if (name == null) {
            return "";
        }
        String result = name;
        int n = 0;
        while (new File(StoragePaths.getWorksDir() + result + ".mp3").exists()) {
            n++;
            result = name + "_" + n;
        }
        return result;
    }
}
