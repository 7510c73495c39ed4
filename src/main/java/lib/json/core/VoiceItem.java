package lib.json.core;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One entry of the stored multi-voice list. The built-in default list spells the text key
 * "intput", while lists saved from VoicePerson use "input": both are read into {@link #input}.
 */
public class VoiceItem {

    public String icon;
    public boolean issvip;
    public String id;
    @JSONField(alternateNames = {"intput"})
    public String input;
    public String name;
    public String emotion;
    public String degree;
}
