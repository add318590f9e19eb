/*
 * Callback that receives a Context and the new consent value whenever the privacy consent state
 * changes.
 */
package com.alibaba.module.android.core.api.privacy;

import android.content.Context;

public interface PrivacyListener {

    /**
     * 隐私同意状态改变时返回
     *
     * @param agreed 是否同意
     */
    void notify(Context context, boolean agreed);
}
