// Stand-in for Shanyan one-key login SDK (a sign-in service): reports the auth page's outcome (1000 with the token, 1011 cancelled).
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
