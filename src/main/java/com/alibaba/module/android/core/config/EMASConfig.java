/*
 * Loads the bundled emas-config.json into a JSON object on first use and serves its key and secret
 * strings and its nested config objects from that one object. Every getter goes through root,
 * which is synchronized and keeps the parsed object in a static field, so the resource is read at
 * most once per process.
 */
package com.alibaba.module.android.core.config;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's EMAS configuration, read once from the emas-config.json resource that ships with the
 * main code: the private and public app key and secret, and the config objects by key.
 */
public final class EMASConfig {
    private static JSONObject root;

    private static synchronized JSONObject root() {
        if (root == null) {
            // Set before the read, so a missing resource or a failed read leaves an empty object
            // and not null, and the read is not tried again; the getters then return null.
            root = new JSONObject();
            try (InputStream in = EMASConfig.class.getResourceAsStream("/emas-config.json")) {
                if (in != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // Copies the whole resource in 4096-byte chunks, since one read call may
                    // return only part of it.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    // The resource is decoded as UTF-8 before it is parsed.
                    root = new JSONObject(out.toString("UTF-8"));
                }
            } catch (IOException | JSONException e) {
                Log.e("EMAS-Config", "read emas-config.json failed", e);
            }
        }
        return root;
    }

    public static JSONObject getConfig(String key) {
        // A missing config entry, or one that is not a JSON object, gives null, as does a missing
        // key inside it.
        JSONObject config = root().optJSONObject("config");
        return config == null ? null : config.optJSONObject(key);
    }

    public static String getPrivateAppKey() {
        // optString with a null fallback gives null when the key is absent.
        return root().optString("privateAppKey", null);
    }

    public static String getPrivateAppSecret() {
        return root().optString("privateAppSecret", null);
    }

    public static String getPublicAppKey() {
        return root().optString("publicAppKey", null);
    }

    public static String getPublicAppSecret() {
        return root().optString("publicAppSecret", null);
    }
}
