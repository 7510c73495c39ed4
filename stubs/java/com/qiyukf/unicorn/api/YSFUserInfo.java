// Stand-in for com.qiyukf.unicorn.api.YSFUserInfo (Qiyu customer-service chat SDK): the visitor.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String authToken;
    /** JSON list of the visitor's fields. */
    public String data;
}
