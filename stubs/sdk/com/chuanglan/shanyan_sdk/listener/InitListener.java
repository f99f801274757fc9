// Stand-in for Shanyan one-key login SDK (a sign-in service): reports whether the SDK initialised (1022 = ok).
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
