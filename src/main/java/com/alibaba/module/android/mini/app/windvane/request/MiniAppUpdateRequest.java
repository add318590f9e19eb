/*
 * Parameter bean for the mini program update request, carrying a fixed API name and version plus
 * the client and package fields sent with it.
 */
package com.alibaba.module.android.mini.app.windvane.request;

import java.io.Serializable;

public class MiniAppUpdateRequest implements Serializable{
    public String API_NAME = "mtop.client.mudp.miniprogram.update";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    /**
     * The request is marked as needing a session but no encoding.
     */
    public boolean NEED_SESSION = true;

    public String os;
    public String appId;
    public String appVersion;
    public String type;
    public String version;
    public String publishId;
    public String publishType;
}
