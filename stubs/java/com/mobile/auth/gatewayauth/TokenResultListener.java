// Stand-in for com.mobile.auth.gatewayauth.TokenResultListener (one-key phone-number login SDK):
// receives the token result as JSON.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
