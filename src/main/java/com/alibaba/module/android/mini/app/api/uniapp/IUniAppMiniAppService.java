package com.alibaba.module.android.mini.app.api.uniapp;

import android.content.Context;

import com.alibaba.module.android.mini.app.api.MiniAppInitConfig;
import com.alibaba.module.android.mini.app.api.MiniAppOpenConfiguration;
import com.alibaba.module.android.mini.app.api.OnOpenMiniAppListener;
import com.alibaba.module.android.mini.app.api.UpdateData;

/**
 * MiniApp settings which is only for module
 */
public interface IUniAppMiniAppService {
   /**
    * Initialize
    * @param context Context
    * @param config {@link MiniAppInitConfig}
    */
   void initialize(Context context, MiniAppInitConfig config);

   /**
    * Handle update template
    * @param context Context
    * @param fileName String
    * @param updateInfo {@link UpdateData}
    * @param miniAppConfiguration {@link MiniAppOpenConfiguration}
    * @param listener {@link OnOpenMiniAppListener}
    */
   void dealUpdate(Context context, String fileName, UpdateData updateInfo, MiniAppOpenConfiguration miniAppConfiguration, OnOpenMiniAppListener listener);

   /**
    * Open cached mini app
    * @param context Context
    * @param fileName String
    * @param urlPath String
    * @param miniAppConfiguration {@link MiniAppOpenConfiguration}
    * @param listener {@link OnOpenMiniAppListener}
    * @return boolean
    */
   boolean openCacheMiniApp(Context context, String fileName, String urlPath, MiniAppOpenConfiguration miniAppConfiguration, OnOpenMiniAppListener listener);
}
