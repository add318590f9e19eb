/*
 * Shows a dialog anchored to the bottom of the screen, with one button per string in the request's
 * "buttons" array (1 to 8 of them), and reports which button was tapped. execute validates params,
 * stores the caller's callback and "_index" in fields, and then showActionSheet builds the dialog.
 * The plugin itself is each button's click listener, so onClick reads those fields to answer. A
 * tap replies with the button text under "type" plus the echoed "_index". Pressing cancel only
 * closes the dialog and sends no reply, and onDestroy drops the callback and closes any open
 * dialog.
 */
package com.alibaba.module.android.mini.app.windvane.plugin;

import webview.bridge.base.jsbridge.JsApiPlugin;
import webview.bridge.base.jsbridge.JsCallbackContext;
import webview.bridge.base.jsbridge.JsResult;

import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.module.android.mini.app.windvane.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示actionsheet
 */
public class WVUIActionSheet extends JsApiPlugin implements View.OnClickListener{

    /**
     * callback, dialog and index hold only the latest accepted "show" request; a second one before
     * a tap closes the older sheet and replaces them, so a tap answers the newest caller.
     */
    private JsCallbackContext callback = null;
    private Dialog dialog;
    private String index;

    @Override
    protected boolean execute(String action, String params, final JsCallbackContext callback) {
        if ("show".equals(action)) {

            // Empty params are rejected before parsing with their own message. A parse failure
            // below therefore means malformed JSON, or a "buttons" key that is missing or not an
            // array.
            if (TextUtils.isEmpty(params)) {
                JsResult result = new JsResult();
                result.setResult("HY_PARAM_ERR");
                result.addData("msg", "params is empty");
                callback.error(result);
                return true;
            }

            try {
                JSONObject jsonObject = new JSONObject(params);
                String index = jsonObject.optString("_index");
                JSONArray buttons = jsonObject.getJSONArray("buttons");
                // Counts are checked before any field is stored, e.g. 9 or 0 buttons each reply
                // HY_PARAM_ERR, and a sheet already showing stays open.
                if (buttons.length() > 8) {
                    JsResult result = new JsResult();
                    result.setResult("HY_PARAM_ERR");
                    result.addData("msg", "ActionSheet is too long. limit 8");
                    callback.error(result);
                    return true;
                } else if (buttons.length() == 0) {
                    JsResult result = new JsResult();
                    result.setResult("HY_PARAM_ERR");
                    result.addData("msg", "ActionSheet is empty");
                    callback.error(result);
                    return true;
                }

                List<String> data = new ArrayList<>();
                for (int i = 0; i < buttons.length(); i++) {
                    // optString turns each entry into text, e.g. the number 3 becomes "3". That
                    // text serves both as the label and as the tag that onClick reports.
                    data.add(buttons.optString(i));
                }
                // Stored only once params are valid, so a rejected request leaves the previous
                // callback and index in place.
                this.callback = callback;
                this.index = index;
                showActionSheet(data);
                return true;
            } catch (JSONException e) {
                JsResult result = new JsResult();
                result.setResult("HY_PARAM_ERR");
                result.addData("msg", "json is illegal");
                callback.error(result);
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Dismisses the previous sheet before building a new one, so at most one sheet from this
     * plugin is on screen.
     */
    private void showActionSheet(List<String> data) {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new Dialog(mContext, R.style.mini_app_DialogTheme);
        dialog.setContentView(R.layout.mini_app_dialog_action_sheet);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mini_app_bottom_dialog_anim);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Touches outside the sheet do not close it.
        dialog.setCanceledOnTouchOutside(false);

        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ViewGroup actionSheetView = (ViewGroup)dialog.findViewById(R.id.ll_action_sheet);
        // A single button gets the fully rounded background. With several, the first gets the top
        // shape, the last the bottom shape and the middle ones plain white, and a 1-pixel divider
        // goes before every button except the first. For three buttons the order is top, divider,
        // white, divider, bottom.
        if (data.size() == 1) {
            TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.mini_app_action_sheet_button, actionSheetView, false);
            tv.setText(data.get(0));
            tv.setTag(data.get(0));
            tv.setBackgroundResource(R.drawable.mini_app_dialog_action_sheet_one);
            tv.setOnClickListener(this);
            actionSheetView.addView(tv);
        } else {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            int i = 0;
            while (i != data.size()) {
                TextView tv = (TextView) inflater.inflate(R.layout.mini_app_action_sheet_button, actionSheetView, false);
                tv.setText(data.get(i));
                tv.setTag(data.get(i));
                // This background is only a default; the branches below always replace it.
                tv.setBackgroundResource(R.drawable.mini_app_dialog_action_sheet_one);
                tv.setOnClickListener(this);
                if (i == 0) {
                    tv.setBackgroundResource(R.drawable.mini_app_dialog_action_sheet_top);
                } else if (i ==  data.size() - 1) {
                    View splitView = new View(dialog.getContext());
                    splitView.setBackgroundColor(Color.parseColor("#33000000"));
                    actionSheetView.addView(splitView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    tv.setBackgroundResource(R.drawable.mini_app_dialog_action_sheet_bottom);
                } else {
                    View splitView = new View(dialog.getContext());
                    splitView.setBackgroundColor(Color.parseColor("#33000000"));
                    actionSheetView.addView(splitView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    tv.setBackgroundColor(Color.WHITE);
                }
                actionSheetView.addView(tv);
                i++;
            }
        }
        dialog.show();
    }

    /**
     * Ignores taps while no callback is held, as after onDestroy cleared it.
     */
    @Override
    public void onClick(View v) {
        if (callback == null) {
            return;
        }
        JsResult result = new JsResult();
        // The tag is the label set in showActionSheet, so the reply names the chosen text, e.g.
        // "type":"Delete".
        result.addData("type", (String)v.getTag());
        result.addData("_index", index);

        dialog.dismiss();
        result.setSuccess();

        callback.success(result);
        // Besides the reply to the caller, the same result is also passed to callback.fireEvent under the
        // "wv.actionsheet" name.
        callback.fireEvent("wv.actionsheet", result.toJsonString());
    }

    /**
     * Once the callback is cleared, onClick returns early, and the open sheet, if any, is then
     * closed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        callback = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
