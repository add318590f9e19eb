package com.alibaba.module.android.mini.app.api.windvane;

import com.alibaba.module.android.core.api.provider.IProvider;

/**
 * adjust ua
 */
public interface IMiniAppUAProvider extends IProvider {
   /**
    * Get ua.
    * @param packageName
    * @return UserAgent
    */
   String getUA(String packageName);
}
