package com.velvabex.ggpys.bl.bizinterface.model;

import java.util.List;

/**
 * Invitation data; JSON {"invitor":[{"name","time"}...]}: the response and its items share this type.
 */
public class InviteInfo {
    public List<InviteInfo> invitor;
    public String name;
    public String time;
}
