/*
 * Defines one contract for sending text, images (as a Bitmap, a path or URI string, raw bytes, or
 * a mix), web pages and files to a SharePlatform target. Every method returns a boolean, and all
 * but saveAlbum also take a ShareResultListener.
 */
package com.xs.wfm.ui.share;

import android.graphics.Bitmap;

/**
 * In both implementations shown, the boolean is settled as soon as the request leaves the app,
 * before the user finishes or cancels the share in the other app.
 */
public interface IShare {
    //分享文本信息
    boolean shareText(String text, String title, String content, SharePlatform sharePlatform, ShareResultListener shareResultListener);

    //分享位图信息
    boolean shareImage(Bitmap bitmap, String title, String content, SharePlatform sharePlatform, ShareResultListener shareResultListener);

    //分享图片资源URL
    boolean shareImage(String resUri, String title, String content, SharePlatform sharePlatform, ShareResultListener shareResultListener);

    //分享本地图片
    boolean saveAlbum(String imagePath, String title, String content, SharePlatform sharePlatform);

    //分享图片
    boolean shareImage(String resUri, Bitmap currentImageIcon, String title, String content, SharePlatform sharePlatform, ShareResultListener shareResultListener);

    //分享图片带Byte数据
    boolean shareImage(byte[] imageData, String title, String content, SharePlatform sharePlatform, ShareResultListener shareResultListener);

    //分享图片V2
    boolean shareImageV2(String resUri, byte[] imageData, String title, String content, SharePlatform sharePlatform, ShareResultListener shareResultListener);


    //分享Web页面
    boolean shareWebPage(String webUrl, String title, String content, SharePlatform sharePlatform, ShareResultListener shareResultListener);

    //分享其他文件
    boolean shareFile(String fileUri, String title, String content, SharePlatform sharePlatform, ShareResultListener shareResultListener);
}
