/*
 * parse only stores the text and returns this; toVoiceItems then reads it with fastjson.
 */
package lib.json.core;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the stored multi-voice list: {@code new JsonHelper().parse(json).toVoiceItems()}.
 */
public class JsonHelper {

    private String json;

    public JsonHelper parse(String json) {
        this.json = json;
        return this;
    }

    public List<VoiceItem> toVoiceItems() {
        List<VoiceItem> items = JSON.parseArray(json, VoiceItem.class);
        // An empty list stands in when fastjson returns null, so callers can iterate without a
        // check.
        return items == null ? new ArrayList<VoiceItem>() : items;
    }
}
