// Stand-in for Shanyan one-key login SDK (a sign-in service): reports whether the auth page opened (1000 = ok).
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
