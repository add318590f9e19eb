/*
 * Full-screen PIN dialog that can set a new 4-character PIN, unlock with the saved one, or change
 * it. A static STATE drives which branch the Continue button and the text watcher take. As an
 * example, a first run starts in STATE_INITIAL_PASSWORD: typing "1234" enables Continue, pressing
 * it stores the entry and moves to STATE_CONFIRM, and typing "1234" again saves the PIN and
 * dismisses the dialog. The PIN is kept in default SharedPreferences, and an ad banner sits above
 * a placeholder until an ad arrives.
 */
package com.welvavo.ovulationcalculator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class PasswordDialog implements View.OnClickListener, AdListener {
	/**
	 * Static, so it holds the Context from the latest showDialog call, which every listener uses.
	 * That Context must be an Activity, because it is cast to one for the ad view, for the cancel
	 * button and for the keyboard.
	 */
	private static Context mContext;
	protected static Dialog passwordDialog;
	private AdView adView;
	private TextView placeholder;
	private boolean firstAdReceived = false;

	private static final int STATE_INITIAL_PASSWORD = 1;
	private static final int STATE_CONFIRM = 2;
	private static final int STATE_CHECK = 3;
	private static final int STATE_CHANGE = 4;
	private static final int STATE_CHANGE_INITIAL_PASSWORD = 5;
	private static final int STATE_CHANGE_CONFIRM = 6;

	/**
	 * Only set to a STATE_ constant inside showDialog and its listeners. The value 0 means no
	 * dialog has been set up yet.
	 */
	private static int STATE = 0;
	private static PasswordDialog instance = null;

	/**
	 * SharedPreferences key. Its presence alone decides between the first-time setup flow and the
	 * check or change flow.
	 */
	private static final String PASSWORD = "MOCPass";
	/**
	 * Holds the first entry between the choose step and the confirm step. It is static and is not
	 * cleared afterwards.
	 */
	private static String temp_password;

	protected PasswordDialog() {
	}

	/**
	 * Lazy singleton without synchronization, so it assumes calls come only from the UI thread.
	 */
	public static PasswordDialog getInstance() {
		if (instance == null) {
			instance = new PasswordDialog();
		}
		return instance;
	}

	public void showDialog(final Context ctx, boolean changePassword) {
		mContext = ctx;

		// A dialog that is still showing is left alone, which stops a second call from stacking a
		// second dialog or resetting STATE.
		if (passwordDialog == null || !passwordDialog.isShowing()) {

			passwordDialog = new Dialog(mContext, R.style.SplashScreen);
			passwordDialog.setContentView(R.layout.activity_password);
			passwordDialog.setCancelable(false);

			final TextView title = (TextView) passwordDialog
					.findViewById(R.id.title_text);
			final Button btn_continue = (Button) passwordDialog
					.findViewById(R.id.btn_continue);
			Button btn_cancel = (Button) passwordDialog
					.findViewById(R.id.btn_cancel);
			final EditText editView = (EditText) passwordDialog
					.findViewById(R.id.password);

			// Create the adView
			adView = new AdView((Activity) mContext, AdSize.BANNER,
					ctx.getString(R.string.admob_ad_id));

			adView.setAdListener(this);

			LinearLayout layout = (LinearLayout) passwordDialog
					.findViewById(R.id.adLayout);
			layout.addView(adView);

			// Initiate a generic request to load it with an ad
			AdRequest adRequest = new AdRequest();
			adView.loadAd(adRequest);

			// the image is shown until an ad has been received
			placeholder = (TextView) passwordDialog.findViewById(R.id.image);
			placeholder.setVisibility(View.VISIBLE);

			btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The dialog cannot be cancelled any other way, so cancelling closes the host
					// activity, keeping its screen out of reach without a PIN.
					passwordDialog.dismiss();
					((Activity) mContext).finish();
				}
			});

			// Stays disabled until the text watcher sees input that is valid for the current
			// STATE.
			btn_continue.setEnabled(false);
			btn_continue.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {
							if (STATE == STATE_INITIAL_PASSWORD
									|| STATE == STATE_CHANGE_INITIAL_PASSWORD) {
								title.setText(mContext.getResources().getString(R.string.password_confirm));
								// The first entry is kept and the field is cleared, so the next
								// typing is the confirmation. STATE moves to the matching confirm
								// step.
								temp_password = editView.getText().toString();
								if (STATE == STATE_CHANGE_INITIAL_PASSWORD) {
									STATE = STATE_CHANGE_CONFIRM;
								} else {
									STATE = STATE_CONFIRM;
								}
								editView.setText("");
								editView.requestFocus();
								passwordDialog.getWindow().setSoftInputMode(
										WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
								btn_continue.setText(android.R.string.ok);
							} else if (STATE == STATE_CONFIRM
									|| STATE == STATE_CHANGE_CONFIRM) {
								// On a mismatch STATE stays in the confirm step and the text is
								// selected, so the next keystrokes replace it.
								if (editView.getText().toString()
										.equals(temp_password)) {
									// The write runs in the background while the dialog closes at
									// once, so a containPassword check made right after may still
									// find no key.
									setPassword(mContext, temp_password);
									Log.d("PWD", "resultOK");
									passwordDialog.dismiss();
								} else {
									title.setText(mContext.getResources()
											.getString(
													R.string.password_pin_mismatch));
									editView.selectAll();
								}
							} else if (STATE == STATE_CHECK) {
								// getPassword returns an empty string when nothing is stored, but
								// STATE_CHECK is only reached when the key exists.
								String pass = getPassword(mContext);
								if (editView.getText().toString().equals(pass)) {
									Log.d("PWD", "resultOK");
									passwordDialog.dismiss();
								} else {
									title.setText(mContext.getResources()
											.getString(
													R.string.password_incorrect));
									editView.setText("");
									btn_continue.setEnabled(false);
								}
							} else if (STATE == STATE_CHANGE) {
								String pass = getPassword(mContext);
								if (editView.getText().toString().equals(pass)) {
									// After the current PIN is verified, the flow reuses the
									// initial-choose path, and the change-confirm state then leads
									// to the same save.
									STATE = STATE_CHANGE_INITIAL_PASSWORD;
									editView.setText("");
									title.setText(mContext.getResources()
											.getString(
													R.string.password_enter_pass));
								} else {
									title.setText(mContext.getResources()
											.getString(
													R.string.password_incorrect));
									editView.setText("");
									btn_continue.setEnabled(false);
								}
							}
						}
					});
			// Picks the starting state: with no stored PIN the flag is ignored and setup always
			// runs first.
			if (containPassword(mContext)) {
				if (changePassword) {
					STATE = STATE_CHANGE;
					title.setText(mContext.getResources().getString(
							R.string.password_enter_passcode));
				} else {
					STATE = STATE_CHECK;
					title.setText(mContext.getResources().getString(
							R.string.password_unlock));
				}
			} else {
				STATE = STATE_INITIAL_PASSWORD;
				title.setText(mContext.getResources().getString(
						R.string.password_choose_pin));
			}

			editView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					InputMethodManager imm = (InputMethodManager) ((Activity) mContext)
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editView.getApplicationWindowToken(), 0);
					// Returning false lets the editor action's default handling run after the
					// keyboard is hidden.
					return false;
				}
			});

			editView.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// In the choose states only exactly 4 characters enable Continue: 0 shows the
					// choose prompt, while 3 or 5 show the numeric hint and keep it disabled.
					if (STATE == STATE_INITIAL_PASSWORD
							|| STATE == STATE_CHANGE_INITIAL_PASSWORD) {
						if (s.length() == 0) {
							title.setText(mContext.getResources().getString(
									R.string.password_choose_pin));
							btn_continue.setEnabled(false);
						} else if (s.length() == 4) {
							title.setText(mContext
									.getResources()
									.getString(
											R.string.password_continue_done));
							btn_continue.setEnabled(true);
						} else {
							title.setText(mContext.getResources().getString(
									R.string.password_numeric));
							btn_continue.setEnabled(false);
						}
					} else if (STATE == STATE_CONFIRM
							|| STATE == STATE_CHANGE_CONFIRM) {
						// In the confirm states any change enables Continue, even an empty field,
						// and the real check happens on press.
						btn_continue.setEnabled(true);
						title.setText(mContext.getResources().getString(
								R.string.password_confirm));
					} else if (STATE == STATE_CHECK && s.length() > 0) {
						btn_continue.setEnabled(true);
						title.setText(mContext.getResources().getString(
								R.string.password_unlock));
					} else if (STATE == STATE_CHANGE && s.length() > 0) {
						btn_continue.setEnabled(true);
						title.setText(mContext.getResources().getString(
								R.string.password_original));
					}
				}
			});

			passwordDialog.show();
			editView.requestFocus();
			// Focus and the forced keyboard are applied after show(), so the PIN field is ready
			// for typing as soon as the dialog appears.
			passwordDialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}

	}

	private static void setPassword(final Context context, final String value) {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... arg0) {

				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(context
								.getApplicationContext());
				// commit() writes synchronously, which is why the call is wrapped in an AsyncTask
				// off the UI thread.
				sp.edit().putString(PASSWORD, value).commit();
				return null;
			}
		}.execute();
	}

	private static boolean containPassword(final Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());

		return sp.contains(PASSWORD);
	}

	private static String getPassword(final Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		return sp.getString(PASSWORD, "");
	}

	@Override
	public void onDismissScreen(Ad arg0)
	{
	}

	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode errorCode) {
		// Once any ad has loaded, later failures keep the banner and do not bring back the
		// placeholder.
		if (!firstAdReceived) {
			adView.setVisibility(View.GONE);
			placeholder.setVisibility(View.VISIBLE);
			// On a network error the placeholder is not clickable. On other errors a tap calls
			// this class's onClick.
			if (errorCode == AdRequest.ErrorCode.NETWORK_ERROR)
			{
				placeholder.setOnClickListener(null);
			}
			else
			{
				placeholder.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onLeaveApplication(Ad arg0)
	{
	}

	@Override
	public void onPresentScreen(Ad arg0)
	{
	}

	@Override
	public void onClick(View arg0) {
		// Reached only through the placeholder listener, and it opens the site in whatever app
		// handles ACTION_VIEW.
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://womens-health.example/"));
		mContext.startActivity(intent);

	}

	@Override
	public void onReceiveAd(Ad arg0) {
		firstAdReceived = true;
		placeholder.setVisibility(View.GONE);
		adView.setVisibility(View.VISIBLE);
	}
}
