/*
 * Stand-in for the resource cache's ZCacheConfig (outside code that can't be had): set up with the
 * application; mini app resources are served from installed packages (MiniAppPackageManager).
 */
package emas.cache.core.module.config.impl.main.setup;

import android.app.Application;

public class ZCacheConfig {
    private static final ZCacheConfig INSTANCE = new ZCacheConfig();

    public static ZCacheConfig getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
    }
}
