// Stand-in for com.umeng.commonsdk.listener.OnGetOaidListener (Umeng common SDK).
package com.umeng.commonsdk.listener;

public interface OnGetOaidListener {
    void onGetOaid(String oaid);
}
