/*
 * Permission names as string constants, suitable as the permission argument that
 * AuthorizationManagement stores and matches as text.
 */
package com.alibaba.module.android.mini.app.windvane.authorize;

public class MiniAppAuthorizations {
    public static final String PERMISSION_USER_INFO = "user_info";
    public static final String PERMISSION_LOCATION = "location";
    public static final String PERMISSION_CAMERA = "camera";
    public static final String PERMISSION_PHOTO = "photo";
    public static final String PERMISSION_BLUETOOTH = "bluetooth";
}
