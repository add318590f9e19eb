/*
 * Answers "getUserInfo" with the logged-in user's token, avatar, nick name and account, once that
 * user has consented for this mini app. The mini app id comes from the WebView's current URL, the
 * user from IUserInfoService, and consent from AuthorizationManagement, keyed by the "user_info"
 * scope, the user id and the mini app id. With consent already recorded the data is returned at
 * once. Otherwise an authorize dialog shows the user's name, account and avatar. Confirming
 * records consent and replies with the data, and declining replies with an error.
 */
package com.alibaba.module.android.mini.app.windvane.plugin;

import webview.bridge.base.jsbridge.JsApiPlugin;
import webview.bridge.base.jsbridge.JsCallbackContext;
import webview.bridge.base.jsbridge.JsResult;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.module.android.core.servicebus.service.ServiceManager;
import com.alibaba.module.android.mini.app.api.IUserInfoService;
import com.alibaba.module.android.mini.app.api.UserInfo;
import com.alibaba.module.android.mini.app.windvane.R;
import com.alibaba.module.android.mini.app.windvane.authorize.AuthorizationManagement;
import com.alibaba.module.android.mini.app.windvane.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

/**
 * 小程序与用户相关的接口
 */
public class WVUser extends JsApiPlugin {
    /**
     * No error path calls setResult, so each error reply carries only a "msg" entry.
     */
    @Override
    protected boolean execute(String action, String params, final JsCallbackContext callback) {
        if ("getUserInfo".equals(action)) {
            // When no id can be taken from the current URL, the request ends with "mini app code
            // is empty".
            final String miniAppId = Utils.getMiniAppId(mWebView.getUrl());
            if (!TextUtils.isEmpty(miniAppId)) {
                IUserInfoService service = ServiceManager.getInstance().getService(IUserInfoService.class.getName());
                if (service != null) {
                    final UserInfo userInfo = service.getUserInfo();
                    // A null user from the service is reported as "not login".
                    if (userInfo != null) {
                        // Consent is checked per user and per mini app, so a different user, or
                        // the same user in another mini app, goes through the dialog separately.
                        if (AuthorizationManagement.getInstance(mContext).isAuthorized("user_info", userInfo.getUserId(), miniAppId)) {
                            JsResult result = new JsResult();
                            result.addData("token", userInfo.getUserToken());
                            result.addData("avatar", userInfo.getAvatar());
                            result.addData("nickName", userInfo.getNickName());
                            result.addData("account", userInfo.getAccount());
                            result.setSuccess();
                            callback.success(result);
                        } else {
                            // The dialog body is inflated without a parent and filled in before
                            // showAuthorizeDialog receives it.
                            View view = View.inflate(mContext, R.layout.mini_app_view_authorize_user, null);
                            ((TextView)view.findViewById(R.id.tv_mini_app_user_name)).setText(userInfo.getNickName());
                            ((TextView)view.findViewById(R.id.tv_mini_app_user_account)).setText(userInfo.getAccount());
                            // With no avatar URL, the image view keeps whatever the layout gives
                            // it. Otherwise Glide loads the URL cropped to a circle and shows the
                            // default icon while loading and on failure.
                            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                                RequestOptions options = new RequestOptions()
                                        .placeholder(R.drawable.mini_app_default_user_icon)
                                        .error(R.drawable.mini_app_default_user_icon);
                                RequestBuilder<Drawable> requestBuilder = Glide.with(mContext)
                                        .load(userInfo.getAvatar())
                                        .transform(new CircleCrop());
                                requestBuilder
                                    .apply(options)
                                    .into((ImageView)view.findViewById(R.id.iv_mini_app_user_icon));
                            }
                            Utils.showAuthorizeDialog(mContext, miniAppId, R.string.mini_app_authorize_user_desc, view,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Consent is recorded before the reply, keyed the same way
                                        // as the isAuthorized check above, and the reply then
                                        // carries the same fields as the direct path.
                                        AuthorizationManagement.getInstance(mContext).authorize("user_info", userInfo.getUserId(), miniAppId);
                                        JsResult result = new JsResult();
                                        result.addData("token", userInfo.getUserToken());
                                        result.addData("avatar", userInfo.getAvatar());
                                        result.addData("nickName", userInfo.getNickName());
                                        result.addData("account", userInfo.getAccount());
                                        result.setSuccess();
                                        callback.success(result);
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Declining stores no consent and replies with msg
                                        // "cancel", so a later request reaches this dialog again.
                                        JsResult result = new JsResult();
                                        result.addData("msg", "cancel");
                                        callback.error(result);
                                    }
                                });
                        }
                    } else {
                        JsResult result = new JsResult();
                        result.addData("msg", "not login");
                        callback.error(result);
                    }
                } else {
                    JsResult result = new JsResult();
                    result.addData("msg", "IUserInfoService not register");
                    callback.error(result);
                }
            } else {
                JsResult result = new JsResult();
                result.addData("msg", "mini app code is empty");
                callback.error(result);
            }
            // Returns true for getUserInfo on every path, including the one that waits on the
            // dialog.
            return true;
        }
        return false;
    }
}
