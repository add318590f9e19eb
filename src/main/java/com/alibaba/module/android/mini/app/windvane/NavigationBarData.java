/*
 * Raw string settings read by updateNavigationBar; a null field leaves that setting unchanged.
 */
package com.alibaba.module.android.mini.app.windvane;

public class NavigationBarData {
	public String backgroundColor;
	public String barStyle;
	public String hideBackButton;
	public String theme;
	public String title;
	public String titleColor;
}
