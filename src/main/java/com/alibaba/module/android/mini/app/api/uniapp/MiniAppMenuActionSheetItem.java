package com.alibaba.module.android.mini.app.api.uniapp;

/**
 * An item that the host adds to the mini app's menu action sheet (MiniAppInitConfig).
 */
public class MiniAppMenuActionSheetItem {
}
