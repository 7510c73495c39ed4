// Stand-in for com.mobile.auth.gatewayauth.PnsReporter (one-key phone-number login SDK): the SDK's
// log switch. The stand-in keeps no log.
package com.mobile.auth.gatewayauth;

public class PnsReporter {
    public void setLoggerEnable(boolean enable) {
    }
}
