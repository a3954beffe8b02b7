/*
 * Stand-in for the host platform (kd.bos), which can't be had here: asks for an app's parameters.
 */
package kd.bos.entity.param;

public class AppParam {
    private String appId;
    private String viewType;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }
}
