/*
 * Supplies the icons for the file-selection view. A null entry gets a back icon and a directory
 * gets a folder icon. Any other file gets a copy of the common file bitmap with its upper-cased
 * extension drawn in white near the centre. Drawn icons are kept in a per-instance map keyed by
 * extension, so each extension is rendered only once.
 */
package com.velvabex.ggpys.bl.fileselect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.velvabex.ggpys.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件图标提供程序
 * <p>
 * 用于根据文件的类型显示不同的图标
 */
public class FileIconProvider implements FileSelectView.FileIconSource {
    private Context context;
    /**
     * Keyed by the upper-cased extension, so "a.Mp3" and "b.mp3" share one entry. Nothing in this
     * class removes entries.
     */
    private Map<String, BitmapDrawable> iconCache = new HashMap<>();

    public FileIconProvider(Context context) {
        this.context = context;
    }

    /**
     * 根据文件实体对象返回对应的位图
     * <p>
     * 文件类型不同，获取到的图标也是不同的
     *
     * @param file 文件实体对象
     * @return 返回对应类型的位图
     */
    @Override
    public Drawable getIcon(File file) {
        if (file == null) {
            return context.getResources().getDrawable(R.mipmap.allfolder_back);
        }
        if (file.isDirectory()) {
            return context.getResources().getDrawable(R.mipmap.allfolder_dir);
        }
        // Takes the text after the last dot and upper-cases it, so "song.mp3" gives "MP3". With no
        // dot, lastIndexOf returns -1 and the whole name is used, so "README" falls to the length
        // check below. A name ending in a dot yields an empty string, which is drawn and cached
        // like any other extension.
        String fileType = file.getName().substring(file.getName().lastIndexOf(".") + 1).toUpperCase();
        BitmapDrawable bitmapDrawable = iconCache.get(fileType);
        BitmapDrawable commonDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.file_common);
        // Extensions longer than five characters get the plain common icon, which is neither
        // labelled nor cached.
        if (fileType.length() > 5) {
            return commonDrawable;
        }
        if (null != bitmapDrawable) {
            return bitmapDrawable;
        }

        // The resource bitmap is copied into a mutable ARGB_8888 bitmap so the Canvas can draw on
        // it without touching the shared common drawable.
        Bitmap bitmap = commonDrawable.getBitmap().copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(bitmap);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);// 画笔
        textPaint.setTextSize(35);// 字体大小
        textPaint.setColor(0xFFFFFFFF);// 采用的颜色(白色)

        Rect rect = new Rect();
        textPaint.getTextBounds(fileType, 0, fileType.length(), rect);

        // Centres the text horizontally by subtracting half its measured width. The baseline sits
        // half the text height plus 20 px below the middle, and the draw call shifts the text a
        // further 10 px left.
        int x = bitmap.getWidth() / 2 - (rect.right - rect.left) / 2;
        int y = bitmap.getHeight() / 2 + (rect.bottom - rect.top) / 2 + 20;

        canvas.drawText(fileType, x - 10, y, textPaint);
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        iconCache.put(fileType, drawable);
        return drawable;
    }

}
