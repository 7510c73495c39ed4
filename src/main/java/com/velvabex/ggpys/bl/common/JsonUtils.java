/*
 * Serializes any object to JSON text with fastjson's JSON.toJSONString.
 */
package com.velvabex.ggpys.bl.common;

import com.alibaba.fastjson.JSON;

/** Object to JSON text. */
public class JsonUtils {

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}
