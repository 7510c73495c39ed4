package com.velvabex.ggpys.bl.bizinterface.model;

/**
 * One entry of the collected personal data history: time, content and timestamp.
 */
public class PersonalInfo {
    public String time;
    public String content;
    public String timestamp;
}
