/*
 * Carries four colour values for a capsule button (background, border, highlight and text) as
 * strings that are stored and returned unchanged, with no parsing or checking here.
 */
package com.alibaba.module.android.mini.app.api.uniapp;

public class MiniAppCapsuleButtonStyle {
    private String backgroundColor;

    private String borderColor;

    private String highlightColor;

    private String textColor;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public String getHighlightColor() {
        return highlightColor;
    }

    public String getTextColor() {
        return textColor;
    }

    /**
     * Unlike the UserInfo setters these return void, so they cannot be chained; a colour never set
     * stays null.
     */
    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public void setHighlightColor(String highlightColor) {
        this.highlightColor = highlightColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }
}
