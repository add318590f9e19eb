package com.alibaba.module.android.core.servicebus;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
