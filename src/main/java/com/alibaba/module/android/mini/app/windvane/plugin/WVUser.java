package com.alibaba.module.android.mini.app.windvane.plugin;

import a.b.a.r.d_2;
import a.b.a.r.i_2;
import a.b.a.r.q;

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
import com.bumptech.glide.b_2;
import com.bumptech.glide.j_2;
import com.bumptech.glide.load.p.d.k;
import com.bumptech.glide.r.f_2;

/**
 * 小程序与用户相关的接口
 */
public class WVUser extends d_2 {
    @Override
    protected boolean execute(String action, String params, final i_2 callback) {
        if ("getUserInfo".equals(action)) {
            // The mini app id is taken from the WebView's current URL, and authorization is stored
            // per app and per user.
            final String miniAppId = Utils.getMiniAppId(mWebView.getUrl());
            if (!TextUtils.isEmpty(miniAppId)) {
                IUserInfoService service = (IUserInfoService) ServiceManager.getInstance().getService(IUserInfoService.class.getName());
                if (service != null) {
                    final UserInfo userInfo = service.getUserInfo();
                    if (userInfo != null) {
                        // When consent was already given, the user data is returned right away
                        // with no dialog.
                        if (AuthorizationManagement.getInstance(mContext).isAuthorized("user_info", userInfo.getUserId(), miniAppId)) {
                            q result = new q();
                            // The token goes to the page together with the profile fields, so only
                            // authorized apps receive it.
                            result.b("token", userInfo.getUserToken());
                            result.b("avatar", userInfo.getAvatar());
                            result.b("nickName", userInfo.getNickName());
                            result.b("account", userInfo.getAccount());
                            result.g();
                            callback.n(result);
                        } else {
                            // Without prior consent, a dialog shows the name, account and avatar
                            // so the user sees what will be shared.
                            View view = View.inflate(mContext, R.layout.mini_app_view_authorize_user, null);
                            ((TextView)view.findViewById(R.id.tv_mini_app_user_name)).setText(userInfo.getNickName());
                            ((TextView)view.findViewById(R.id.tv_mini_app_user_account)).setText(userInfo.getAccount());
                            // With no avatar, the image view keeps whatever the layout sets; the
                            // default icon is also used as the loading placeholder and on load
                            // error.
                            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                                f_2 options = new f_2()
                                        .S(R.drawable.mini_app_default_user_icon)
                                        .g(R.drawable.mini_app_default_user_icon);
                                j_2 requestBuilder = (j_2) b_2.t(mContext)
                                        .r(userInfo.getAvatar())
                                        .b0(new k());
                                requestBuilder
                                    .a(options)
                                    .r0((ImageView)view.findViewById(R.id.iv_mini_app_user_icon));
                            }
                            Utils.showAuthorizeDialog(mContext, miniAppId, R.string.mini_app_authorize_user_desc, view,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Consent is saved before replying, so later calls from
                                        // the same app and user skip the dialog.
                                        AuthorizationManagement.getInstance(mContext).authorize("user_info", userInfo.getUserId(), miniAppId);
                                        q result = new q();
                                        result.b("token", userInfo.getUserToken());
                                        result.b("avatar", userInfo.getAvatar());
                                        result.b("nickName", userInfo.getNickName());
                                        result.b("account", userInfo.getAccount());
                                        result.g();
                                        callback.n(result);
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Declining saves nothing, so the dialog appears again on
                                        // the next call.
                                        q result = new q();
                                        result.b("msg", "cancel");
                                        callback.d(result);
                                    }
                                });
                        }
                    } else {
                        // A null UserInfo from the service means no one is logged in.
                        q result = new q();
                        result.b("msg", "not login");
                        callback.d(result);
                    }
                } else {
                    q result = new q();
                    result.b("msg", "IUserInfoService not register");
                    callback.d(result);
                }
            } else {
                q result = new q();
                result.b("msg", "mini app code is empty");
                callback.d(result);
            }
            // Every branch of getUserInfo replies, either at once or when the dialog is answered,
            // so true is returned.
            return true;
        }
        return false;
    }
}
