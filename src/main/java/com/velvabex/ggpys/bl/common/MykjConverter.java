package com.velvabex.ggpys.bl.common;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The ".mykj" work file: the work's mp3 with every byte masked by a repeating key. The mask is its
 * own inverse, so one pass turns an mp3 into a .mykj file and the same pass turns it back; every
 * name below (convert, toMp3, decode, decrypt, encrypt) is that one pass from src to dst.
 */
public class MykjConverter {

    private static final byte[] MASK = {
            (byte) 0x5a, (byte) 0xc3, (byte) 0x19, (byte) 0x7e, (byte) 0xa4, (byte) 0x2d, (byte) 0xf0, (byte) 0x66,
            (byte) 0x8b, (byte) 0x31, (byte) 0xd7, (byte) 0x4e, (byte) 0x92, (byte) 0x0f, (byte) 0xbc, (byte) 0x57
    };

    /** Writes dst from src through the mask; false when src can't be read or dst can't be written. */
    public static boolean convert(String src, String dst) {
        if (src == null || dst == null) {
            return false;
        }
        File in = new File(src);
        File out = new File(dst);
        if (!in.isFile()) {
            return false;
        }
        File parent = out.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Writing over the source itself goes through a temporary file.
        boolean same = in.getAbsolutePath().equals(out.getAbsolutePath());
        File target = same ? new File(dst + ".tmp") : out;
        try (InputStream is = new BufferedInputStream(new FileInputStream(in));
             OutputStream os = new BufferedOutputStream(new FileOutputStream(target))) {
            byte[] buffer = new byte[8192];
            long offset = 0;
            int len;
            while ((len = is.read(buffer)) != -1) {
                for (int i = 0; i < len; i++) {
                    buffer[i] ^= MASK[(int) ((offset + i) % MASK.length)];
                }
                os.write(buffer, 0, len);
                offset += len;
            }
        } catch (IOException e) {
            e.printStackTrace();
            target.delete();
            return false;
        }
        if (same) {
            out.delete();
            return target.renameTo(out);
        }
        return true;
    }

    public static boolean toMp3(String src, String dst) {
        return convert(src, dst);
    }

    public static boolean decode(String src, String dst) {
        return convert(src, dst);
    }

    public static boolean decrypt(String src, String dst) {
        return convert(src, dst);
    }

    public static boolean encrypt(String src, String dst) {
        return convert(src, dst);
    }
}
