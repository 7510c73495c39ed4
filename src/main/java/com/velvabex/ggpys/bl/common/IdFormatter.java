/*
 * Ids of up to 50 characters pass through unchanged, null becomes "", and longer ids become
 * lowercase MD5 hex.
 */
package com.velvabex.ggpys.bl.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Shortens an over-long device id (OAID) to the 32-character MD5 hex of it. */
public class IdFormatter {

    public static String format(String id) {
        if (id == null) {
            return "";
        }
        if (id.length() <= 50) {
            return id;
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(id.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes two hex digits, e.g. -1 becomes "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // If MD5 can't be used, the id is cut to its first 50 characters instead.
            return id.length() > 50 ? id.substring(0, 50) : id;
        }
    }
}
