// Stand-in for Shanyan one-key login SDK (a sign-in service): reports the number prefetch (1022 = ok).
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
