// Stand-in for com.qiyukf.unicorn.api.event.UnicornEventBase (Qiyu customer-service chat SDK): the
// base of the app's SDK event handlers. The chat never runs here, so no event reaches them.
package com.qiyukf.unicorn.api.event;

public abstract class UnicornEventBase {
}
