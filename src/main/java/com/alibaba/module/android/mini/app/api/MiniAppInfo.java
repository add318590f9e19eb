/*
 * Adds display details (icon, name, tag, slogan, description, category) and contact details to the
 * base id, version and type. toJSONObject turns a subset of these into a JSONObject.
 */
package com.alibaba.module.android.mini.app.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * appInfo
 *
 */
public class MiniAppInfo extends BaseMiniAppInfo {

    /**
     * 微应用图标
     */
    protected String appIcon;

    /**
     * 微应用名称
     */
    protected String appName;

    /**
     * 微应用标签
     */
    protected String appTag;

    /**
     * 微应用一句话描述
     */
    protected String appSlogan;

    /**
     * 微应用描述
     */
    protected String appDesc;

    /**
     * 小程序分类
     */
    protected String appCategory;

    /**
     * 小程序 category id
     */
    protected int appCategoryId;

    /**
     * 标记是否为专属小程序
     */
    protected boolean isPrivilege;

    /**
     * 客服邮箱
     */
    protected String appServiceEmail;

    /**
     * 客服电话
     */
    protected String appServicePhone;

    public String getAppCategory() {
        return appCategory;
    }

    public int getAppCategoryId() {
        return appCategoryId;
    }

    public String getAppDesc() {
        return appDesc;
    }

    /**
     * Alias of getAppDesc; both read the same appDesc field.
     */
    public String getAppDescription() {
        return appDesc;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppServiceEmail() {
        return appServiceEmail;
    }

    public String getAppServicePhone() {
        return appServicePhone;
    }

    public String getAppSlogan() {
        return appSlogan;
    }

    public String getAppTag() {
        return appTag;
    }

    public boolean isPrivilege() {
        return isPrivilege;
    }

    public void setAppCategory(String appCategory) {
        this.appCategory = appCategory;
    }

    public void setAppCategoryId(int appCategoryId) {
        this.appCategoryId = appCategoryId;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    /**
     * Alias of setAppDesc; whichever of the two setters is called last sets the value both getters
     * return.
     */
    public void setAppDescription(String appDesc) {
        this.appDesc = appDesc;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppServiceEmail(String appServiceEmail) {
        this.appServiceEmail = appServiceEmail;
    }

    public void setAppServicePhone(String appServicePhone) {
        this.appServicePhone = appServicePhone;
    }

    public void setAppSlogan(String appSlogan) {
        this.appSlogan = appSlogan;
    }

    public void setAppTag(String appTag) {
        this.appTag = appTag;
    }

    public void setPrivilege(boolean privilege) {
        isPrivilege = privilege;
    }

    /**
     * Output keys differ from the field names: appName goes under "name", appDesc under
     * "description" and appCategoryId under "category". appCategory, isPrivilege, appServiceEmail
     * and appServicePhone are never written.
     */
    public JSONObject toJSONObject() {
        JSONObject result = new JSONObject();
        try {
            // Per org.json, putting a null value removes the key, so any unset string field is
            // simply absent from the result rather than present as null.
            result.put("appId", this.appId);
            result.put("name", this.appName);
            result.put("version", this.appVersion);
            result.put("description", this.appDesc);
            result.put("icon", this.appIcon);
            result.put("slogan", this.appSlogan);
            if (miniAppType != null) {
                // Written only when a type is set, as the enum constant name, for example
                // "UniApp".
                result.put("framework", this.miniAppType.name());
            }
            // The int id is always written, so an unset category shows up as 0 rather than being
            // left out.
            result.put("category", this.appCategoryId);
            result.put("tag", this.appTag);
        } catch (JSONException e) {

        }
        return result;
    }

}
