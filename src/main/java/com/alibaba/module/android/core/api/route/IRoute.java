package com.alibaba.module.android.core.api.route;

import java.util.Map;

/**
 * The route string may carry a scheme and query; only the part between "://" and "?" is used as
 * the lookup key.
 */
public interface IRoute {

    /**
     * route定义
     * 例如：
     * emas://main
     */
    String route();

    /**
     * route跳转时执行的回调
     *
     * @param map route传递的参数，例如：emas://main?a=1&b=2,则map中有2个参数："a"->"1","b"->"2"
     */
    void start(Map<String, String> map);

}
