package com.welvavo.ovulationcalculator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * The second notes page; Note1Activity differs only in the file it loads.
 */
public class Note2Activity extends BaseActivity {

	private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is shared with Note1Activity; both need a WebView with the id webview.
		setContentView(R.layout.activity_note);
		
		mWebView = (WebView) this.findViewById(R.id.webview);
		// The page is read from a per-locale folder of the bundled assets, so every locale string
		// value needs its own notes2.htm.
		mWebView.loadUrl("file:///android_asset/" + getResources().getString(R.string.locale) + "/notes2.htm");
	}

	/**
	 * Back returns to the notes menu inside the parent's activity group, so this activity only
	 * works when hosted by MyOvulationCalculatorActivity.
	 */
	public void onBack(View view) {
	     ((MyOvulationCalculatorActivity)getParent()).startGroupActivity(null, new Intent(getParent(), NoteMainActivity.class));
	}
	
}
