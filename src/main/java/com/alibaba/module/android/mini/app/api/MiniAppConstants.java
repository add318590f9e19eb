/*
 * Integer error codes from 1 to 19, handed to listeners such as OnOpenMiniAppListener.onOpenFailed
 * to say why an operation did not complete.
 */
package com.alibaba.module.android.mini.app.api;

/**
 * 小程序错误码
 *
 */
public class MiniAppConstants {
    /**
     * Each value is distinct, so a listener can switch on the code; a new code needs a value not
     * already used here.
     */
    public final static int ERROR_CODE_APP_ID_EMPTY = 1; // 缺少appid
    public final static int ERROR_CODE_NETWORK_ERROR = 2; // 网络错误
    public final static int ERROR_CODE_NETWORK_RESPONSE_FORMAT_ERROR = 3; // 网络返回格式错误
    public final static int ERROR_CODE_NETWORK_RESPONSE_EMPTY = 4; // 网络返回为空
    public final static int ERROR_CODE_NETWORK_RESPONSE_SUCCESS_FALSE = 5; // 请求失败
    /**
     * Listed with the failures, but it reports that nothing newer exists rather than that a
     * request broke, so a caller may treat it as an outcome instead of an error.
     */
    public final static int ERROR_CODE_MINI_APP_NO_UPDATE = 6; // 当前版本已为最新
    public final static int ERROR_CODE_URL_VERSION_EMPTY = 7; // url或版本为空
    public final static int ERROR_CODE_MINI_APP_DOWNLOAD_ERROR = 8; // 下载压缩包的失败
    public final static int ERROR_CODE_MINI_APP_UNZIP_ERROR = 9; // 解压包失败
    public final static int ERROR_CODE_MINI_APP_CACHE_ERROR = 10; // 缓存失败
    public final static int ERROR_CODE_MINI_APP_TAKEN_OFF = 11; // 小程序已下架
    public final static int ERROR_CODE_MINI_APP_NOT_INITED = 12; // 没有初始化
    public final static int ERROR_CODE_PARAMS_ERROR = 13; // 参数错误
    public final static int ERROR_CODE_MINI_APP_TYPE_NOT_SUPPORT = 14; // 不支持的小程序类型
    public final static int ERROR_CODE_WINDVANE_NOT_USED = 15; // 未启用WindVane
    public final static int ERROR_CODE_UNIAPP_NOT_USED = 16; // 未启用UniApp
    public final static int ERROR_CODE_OPEN_UNIAPP_FAILED = 17; // 打开小程序失败
    public final static int ERROR_CODE_MISS_UNIAPP_ID = 18; // 缺少unique id
    public final static int ERROR_CODE_NETWORK_NOT_OK = 19; // 网络异常


}
