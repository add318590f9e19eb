/*
 * Stand-in for the mini-app SDK's MiniAppCache (outside code that can't be had): installs an
 * unpacked package folder as an app's package (files/wvminiapp/apps/<appId>) and keeps its
 * details there (package.json).
 */
package emas.mini.app.sdk.windvane.core.storage.cache;

import android.content.Context;

import emas.config.base.EmasConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import common.foundation.utils.io.FileUtil;

public class MiniAppCache {
    private static final MiniAppCache INSTANCE = new MiniAppCache();
    private static final String DETAILS = "package.json";

    public static MiniAppCache getInstance() {
        return INSTANCE;
    }

    /** The folder of an app's installed package. */
    public static File appDir(Context context, String appId) {
        return new File(context.getFilesDir(), "wvminiapp/apps/" + appId);
    }

    /** @return the installed package of the app, null when there is none */
    public MiniAppPackage getPackage(String appId) {
        Context context = EmasConfig.getInstance().getApplication();
        if (context == null) {
            return null;
        }
        byte[] details = FileUtil.readBytes(new File(appDir(context, appId), DETAILS));
        if (details == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(new String(details, "UTF-8"));
            MiniAppPackage appPackage = new MiniAppPackage();
            appPackage.setAppId(appId);
            appPackage.setVersion(json.optString("version", null));
            appPackage.setStatus(json.optString("status", null));
            appPackage.setPrivilege(json.optBoolean("privilege"));
            return appPackage;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /** Moves the folder in place of the app's package; it must hold the entry page. */
    public boolean install(Context context, String appId, File folder) {
        if (!new File(folder, MiniAppPackage.ENTRY_PAGE).isFile()) {
            return false;
        }
        File target = appDir(context, appId);
        delete(target.getAbsolutePath());
        target.getParentFile().mkdirs();
        return folder.renameTo(target);
    }

    public void savePackage(Context context, String appId, MiniAppPackage appPackage) {
        try (OutputStream out = new FileOutputStream(new File(appDir(context, appId), DETAILS))) {
            JSONObject json = new JSONObject();
            json.put("version", appPackage.getVersion());
            json.put("status", appPackage.getStatus());
            json.put("privilege", appPackage.isPrivilege());
            out.write(json.toString().getBytes("UTF-8"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("can't save the package of " + appId, e);
        }
    }

    /** Deletes the file or folder with all it holds. */
    public void delete(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child.getAbsolutePath());
            }
        }
        file.delete();
    }
}
