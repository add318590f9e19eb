package com.alibaba.module.android.mini.app.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A category of mini apps; its id is the appCategoryId of the mini apps in it.
 */
public class MiniAppCategory {

    protected int categoryId;

    protected String categoryName;

    public MiniAppCategory(int categoryId, String categoryName) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    public JSONObject toJSONObject() {
        JSONObject result = new JSONObject();
        // put fails only on a null key, which the fixed keys rule out; a null name leaves "name"
        // out.
        try {
            // Written as categoryId and name, not categoryName.
            result.put("categoryId", this.categoryId);
            result.put("name", this.categoryName);
        } catch (JSONException e) {

        }
        return result;
    }
}
