// Stand-in for com.qiyukf.unicorn.api.event.EventProcessFactory (Qiyu customer-service chat SDK):
// gives the handler for an SDK event type.
package com.qiyukf.unicorn.api.event;

public interface EventProcessFactory {
    UnicornEventBase eventOf(int eventType);
}
