package com.alibaba.module.android.mini.app.api;

import android.text.TextUtils;

import com.alibaba.module.android.mini.app.api.uniapp.MiniAppCapsuleButtonStyle;
import com.alibaba.module.android.mini.app.api.uniapp.MiniAppMenuActionSheetItem;

import java.util.List;

/**
 * The implicit public constructor lets code skip the Builder, but then every field keeps its plain
 * Java default (false or null). build(), by contrast, applies the Builder's defaults, such as
 * capsule on and background enabled.
 */
public class MiniAppInitConfig {

    private boolean openLog = false;
    private boolean useUniApp = false;
    private boolean useWindVane = false;
    private String channel;
    private String accessKey;
    private String secretKey;
    private String host;
    private boolean useHttp = false;
    private boolean isCustomNavigationBar;
    private boolean isCapsule;
    String mMenuDefFontColor = "#000000";
    String mMenuDefFontSize = "22px";
    String mMenuDefFontWeight = "normal";
    /**
     * Null when the config is made directly; build() copies the Builder's default instead.
     */
    private String customOAID;
    private boolean isEnableBackground;
    private boolean isUniMPFromRecents;
    private boolean isDisplayedUnimpTaskList;
    private boolean isNJS;

    MiniAppCapsuleButtonStyle mCapsuleButtonStyle;

    /**
     * build() stores the very list passed to setMenuActionSheetItems, so later changes to that
     * list are visible through getSheetItems.
     */
    List<MiniAppMenuActionSheetItem> mSheetItems;

    public boolean isOpenLog() {
        return openLog;
    }

    public boolean isUseUniApp() {
        return useUniApp;
    }

    public boolean isUseWindVane() {
        return useWindVane;
    }

    /**
     * Reads the channel field, which only Builder.setAppCode fills.
     */
    public String getAppCode() {
        return channel;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getHost() {
        return host;
    }

    public boolean isUseHttp() {
        return useHttp;
    }

    public boolean isCustomNavigationBar() {
        return isCustomNavigationBar;
    }

    public boolean isCapsule() {
        return isCapsule;
    }

    public List<MiniAppMenuActionSheetItem> getSheetItems() {
        return mSheetItems;
    }

    public String getMenuDefFontColor() {
        return mMenuDefFontColor;
    }

    public String getMenuDefFontSize() {
        return mMenuDefFontSize;
    }

    public String getMenuDefFontWeight() {
        return mMenuDefFontWeight;
    }

    public MiniAppCapsuleButtonStyle getCapsuleButtonStyle() {
        return mCapsuleButtonStyle;
    }

    public String getCustomOAID() {
        return customOAID;
    }

    public boolean isEnableBackground() {
        return isEnableBackground;
    }

    public boolean isUniMPFromRecents() {
        return isUniMPFromRecents;
    }

    public boolean isDisplayedUnimpTaskList() {
        return isDisplayedUnimpTaskList;
    }

    public boolean isNJS() {
        return isNJS;
    }

    public static class Builder {
        private boolean openLog = false;
        private boolean useUniApp = false;
        private boolean useWindVane = false;
        private String channel;
        private String accessKey;
        private String secretKey;
        private String host;
        private boolean useHttp = false;
        private boolean isCustomNavigationBar = false;
        /**
         * Defaults to true here but false on the outer class, so the result depends on whether the
         * config came from build().
         */
        boolean isCapsule = true;
        String mMenuDefFontColor = "#000000";
        String mMenuDefFontSize = "22px";
        String mMenuDefFontWeight = "normal";
        List<MiniAppMenuActionSheetItem> mSheetItems;
        MiniAppCapsuleButtonStyle mCapsuleButtonStyle;
        String mCustomOAID = "";
        boolean isEnableBackground = true;
        private boolean isUniMPFromRecents = true;
        /**
         * Has no setter, so build() always copies true unless code in this package changes the
         * field directly.
         */
        boolean isDisplayedUnimpTaskList = true;
        boolean isNJS = true;

        /**
         * Open debug log
         *
         * @param openLog 是否打开日志
         */
        public MiniAppInitConfig.Builder openLog(boolean openLog) {
            this.openLog = openLog;
            return this;
        }

        public MiniAppInitConfig.Builder setEnableBackground(boolean enableBackground) {
            this.isEnableBackground = enableBackground;
            return this;
        }

        /**
         * Whether to enable UniApp scheme
         *
         * @param useUniApp 是否支持uniApp Scheme
         */
        public MiniAppInitConfig.Builder setUseUniApp(boolean useUniApp) {
            this.useUniApp = useUniApp;
            return this;
        }

        /**
         * Whether to enable WindVane
         *
         * @param useWindVane 是否支持windvane
         */
        public MiniAppInitConfig.Builder setUseWindVane(boolean useWindVane) {
            this.useWindVane = useWindVane;
            return this;
        }

        /**
         * 设置AppCode
         *
         * @param appCode AppCode
         */
        public MiniAppInitConfig.Builder setAppCode(String appCode) {
            this.channel = appCode;
            return this;
        }

        public MiniAppInitConfig.Builder setAccessKey(String accessKey) {
            this.accessKey = accessKey;
            return this;
        }

        public MiniAppInitConfig.Builder setCustomOAID(String customOAID) {
            this.mCustomOAID = customOAID;
            return this;
        }

        public MiniAppInitConfig.Builder setSecretKey(String secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public MiniAppInitConfig.Builder setUniMPFromRecents(boolean uniMPFromRecents) {
            this.isUniMPFromRecents = uniMPFromRecents;
            return this;
        }

        public MiniAppInitConfig.Builder setNJS(boolean useNJS) {
            this.isNJS = useNJS;
            return this;
        }

        public MiniAppInitConfig.Builder setHost(String host) {
            this.host = host;
            if (!TextUtils.isEmpty(this.host)) {
                if (this.host.startsWith("http://")) {
                    this.host = this.host.substring("http://".length());
                } else if (this.host.startsWith("https://")) {
                    this.host = this.host.substring("https://".length());
                }

                while (this.host.endsWith("/")) {
                    this.host = this.host.substring(0, this.host.length() - 1);
                }
            }
            return this;
        }

        public MiniAppInitConfig.Builder setUseHttp(boolean useHttp) {
            this.useHttp = useHttp;
            return this;
        }

        public MiniAppInitConfig.Builder setCustomNavigationBar(boolean useCustomNavigationBar) {
            this.isCustomNavigationBar = useCustomNavigationBar;
            return this;
        }

        public MiniAppInitConfig.Builder setCapsule(boolean isCapsule) {
            this.isCapsule = isCapsule;
            return this;
        }

        /**
         * Keeps the caller's list reference; no copy is made here or in build().
         */
        public MiniAppInitConfig.Builder setMenuActionSheetItems(List<MiniAppMenuActionSheetItem> items) {
            this.mSheetItems = items;
            return this;
        }

        public MiniAppInitConfig.Builder setMenuDefFontColor(String menuDefFontColor) {
            this.mMenuDefFontColor = menuDefFontColor;
            return this;
        }

        public MiniAppInitConfig.Builder setMenuDefFontSize(String menuDefFontSize) {
            this.mMenuDefFontSize = menuDefFontSize;
            return this;
        }

        public MiniAppInitConfig.Builder setMenuDefFontWeight(String menuDefFontWeight) {
            this.mMenuDefFontWeight = menuDefFontWeight;
            return this;
        }

        public MiniAppInitConfig.Builder setCapsuleButtonStyle(MiniAppCapsuleButtonStyle capsuleButtonStyle) {
            this.mCapsuleButtonStyle = capsuleButtonStyle;
            return this;
        }

        /**
         * Each call creates a new config from the Builder's current values, so one Builder can
         * produce several configs. Later setter calls do not change configs already built, except
         * through the shared sheet item list and capsule style objects.
         */
        public MiniAppInitConfig build() {
            MiniAppInitConfig config = new MiniAppInitConfig();
            config.isCapsule = isCapsule;
            config.isEnableBackground = isEnableBackground;
            config.isUniMPFromRecents = isUniMPFromRecents;
            config.customOAID = mCustomOAID;
            config.isDisplayedUnimpTaskList = isDisplayedUnimpTaskList;
            config.isNJS = isNJS;
            config.mMenuDefFontColor = mMenuDefFontColor;
            config.mMenuDefFontSize = mMenuDefFontSize;
            config.mMenuDefFontWeight = mMenuDefFontWeight;
            config.mSheetItems = mSheetItems;
            config.mCapsuleButtonStyle = mCapsuleButtonStyle;
            config.useUniApp = useUniApp;
            config.useWindVane = useWindVane;

            // The app code is stored under channel and read back through getAppCode.
            config.channel = channel;
            config.accessKey = accessKey;
            config.secretKey = secretKey;
            config.host = host;
            config.useHttp = useHttp;
            config.openLog = openLog;
            config.isCustomNavigationBar = isCustomNavigationBar;

            return config;
        }
    }
}
