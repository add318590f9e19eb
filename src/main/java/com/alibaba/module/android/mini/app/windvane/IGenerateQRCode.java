/*
 * Callback that receives a Context and the data string to encode.
 */
package com.alibaba.module.android.mini.app.windvane;

import android.content.Context;

public interface IGenerateQRCode {
    void onGenerateQRCode(Context context, String data);
}
