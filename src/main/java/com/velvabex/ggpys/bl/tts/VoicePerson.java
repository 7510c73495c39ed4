package com.velvabex.ggpys.bl.tts;

/**
 * One row of the multi-voice script: the voice (id, name, icon, gold voice flag), the text it
 * speaks and the emotion style and degree. Stored as JSON in VoiceSettings' MultiVoiceList.
 */
public class VoicePerson {
    public String id;
    public String name;
    public String input;
    public String emotion;
    public String degree;
    public int icon;
    public boolean issvip;
}
