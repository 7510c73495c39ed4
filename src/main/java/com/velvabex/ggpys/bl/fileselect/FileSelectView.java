package com.velvabex.ggpys.bl.fileselect;

import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * The file picker's view. Only its icon source, which gives the picker an icon for each listed
 * file, is used by the app (FileIconProvider).
 */
public class FileSelectView {

    /** Gives the icon shown for a file (null = the "back" row). */
    public interface FileIconSource {
        Drawable getIcon(File file);
    }
}
