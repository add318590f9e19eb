/*
 * For "show", opens a DatePickerFragment on the host activity and replies with the date once the
 * user sets one. The picker can be preset with a current date and with min and max bounds read
 * from params. The page uses months 1 to 12 while Calendar uses 0 to 11, so months are shifted
 * down on input and back up in the reply.
 */
package com.alibaba.module.android.mini.app.windvane.plugin;

import webview.bridge.base.jsbridge.JsApiPlugin;
import webview.bridge.base.jsbridge.JsCallbackContext;
import webview.bridge.base.jsbridge.JsResult;

import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.widget.DatePicker;

import com.alibaba.module.android.mini.app.windvane.DatePickerFragment;
import com.alibaba.module.android.mini.app.windvane.MiniAppActivity;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示日期选择控件
 */
public class WVUIDatePicker extends JsApiPlugin {

    /**
     * Returns true for "show" even when params are empty or invalid, because the picker then opens
     * with no preset dates. Other actions return false.
     */
    @Override
    protected boolean execute(String action, String params, final JsCallbackContext callback) {
        if ("show".equals(action)) {
            DatePickerFragment newFragment = new DatePickerFragment();
            Calendar currentDate = null;
            Calendar minDate = null;
            Calendar maxDate = null;
            if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    // each date is parsed on its own; one that fails stays unset
                    try {
                        // A date is set only when all three of its keys are present, and a
                        // non-numeric value throws JSONException, which leaves that date null. A
                        // month of 3 becomes Calendar index 2. Because Calendar is lenient by
                        // default, out-of-range values roll over, e.g. month 13 becomes index 12,
                        // which is January of the following year.
                        if (jsonObject.has("year") && jsonObject.has("month") && jsonObject.has("dayOfMonth")) {
                            int year = jsonObject.getInt("year");
                            int month = jsonObject.getInt("month") - 1;
                            int dayOfMonth = jsonObject.getInt("dayOfMonth");
                            // getInstance starts from the current moment, so the time-of-day
                            // fields keep the current time and only the year, month and day are
                            // replaced.
                            currentDate = Calendar.getInstance();
                            currentDate.set(year, month, dayOfMonth);
                        }
                    } catch (JSONException e) {
                        currentDate = null;
                    }
                    try {
                        if (jsonObject.has("minYear") && jsonObject.has("minMonth") && jsonObject.has("minDayOfMonth")) {
                            int year = jsonObject.getInt("minYear");
                            int month = jsonObject.getInt("minMonth") - 1;
                            int dayOfMonth = jsonObject.getInt("minDayOfMonth");
                            minDate = Calendar.getInstance();
                            minDate.set(year, month, dayOfMonth);
                        }
                    } catch (JSONException e) {
                        minDate = null;
                    }
                    try {
                        if (jsonObject.has("maxYear") && jsonObject.has("maxMonth") && jsonObject.has("maxDayOfMonth")) {
                            int year = jsonObject.getInt("maxYear");
                            int month = jsonObject.getInt("maxMonth") - 1;
                            int dayOfMonth = jsonObject.getInt("maxDayOfMonth");
                            maxDate = Calendar.getInstance();
                            maxDate.set(year, month, dayOfMonth);
                        }
                    } catch (JSONException e) {
                        maxDate = null;
                    }
                } catch (JSONException e) {
                    // params that are not JSON leave all dates unset
                }
            }

            // Each setter receives null for any date that was absent or failed to parse.
            newFragment.setCurrentDate(currentDate);
            newFragment.setMinDate(minDate);
            newFragment.setMaxDate(maxDate);

            newFragment.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    JsResult result = new JsResult();
                    result.addData("year", year);
                    // Converts the picker's 0-based month back to the page's 1-based form, e.g.
                    // index 0 is reported as 1.
                    result.addData("month", month + 1);
                    result.addData("dayOfMonth", dayOfMonth);
                    result.setSuccess();
                    callback.success(result);
                }
            });
            // Shown through the host MiniAppActivity's support FragmentManager under the tag
            // "datePicker".
            newFragment.show(((MiniAppActivity) this.mContext).getSupportFragmentManager(), "datePicker");
            return true;
        }
        return false;
    }
}
