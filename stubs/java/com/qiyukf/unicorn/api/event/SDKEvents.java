// Stand-in for com.qiyukf.unicorn.api.event.SDKEvents (Qiyu customer-service chat SDK).
package com.qiyukf.unicorn.api.event;

public class SDKEvents {
    public EventProcessFactory eventProcessFactory;
}
