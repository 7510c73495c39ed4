package com.velvabex.ggpys.bl.common;

/** Path string helpers. */
public class PathUtils {

    /** The path without its extension: "/a/b.mp3" gives "/a/b"; a path without one is returned unchanged. */
    public static String getPathPrefix(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        return dot > slash ? path.substring(0, dot) : path;
    }
}
