/*
 * Stand-in for the mini-app SDK's MiniAppConfig (outside code that can't be had): whether the UC
 * web core is used, as EmasConfig is set.
 */
package lib.miniapp.sdk;

import emas.config.base.EmasConfig;

public class MiniAppConfig {
    private static final MiniAppConfig INSTANCE = new MiniAppConfig();

    public static MiniAppConfig getInstance() {
        return INSTANCE;
    }

    public boolean isUseUc() {
        return EmasConfig.getInstance().isUseUc();
    }
}
