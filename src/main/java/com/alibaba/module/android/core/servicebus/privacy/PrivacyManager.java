/*
 * Records and reports privacy consent, keyed by the version field of the "core-privacy" config
 * section. Consent is a boolean in a private SharedPreferences file, stored under
 * "privacy-agreed_" plus that version. Raising the version means older consent is no longer read,
 * so the user counts as not agreed again. notify stores consent on true, then passes the state to
 * every registered PrivacyListener.
 */
package com.alibaba.module.android.core.servicebus.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.module.android.core.api.privacy.PrivacyListener;
import com.alibaba.module.android.core.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PrivacyManager {

    /**
     * Holder class: the shared instance is created when getInstance first touches it.
     */
    public static class PrivacyManagerHolder {
        public static final PrivacyManager instance = new PrivacyManager();
    }

    public static PrivacyManager getInstance() {
        return PrivacyManagerHolder.instance;
    }

    public List<PrivacyListener> listeners = new ArrayList<>();

    public PrivacyManager() {

    }

    public final SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("emas-core", Context.MODE_PRIVATE);
    }

    public final void agreePrivacy(Context context) {
        JSONObject config = AppConfig.getConfig("core-privacy");
        if (config == null) {
            Log.d("EMAS-Privacy", "no privacy config, agree privacy failed.");
            return;
        }
        String version = config.optString("version");
        // Without a config or a version there is no key, so nothing is stored; isPrivacyAgreed
        // reports true in that case anyway.
        if (TextUtils.isEmpty(version)) {
            Log.d("EMAS-Privacy", "no version config of privacy, agree privacy failed.");
            return;
        }
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // Example: version "2" writes privacy-agreed_2 = true; commit is synchronous, so a
        // following isPrivacyAgreed call sees it.
        editor.putBoolean("privacy-agreed_" + version, true);
        editor.commit();
    }

    public void addPrivacyListener(PrivacyListener listener) {
        listeners.add(listener);
    }

    /**
     * Reports agreed when privacy is not configured; otherwise false until agreePrivacy has run
     * for this exact version.
     */
    public boolean isPrivacyAgreed(Context context) {
        JSONObject config = AppConfig.getConfig("core-privacy");
        if (config == null) {
            Log.d("EMAS-Privacy", "no privacy config, privacy is agreed default.");
            return true;
        }
        String version = config.optString("version");
        if (TextUtils.isEmpty(version)) {
            Log.d("EMAS-Privacy", "no version config of privacy, privacy is agreed default.");
            return true;
        }
        SharedPreferences preferences = getPreferences(context);
        return preferences.getBoolean("privacy-agreed_" + version, false);
    }

    public void notify(Context context, boolean agreed) {
        // A refusal stores nothing and does not clear an earlier agreement, but listeners are
        // still told false.
        if (agreed) {
            //agree
            agreePrivacy(context);
        }
        for (PrivacyListener listener : listeners) {
            listener.notify(context, agreed);
        }
    }
}
