/*
 * Callback that receives one boolean telling whether a share succeeded.
 */
package com.xs.wfm.ui.share;

public interface ShareResultListener {
    void onShareResult(boolean shareSuccess);
}
