// Stand-in for com.tencent.mm.sdk.openapi.IWXAPI (legacy WeChat SDK, pay): the WeChat app link.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(PayReq req);
}
