/*
 * Stand-in for the web container's JsResult (outside code that can't be had): what a plug-in
 * answers the page, a result code ("ret") and data, in JSON form.
 */
package webview.bridge.base.jsbridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsResult {
    private String ret;
    private final JSONObject data = new JSONObject();

    public void setSuccess() {
        ret = "HY_SUCCESS";
    }

    public void setResult(String ret) {
        this.ret = ret;
    }

    /** Sets the result code when none is set yet. */
    void setDefaultResult(String ret) {
        if (this.ret == null) {
            this.ret = ret;
        }
    }

    public void addData(String key, String value) {
        put(key, value);
    }

    public void addData(String key, int value) {
        put(key, value);
    }

    public void addData(String key, JSONArray value) {
        put(key, value);
    }

    public void addData(String key, JSONObject value) {
        put(key, value);
    }

    private void put(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** @return the data with the result code as "ret" */
    public String toJsonString() {
        try {
            return new JSONObject(data.toString()).put("ret", ret == null ? JSONObject.NULL : ret).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
