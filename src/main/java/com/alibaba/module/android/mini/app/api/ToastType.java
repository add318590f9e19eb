/*
 * Styles a toast can take when shown through IToastService.
 */
package com.alibaba.module.android.mini.app.api;

/**
 * toast 弹窗
 *
 */
public enum ToastType {
    SUCCESS,
    ERROR,
    INFO,
    TEXT
}
