// Stand-in for UpdateAppUtils (an app updater): how the update dialog looks; only the CUSTOM type is drawn here.
package model;

public class UiConfig {
    private String uiType = "CUSTOM";
    private int customLayoutId;
    private String cancelBtnText = "以后再说";
    private String updateBtnText = "立即更新";

    public String getUiType() { return uiType; }

    public void setUiType(String uiType) { this.uiType = uiType; }

    public int getCustomLayoutId() { return customLayoutId; }

    public void setCustomLayoutId(int customLayoutId) { this.customLayoutId = customLayoutId; }

    public String getCancelBtnText() { return cancelBtnText; }

    public void setCancelBtnText(String cancelBtnText) { this.cancelBtnText = cancelBtnText; }

    public String getUpdateBtnText() { return updateBtnText; }

    public void setUpdateBtnText(String updateBtnText) { this.updateBtnText = updateBtnText; }
}
