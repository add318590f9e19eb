package com.alibaba.module.android.mini.app.api;

/**
 * MiniApp Type
 *
 */

public enum MiniAppType {
    /**
     * Windvane Framework.
     */
    WindVane,
    /**
     * UniApp Framework.
     */
    UniApp;
}
