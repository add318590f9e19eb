package com.alibaba.module.android.mini.app.windvane.plugin;

import a.b.a.r.d_2;
import a.b.a.r.i_2;
import a.b.a.r.q;

import android.text.TextUtils;

import com.alibaba.module.android.core.servicebus.service.ServiceManager;
import com.alibaba.module.android.mini.app.api.IMiniAppService;
import com.alibaba.module.android.mini.app.api.MiniAppCategory;
import com.alibaba.module.android.mini.app.api.MiniAppInfo;
import com.alibaba.module.android.mini.app.api.OnQueryMiniAppByCategoryListener;
import com.alibaba.module.android.mini.app.api.OnQueryMiniAppCategoryListener;
import com.alibaba.module.android.mini.app.api.OnQueryMiniAppsListener;
import com.alibaba.module.android.mini.app.windvane.MiniAppActivity;

import e.a.a.a.a.a.b.c.a_2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索小程序
 */
public class WVQueryMiniApp extends d_2 {

    /**
     * Every action needs a MiniAppActivity host; without one, nothing is sent back through
     * callback and false is returned.
     */
    @Override
    protected boolean execute(String action, String params, final i_2 callback) {
        if (!(mContext instanceof MiniAppActivity)) {
            return false;
        }
        // All three query actions follow the same order: privilege check first (errorCode "14"),
        // then parameter check ("11"), then service lookup ("13"), with "12" reserved for a
        // failure reported by the service.
        if ("queryMiniApps".equals(action)) {
            // Only privileged mini apps may list other mini apps; the check runs before params are
            // parsed.
            if (!((MiniAppActivity) mContext).isPrivilegeMiniApp()) {
                q result = new q();
                result.f("HY_FAILED");
                result.b("errorCode", "14");
                callback.d(result);
                return true;
            }
            String keyword = null;
            String anchor = null;
            // limit stays 10 when params is not JSON or has no "limit" key.
            int limit = 10;
            try {
                JSONObject jsonObject = new JSONObject(params);
                keyword = jsonObject.optString("keyword");
                anchor = jsonObject.optString("anchor");
                // If params is not JSON, keyword stays null and the empty check below rejects the
                // call with "11".
                limit = jsonObject.optInt("limit", 10);
            } catch (JSONException e) {
                a_2.a("WVQueryMiniApp", e.getMessage());
            }
            // optString returns "" for an absent key, so a missing keyword and an empty one are
            // both rejected here.
            if (TextUtils.isEmpty(keyword)) {
                a_2.b("WVQueryMiniApp", "keyword in params is empty");
                q result = new q();
                result.f("HY_FAILED");
                result.b("errorCode", "11");
                callback.d(result);
                return true;
            }
            // The service is looked up on every call, so a service registered later is still
            // picked up.
            IMiniAppService service = (IMiniAppService) ServiceManager.getInstance().getService(IMiniAppService.class.getName());
            if (service != null) {
                // The raw params string is echoed back as "params" in every success result.
                final String finalParams = params;
                service.queryMiniApps(mContext, keyword, anchor, limit, new OnQueryMiniAppsListener() {
                    @Override
                    public void onSuccess(List<MiniAppInfo> miniAppInfoList, String anchor) {
                        q result = new q();
                        result.b("params", finalParams);

                        JSONArray array = new JSONArray();
                        // A null list from the service yields an empty "result" array rather than
                        // an error.
                        if (miniAppInfoList != null) {
                            for (MiniAppInfo miniAppInfo : miniAppInfoList) {
                                array.put(miniAppInfo.toJSONObject());
                            }
                        }
                        result.b("anchor", anchor);
                        result.c("result", array);
                        callback.n(result);
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        q result = new q();
                        result.f("HY_FAILED");
                        result.b("errorCode", "12");
                        // detailErrorCode carries the service's own code next to the fixed "12".
                        result.a("detailErrorCode", errorCode);
                        callback.d(result);
                    }
                });
            } else {
                q result = new q();
                result.f("HY_FAILED");
                result.b("errorCode", "13");
                callback.d(result);
            }
            return true;
        } else if ("queryMiniAppCategories".equals(action)) {
            // Same privilege gate as queryMiniApps.
            if (!((MiniAppActivity) mContext).isPrivilegeMiniApp()) {
                q result = new q();
                result.f("HY_FAILED");
                result.b("errorCode", "14");
                callback.d(result);
                return true;
            }
            IMiniAppService service = (IMiniAppService) ServiceManager.getInstance().getService(IMiniAppService.class.getName());
            if (service != null) {
                final String finalParams = params;
                // This action takes no parameters; params is only echoed back.
                service.queryMiniAppCategories(mContext, new OnQueryMiniAppCategoryListener() {
                    @Override
                    public void onSuccess(List<MiniAppCategory> categories) {
                        q result = new q();
                        result.b("params", finalParams);

                        JSONArray array = new JSONArray();
                        if (categories != null) {
                            for (MiniAppCategory category : categories) {
                                array.put(category.toJSONObject());
                            }
                        }
                        result.c("result", array);
                        callback.n(result);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        q result = new q();
                        result.f("HY_FAILED");
                        result.b("errorCode", "12");
                        result.a("detailErrorCode", errorCode);
                        result.b("detailErrorMsg", errorMessage);
                        callback.d(result);
                    }
                });
            } else {
                q result = new q();
                result.f("HY_FAILED");
                result.b("errorCode", "13");
                callback.d(result);
            }
            return true;
        } else if ("queryMiniAppsInCategory".equals(action)) {
            if (!((MiniAppActivity) mContext).isPrivilegeMiniApp()) {
                q result = new q();
                result.f("HY_FAILED");
                result.b("errorCode", "14");
                callback.d(result);
                return true;
            }
            String categoryId = null;
            try {
                JSONObject jsonObject = new JSONObject(params);
                // An absent categoryId gives "", caught by the empty check below along with
                // non-JSON params.
                categoryId = jsonObject.optString("categoryId");
            } catch (JSONException e) {
                a_2.a("WVQueryMiniApp", e.getMessage());
            }
            if (TextUtils.isEmpty(categoryId)) {
                a_2.b("WVQueryMiniApp", "categoryId in params is empty");
                q result = new q();
                result.f("HY_FAILED");
                result.b("errorCode", "11");
                callback.d(result);
                return true;
            }
            IMiniAppService service = (IMiniAppService) ServiceManager.getInstance().getService(IMiniAppService.class.getName());
            if (service != null) {
                final String finalParams = params;
                service.queryMiniAppsByCategory(mContext, categoryId, new OnQueryMiniAppByCategoryListener() {
                    @Override
                    public void onSuccess(List<MiniAppInfo> miniAppInfoList) {
                        q result = new q();
                        result.b("params", finalParams);

                        JSONArray array = new JSONArray();
                        if (miniAppInfoList != null) {
                            for (MiniAppInfo miniAppInfo : miniAppInfoList) {
                                array.put(miniAppInfo.toJSONObject());
                            }
                        }
                        result.c("result", array);
                        callback.n(result);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        q result = new q();
                        result.f("HY_FAILED");
                        result.b("errorCode", "12");
                        result.a("detailErrorCode", errorCode);
                        result.b("detailErrorMsg", errorMessage);
                        callback.d(result);
                    }
                });
            } else {
                q result = new q();
                result.f("HY_FAILED");
                result.b("errorCode", "13");
                callback.d(result);
            }
            return true;
        }
        return false;
    }
}
