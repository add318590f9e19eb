package com.alibaba.module.android.core.api.provider;

/**
 * 模块Provider接口
 */
public interface IProvider {
}
