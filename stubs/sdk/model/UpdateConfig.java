// Stand-in for UpdateAppUtils (an app updater): how the update runs (both isShowNotification and showNotification name one flag).
package model;

public class UpdateConfig {
    private boolean force, needCheckMd5, showNotification = true;
    private int notifyImgRes;
    private String apkSavePath = "", apkSaveName = "";

    public boolean getForce() { return force; }

    public void setForce(boolean force) { this.force = force; }

    public boolean getNeedCheckMd5() { return needCheckMd5; }

    public void setNeedCheckMd5(boolean needCheckMd5) { this.needCheckMd5 = needCheckMd5; }

    public boolean isShowNotification() { return showNotification; }

    public boolean getShowNotification() { return showNotification; }

    public void setShowNotification(boolean showNotification) { this.showNotification = showNotification; }

    public int getNotifyImgRes() { return notifyImgRes; }

    public void setNotifyImgRes(int notifyImgRes) { this.notifyImgRes = notifyImgRes; }

    public String getApkSavePath() { return apkSavePath; }

    public void setApkSavePath(String apkSavePath) { this.apkSavePath = apkSavePath; }

    public String getApkSaveName() { return apkSaveName; }

    public void setApkSaveName(String apkSaveName) { this.apkSaveName = apkSaveName; }
}
