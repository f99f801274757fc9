/*
 * Sends plain text or a saved image file to the QQ app by firing an ACTION_SEND Intent at QQ's
 * JumpActivity. Both launches go through the App singleton's startActivity. The Activity given to
 * the constructor only serves the FileProvider lookup for image files. Each method returns as soon
 * as the Intent is dispatched.
 */
package com.xs.wfm.ui.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.xs.wfm.base.App;

import java.io.File;

/**
 * Shares to QQ by launching the QQ app with an explicit Intent. Of these methods, only shareText
 * and the shareImage that takes a saved image's path start anything.
 */
public class QQShareManager implements IShare {

    private static final String TAG = "QQShareManager";


    /**
     * Context for FileProvider.getUriForFile, and the source of the package name that forms the
     * provider authority.
     */
    private Activity activity;

    public QQShareManager(Activity activity, String appId) {
        this.activity = activity;

    }

    //分享文本信息
    public boolean shareText(String text, String subject, String content, SharePlatform sharePlatform, ShareResultListener shareResultListener) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // QQ gets the content argument as the message body and subject as EXTRA_SUBJECT.
        shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        // NEW_TASK is set because the launch uses App's instance rather than the activity field;
        // Android requires this flag whenever the starting context is not an Activity.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Explicit component: if QQ is not installed, startActivity throws
        // ActivityNotFoundException, which reaches the caller instead of a false return.
        shareIntent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
        App.Companion
                .getInstance().startActivity(shareIntent);
        return true;
    }
    //分享位图信息
    public boolean shareImage(Bitmap bitmap, String subject, String content, SharePlatform sharePlatform, ShareResultListener shareResultListener) {
        return false;
    }
    //分享本地图片
    public boolean saveAlbum(String imagePath, String title, String content, SharePlatform sharePlatform) {
        return false;
    }
    //分享图片资源URL
    public boolean shareImage(String resUri, String subject, String content, SharePlatform sharePlatform, ShareResultListener shareResultListener) {
        return false;
    }

    //分享图片
    public boolean shareImage(String resUri, Bitmap currentImageIcon, String subject, String content, SharePlatform sharePlatform, ShareResultListener shareResultListener) {
        // The saved image at resUri goes to QQ through the app's FileProvider, as shareText hands text.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // resUri is read as a plain file path, not a URI string. getUriForFile throws
        // IllegalArgumentException unless a provider with authority <package>.fileprovider is
        // declared and its paths cover the file.
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(resUri)));
        // Read permission on the content URI lets QQ open the image.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
        App.Companion.getInstance().startActivity(shareIntent);
        return true;
    }

    //分享图片带Byte数据
    public boolean shareImage(byte[] imageData, String subject, String content, SharePlatform sharePlatform, ShareResultListener shareResultListener) {
        return false;
    }

    //分享图片V2
    public boolean shareImageV2(String resUri, byte[] imageData, String title, String content, SharePlatform sharePlatform, ShareResultListener shareResultListener) {
        return false;
    }

    //分享Web页面
    public boolean shareWebPage(String webUrl, String subject, String content, SharePlatform sharePlatform, ShareResultListener shareResultListener) {
        return true;
    }

    //分享Web页面（带图片地址）
    public boolean shareWebPage(String webUrl, String imageUrl, String subject, String content, SharePlatform sharePlatform,
            ShareResultListener shareResultListener) {
        new Bundle();
        return true;
    }

    private void doShareToQQ(final Bundle params) {
    }



    //分享其他文件
    public boolean shareFile(String fileUri, String subject, String content, SharePlatform sharePlatform, ShareResultListener shareResultListener) {
        return false;
    }

}
