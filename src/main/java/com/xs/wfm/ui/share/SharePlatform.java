/*
 * Lists the share targets and is Parcelable by writing just the constant's ordinal, which
 * createFromParcel maps back through values().
 */
package com.xs.wfm.ui.share;

import android.os.Parcel;
import android.os.Parcelable;

public enum SharePlatform implements Parcelable {
    QQ,QZONE,WECHAT,WECHATMOMENT,ALBUM,ALI;

    public static final Creator<SharePlatform> CREATOR = new Creator<SharePlatform>() {
        @Override
        public SharePlatform createFromParcel(Parcel in) {
            // Reordering constants changes what a parcelled int decodes to; an out-of-range int
            // throws ArrayIndexOutOfBoundsException.
            return SharePlatform.values()[in.readInt()];
        }

        @Override
        public SharePlatform[] newArray(int size) {
            return new SharePlatform[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }
}
