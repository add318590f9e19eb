/*
 * Static facade over EMASConfig that returns JSON config sections and the private and public app
 * keys and secrets. Each getter delegates once. If EMASConfig cannot be loaded at runtime, it
 * throws NoClassDefFoundError, and the getter logs an error and returns null instead of crashing.
 * Callers must therefore handle null from every method here.
 */
package com.alibaba.module.android.core.config;

import android.util.Log;

import org.json.JSONObject;

public class AppConfig {

    private static final String TAG = "EMAS-AppConfig";

    /**
     * 获取AppConfig私有配置
     */
    public static JSONObject getConfig(String key) {
        try {
            // Returns the section stored under key; PrivacyManager, for example, reads
            // "core-privacy" and its version field.
            return EMASConfig.getConfig(key);
        } catch (NoClassDefFoundError error) {
            // Only NoClassDefFoundError is caught; any other exception from EMASConfig reaches the
            // caller.
            Log.e(TAG, "please make suer you use plugin com.aliyun.ams:emas-module");
        }
        return null;
    }

    /**
     * 获取私有Key
     */
    public static String getPrivateAppKey() {
        try {
            return EMASConfig.getPrivateAppKey();
        } catch (NoClassDefFoundError error) {
            Log.e(TAG, "please make sure you use plugin com.aliyun.ams:emas-module");
        }
        return null;
    }

    /**
     * 获取私有Secret
     */
    public static String getPrivateAppSecret() {
        try {
            return EMASConfig.getPrivateAppSecret();
        } catch (NoClassDefFoundError error) {
            Log.e(TAG, "please make sure you use plugin com.aliyun.ams:emas-module");
        }
        return null;
    }


    /**
     * 获取用户公有Key
     */
    public static String getPublicAppKey() {
        try {
            return EMASConfig.getPublicAppKey();
        } catch (NoClassDefFoundError error) {
            Log.e(TAG, "please make sure you use plugin com.aliyun.ams:emas-module");
        }
        return null;
    }

    /**
     * 获取用户公有Secret
     */
    public static String getPublicAppSecret() {
        try {
            return EMASConfig.getPublicAppSecret();
        } catch (NoClassDefFoundError error) {
            Log.e(TAG, "please make sure you use plugin com.aliyun.ams:emas-module");
        }
        return null;
    }
}
