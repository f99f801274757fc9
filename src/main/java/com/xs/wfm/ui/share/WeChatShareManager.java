/*
 * Shares text, images, web pages and files to WeChat through an OpenSDK IWXAPI that the
 * constructor creates and registers. Each share method except saveAlbum puts its content in a WX
 * media object and wraps it with title and description via buildMediaMessage. buildSendReq then
 * wraps that in a SendMessageToWX.Req, with a transaction string from buildTransaction and a scene
 * from getWxShareType. The boolean returned is api.sendReq's. Only WECHAT and WECHATMOMENT are
 * accepted; other platforms throw before anything is sent.
 */
package com.xs.wfm.ui.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xs.template.utils.KLog;

public class WeChatShareManager implements IShare {
    /**
     * Created and registered once in the constructor, then shared by every share call and by
     * checkVersionValid.
     */
    private IWXAPI api;
    /**
     * Prefixes for buildTransaction, so each transaction string starts with the kind of content
     * sent.
     */
    private final String TRANSACTION_TEXT = "text";
    private final String TRANSACTION_IMAGE = "image";
    private final String TRANSACTION_WEBPAGE = "webpage";
    private final String TRANSACTION_FILE = "file";
    /**
     * Divisor for getThumbnail: the image's shorter side divided by this gives the sample size.
     */
    private final int THUMBNAIL_SIZE = 150;

    public WeChatShareManager(Context context, String appId) {
        // The third argument asks the SDK to check WeChat's signature. registerApp runs here, so
        // it precedes every sendReq.
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    }

    @Override
    public boolean shareText(String text, String title, String content, SharePlatform sharePlatform,
                             ShareResultListener shareResultListener) {
        WXTextObject textObj = new WXTextObject(text);

        WXMediaMessage msg = buildMediaMessage(textObj, title, content);
        // send to weChat
        SendMessageToWX.Req req = (SendMessageToWX.Req)buildSendReq(msg, buildTransaction(TRANSACTION_TEXT),
                        getWxShareType(sharePlatform));

        return api.sendReq(req);
    }

    //分享位图信息
    @Override
    public boolean shareImage(Bitmap image, String title, String content, SharePlatform sharePlatform,
                              ShareResultListener shareResultListener) {
        WXImageObject imgObj = new WXImageObject(image);
        WXMediaMessage msg = buildMediaMessage(imgObj, title, content);
        // The full bitmap serves as both the image and its thumbnail without being scaled first;
        // it is not recycled, so the caller keeps it.
        msg.setThumbImage(image);
        // send to weChat
        SendMessageToWX.Req req = (SendMessageToWX.Req)buildSendReq(msg, buildTransaction(TRANSACTION_IMAGE), getWxShareType(sharePlatform));
        return api.sendReq(req);
    }

    //分享本地图片
    @Override
    public boolean saveAlbum(String imagePath, String title, String content, SharePlatform sharePlatform) {
        return false;
    }

    //分享图片资源URL
    @Override
    public boolean shareImage(String imagePath, String title, String content, SharePlatform sharePlatform,
                              ShareResultListener shareResultListener) {
        WXImageObject imgObj = new WXImageObject();
        // WeChat gets only a path to read the image from, and the message carries no thumbnail.
        imgObj.imagePath = imagePath;

        WXMediaMessage msg = buildMediaMessage(imgObj, title, content);

        // send to weChat
        SendMessageToWX.Req req = (SendMessageToWX.Req)buildSendReq(msg, buildTransaction(TRANSACTION_IMAGE), getWxShareType(sharePlatform));
        return api.sendReq(req);
    }

    @Override
    public boolean shareImage(String imagePath, Bitmap scaleBitmap, String title, String content, SharePlatform sharePlatform, ShareResultListener shareResultListener) {
        WXImageObject imgObj = new WXImageObject();
        imgObj.imagePath = imagePath;

        WXMediaMessage msg = buildMediaMessage(imgObj, title, content);
        // A caller-supplied thumbnail is used as given and left to the caller; otherwise one is
        // decoded from the file at reduced resolution.
        if (scaleBitmap != null) {
            msg.setThumbImage(scaleBitmap);
        } else {
            // 这样直接加载原始图片，解码很费时间，可以只取部分数据并且进行缩放
            Bitmap bitmap = getThumbnail(imagePath, THUMBNAIL_SIZE);
            msg.setThumbImage(bitmap);
            // If the file cannot be decoded, getThumbnail returns null and this recycle throws
            // NullPointerException, so no request is sent.
            bitmap.recycle();
        }
        // send to weChat
        SendMessageToWX.Req req = (SendMessageToWX.Req) buildSendReq(msg, buildTransaction(TRANSACTION_IMAGE), getWxShareType(sharePlatform));
        return api.sendReq(req);
    }

    @Override
    public boolean shareImage(byte[] imageData, String title, String content, SharePlatform sharePlatform,
                              ShareResultListener shareResultListener) {
        WXImageObject imgObj = new WXImageObject(imageData);
        WXMediaMessage msg = buildMediaMessage(imgObj, title, content);

        // The same bytes feed both the image object and a subsampled thumbnail. Null imageData
        // throws inside getThumbnail, and undecodable bytes give a null bitmap that makes recycle
        // throw.
        Bitmap bitmap = getThumbnail(imageData, THUMBNAIL_SIZE);
        msg.setThumbImage(bitmap);
        bitmap.recycle();

        // send to weChat
        SendMessageToWX.Req req = (SendMessageToWX.Req)buildSendReq(msg, buildTransaction(TRANSACTION_IMAGE), getWxShareType(sharePlatform));
        return api.sendReq(req);
    }

    //分享图片
    @Override
    public boolean shareImageV2(String imagePath, byte[] imageData, String title, String content, SharePlatform sharePlatform, ShareResultListener shareResultListener) {
        WXImageObject imgObj = new WXImageObject();
        // Path and bytes are each optional: an empty path or null bytes is skipped, both may be
        // set, and no thumbnail is built.
        if (!TextUtils.isEmpty(imagePath)) {
            imgObj.imagePath = imagePath;
        }
        if (imageData != null) {
            imgObj.imageData = imageData;
        }
        WXMediaMessage msg = buildMediaMessage(imgObj, title, content);

        // send to weChat
        SendMessageToWX.Req req = (SendMessageToWX.Req)buildSendReq(msg, buildTransaction(TRANSACTION_IMAGE), getWxShareType(sharePlatform));
        return api.sendReq(req);
    }

    @Override
    public boolean shareWebPage(String webUrl, String title, String content, SharePlatform sharePlatform,
                                ShareResultListener shareResultListener) {
        // Sent with no thumbnail; the overload below takes thumbnail bytes.
        WXWebpageObject webObj = new WXWebpageObject(webUrl);

        WXMediaMessage msg = buildMediaMessage(webObj, title, content);

        // send to weChat
        SendMessageToWX.Req req = (SendMessageToWX.Req)buildSendReq(msg, buildTransaction(TRANSACTION_WEBPAGE), getWxShareType(sharePlatform));

        return api.sendReq(req);
    }

    //分享Web页面
    public boolean shareWebPage(String url, byte[] thumbImageData, String title, String content,
                                SharePlatform sharePlatform, ShareResultListener shareResultListener) {
        WXWebpageObject webObj = new WXWebpageObject(url);
        // thumbImageData goes into thumbData as given, with no decoding or resizing.
        WXMediaMessage msg = buildMediaMessage(webObj, title, content, thumbImageData);
        // send to weChat
        SendMessageToWX.Req req = (SendMessageToWX.Req)buildSendReq(msg, buildTransaction(TRANSACTION_WEBPAGE), getWxShareType(sharePlatform));
        return api.sendReq(req);
    }

    //分享其他文件
    @Override
    public boolean shareFile(String filePath, String title, String content, SharePlatform sharePlatform,
                             ShareResultListener shareResultListener) {
        WXFileObject fileObject = new WXFileObject(filePath);
        WXMediaMessage mediaMessage = buildMediaMessage(fileObject, title, content);
        SendMessageToWX.Req req = (SendMessageToWX.Req)buildSendReq(mediaMessage, buildTransaction(TRANSACTION_FILE),
                getWxShareType(sharePlatform));
        return api.sendReq(req);
    }

    /**
     * Returns the base type, so every caller casts back to SendMessageToWX.Req. The cast cannot
     * fail because that is the only type built here.
     */
    private BaseReq buildSendReq(WXMediaMessage msg, String type, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.transaction = type;
        req.scene = scene;
        return req;
    }

    private WXMediaMessage buildMediaMessage(WXMediaMessage.IMediaObject mediaObject, String title, String content) {
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = mediaObject;
        mediaMessage.title = title;
        mediaMessage.description = content;
        return mediaMessage;
    }

    /**
     * Same as the overload above, but it also sets thumbData, which may be null.
     */
    private WXMediaMessage buildMediaMessage(WXMediaMessage.IMediaObject mediaObject, String title, String content,
                                             byte[] thumbData) {
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = mediaObject;
        mediaMessage.title = title;
        mediaMessage.description = content;
        mediaMessage.thumbData = thumbData;
        return mediaMessage;
    }

    /**
     * Prefix plus epoch milliseconds: prefix "image" at 1234 ms gives "image1234", and a null or
     * empty prefix gives "1234" alone. Two calls in the same millisecond return the same string.
     */
    private String buildTransaction(String prefix) {
        return TextUtils.isEmpty(prefix) ? String.valueOf(System.currentTimeMillis()) : (prefix + System
                .currentTimeMillis());
    }

    //判断是朋友圈还是好友分享
    private int getWxShareType(SharePlatform sharePlatform) {
        int flag;
        // WECHAT maps to a chat session send and WECHATMOMENT to the Moments timeline.
        if (sharePlatform == SharePlatform.WECHAT) {
            flag = SendMessageToWX.Req.WXSceneSession;
        } else if (sharePlatform == SharePlatform.WECHATMOMENT) {
            flag = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            // QQ, QZONE, ALBUM and ALI land here. A null platform fails both == checks and then
            // throws NullPointerException at name() instead.
            throw new IllegalArgumentException("非法参数: 不识别的ShareType -> " + sharePlatform.name());
        }
        return flag;
    }

    private Bitmap getThumbnail(String filePath, int reqSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into outWidth and outHeight without allocating
        // pixels; an unreadable file leaves them at -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        KLog.e("_share_", "outWidth=" + options.outWidth + ", outHeight=" + options.outHeight);
        int size = Math.min(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        // Integer division: a 3000x4000 image gives 3000/150 = 20, which BitmapFactory rounds down
        // to the power of two 16, for roughly 187x250. A short side under 150 px, or an unreadable
        // file (-1/150), gives 0; that decodes at full size, or returns null for the unreadable
        // file.
        int sampleSize = size / reqSize;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(filePath, options);
    }

    private Bitmap getThumbnail(byte[] imgData, int reqSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Same two-pass decode as the file version, over the whole array; imgData must not be
        // null, since its length is read.
        BitmapFactory.decodeByteArray(imgData, 0, imgData.length, options);
        options.inJustDecodeBounds = false;
        KLog.e("_share_", "outWidth=" + options.outWidth + ", outHeight=" + options.outHeight);
        int size = Math.min(options.outWidth, options.outHeight);
        int sampleSize = size / reqSize;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(imgData, 0, imgData.length, options);
    }


    /**
     * 支持微信API
     */
    public boolean checkVersionValid() {
        // True when the installed WeChat reports a supported API level at or above this fixed
        // threshold.
        return api.getWXAppSupportAPI() >= 654314752;
    }

}
