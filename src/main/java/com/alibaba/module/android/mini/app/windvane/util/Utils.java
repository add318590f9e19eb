/*
 * Helpers for hosting mini apps: resolving an app id from a URL, launching MiniAppActivity, and
 * building three bottom-sheet dialogs (authorize, add-favorite and "more"). Each dialog is shown
 * first and then asks MiniAppInfoManager for the app's details. If the dialog is still showing
 * when they arrive, its name, icon and info texts are filled in on the UI thread. Optional
 * features (favorites, loading indicator, toasts, QR codes) come from ServiceManager lookups by
 * interface class name, and the dialogs change their rows and behaviour when a service is missing.
 * The dialogs cast their Context to Activity in those async paths, so callers must pass an
 * Activity.
 */
package com.alibaba.module.android.mini.app.windvane.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.module.android.core.servicebus.service.ServiceManager;
import com.alibaba.module.android.mini.app.api.ILoadingService;
import com.alibaba.module.android.mini.app.api.IMiniAppFavoriteService;
import com.alibaba.module.android.mini.app.api.IToastService;
import com.alibaba.module.android.mini.app.api.MiniAppInfo;
import com.alibaba.module.android.mini.app.api.Result;
import com.alibaba.module.android.mini.app.api.ServiceCallback;
import com.alibaba.module.android.mini.app.api.ToastType;
import com.alibaba.module.android.mini.app.windvane.IGenerateQRCode;
import com.alibaba.module.android.mini.app.windvane.MiniAppActivity;
import com.alibaba.module.android.mini.app.windvane.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import sdk.miniapp.core.base.util.url.parse.appid.MiniAppIdResolver;

public class Utils {
    /**
     * Delegates to the MiniAppIdResolver singleton; a null or empty result is treated elsewhere as
     * "not a mini app".
     */
    public static String getMiniAppId(String miniAppUrl) {
        return MiniAppIdResolver.getInstance().getMiniAppId(miniAppUrl);
    }

    /**
     * Returns true only when the resolver yields a non-empty id. A URL for which the resolver
     * returns null or "" gives false.
     */
    public static boolean isMiniApp(String miniAppUrl) {
        if(TextUtils.isEmpty(Utils.getMiniAppId(miniAppUrl))) {
            return false;
        }

        return true;
    }

    /**
     * The URL travels to MiniAppActivity in the "url" extra. The activity reads it from there, so
     * the key must match on both sides.
     */
    public static void loadMiniApp(Context context, String miniAppUrl) {
        final Intent miniAppIntent = new Intent(context, MiniAppActivity.class);
        miniAppIntent.putExtra("url", miniAppUrl);

        // Starting an activity from a non-Activity context such as an Application or Service needs
        // FLAG_ACTIVITY_NEW_TASK on Android; without it startActivity throws.
        if(!(context instanceof Activity)) {
            miniAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(miniAppIntent);
    }

    public static void showAuthorizeDialog(Context context, final String miniAppUrl, int messageResId, View contentView,
                                           final View.OnClickListener okListener, final View.OnClickListener cancelListener) {
        // Resolves the string resource and delegates, so both overloads produce the same dialog.
        showAuthorizeDialog(context, miniAppUrl, context.getString(messageResId), contentView, okListener, cancelListener);
    }

    /**
     * Builds the authorize sheet: message text, optional extra contentView, and ok/cancel buttons.
     * A slide-in "more" panel shows the app's name, slogan and description. cancelListener can be
     * called with a real view (the no button) or with null (back-press cancel), so it must not
     * rely on its argument.
     */
    public static void showAuthorizeDialog(final Context context, final String miniAppUrl, String message, View contentView,
                                           final View.OnClickListener okListener, final View.OnClickListener cancelListener) {
        final Dialog dialog = new Dialog(context, R.style.mini_app_DialogTheme);
        dialog.setContentView(R.layout.mini_app_dialog_authorize);

        // Anchors the window at the bottom and stretches it to full width with content height,
        // which gives the bottom-sheet look. This runs after setContentView so the layout params
        // apply to the inflated content.
        final Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mini_app_bottom_dialog_anim);

        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // With outside taps disabled, the dialog can only close through the buttons or the back
        // key. The back key goes through the key listener and onCancel below.
        dialog.setCanceledOnTouchOutside(false);

        ((TextView)dialog.findViewById(R.id.tv_authorize_desc)).setText(message);

        // The dialog is dismissed before the listener runs. dismiss() does not fire the
        // OnCancelListener, so a button press reports exactly once.
        dialog.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });

        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(okListener != null) {
                    okListener.onClick(v);
                }
            }
        });

        // Reveals the "more" panel with the slide-in animation. The back button and the back key
        // hide it again with the slide-out animation; INVISIBLE keeps its layout space, so the
        // sheet does not change height.
        dialog.findViewById(R.id.iv_mini_app_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.findViewById(R.id.ll_mini_app_more).setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.mini_app_in_top_anim);
                dialog.findViewById(R.id.ll_mini_app_more).startAnimation(animation);
            }
        });
        dialog.findViewById(R.id.btn_mini_app_more_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.findViewById(R.id.ll_mini_app_more).setVisibility(View.INVISIBLE);
                Animation animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.mini_app_out_bottom_anim);
                dialog.findViewById(R.id.ll_mini_app_more).startAnimation(animation);
            }
        });

        // Runs when the dialog is cancelled, for example by the back key when the "more" panel is
        // not open. No view exists in that case, so null is passed.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if(cancelListener != null) {
                    cancelListener.onClick(null);
                }
            }
        });

        // Swallow clicks so they don't reach the views underneath the "more" panel
        dialog.findViewById(R.id.ll_mini_app_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // When the "more" panel is open, back only closes the panel and returns true to consume
        // the key, so the dialog is not cancelled. Otherwise false lets the default handling
        // cancel the dialog, which reaches onCancel above.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK && dialog.findViewById(R.id.ll_mini_app_more).getVisibility() == View.VISIBLE) {
                    dialog.findViewById(R.id.ll_mini_app_more).setVisibility(View.INVISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(dialog.getContext(), R.anim.mini_app_out_bottom_anim);
                    dialog.findViewById(R.id.ll_mini_app_more).startAnimation(animation);
                    return true;
                }

                return false;
            }
        });

        // The contentView is placed inside the frame slot. Android's addView throws if the view
        // already has a parent, so callers must pass a detached view.
        if(contentView != null) {
            ((FrameLayout)dialog.findViewById(R.id.fl_mini_app_authorize_content)).addView(contentView);
        }

        // The sheet is shown before the info lookup so the user sees it at once; the app details
        // arrive later through the callback.
        dialog.show();

        // The callback can arrive from a network listener off the main thread, hence the hop to
        // the UI thread. The isShowing check skips the update when the user has already closed the
        // sheet.
        MiniAppInfoManager.getInstance().getMiniAppInfo(context, miniAppUrl, new MiniAppInfoCallback() {
            @Override
            public void onMiniAppInfo(final MiniAppInfo miniAppInfo) {
                if(dialog.isShowing()) {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((TextView)dialog.findViewById(R.id.tv_mini_app_name)).setText(miniAppInfo.getAppName());

                            // The icon is loaded only when the favorites service is registered and
                            // the icon URL is non-empty. Glide shows the default icon while
                            // loading and also if the load fails.
                            final IMiniAppFavoriteService miniAppFavoriteService = ServiceManager.getInstance().getService(IMiniAppFavoriteService.class.getName());
                            if(miniAppFavoriteService != null) {
                                final String iconUrl = miniAppInfo.getAppIcon();
                                if(!TextUtils.isEmpty(iconUrl)) {
                                    Glide.with(dialog.getContext()).load(iconUrl).apply(new RequestOptions().placeholder(R.drawable.mini_app_default_app_icon).error(R.drawable.mini_app_default_app_icon)).into((ImageView)dialog.findViewById(R.id.iv_mini_app_icon));
                                }
                            }

                            ((TextView)dialog.findViewById(R.id.tv_mini_app_info_name)).setText(miniAppInfo.getAppName());
                            ((TextView)dialog.findViewById(R.id.tv_mini_app_info_slogan)).setText(miniAppInfo.getAppSlogan());
                            ((TextView)dialog.findViewById(R.id.tv_mini_app_info_desc)).setText(miniAppInfo.getAppDescription());

                        }
                    });
                }

            }
        });
    }

    /**
     * A simpler bottom sheet with just ok and cancel. No OnCancelListener is set here, so closing
     * it with the back key calls neither listener.
     */
    public static void showAddFavoriteDialog(Context context, String miniAppUrl, View.OnClickListener okListener,
                                             final View.OnClickListener cancelListener) {
        final Dialog dialog = new Dialog(context, R.style.mini_app_DialogTheme);
        dialog.setContentView(R.layout.mini_app_dialog_add_favorite);

        final Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mini_app_bottom_dialog_anim);

        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // As in the authorize sheet, an outside tap cannot close it; only the buttons or the back
        // key can.
        dialog.setCanceledOnTouchOutside(false);

        dialog.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });

        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(okListener != null) {
                    okListener.onClick(v);
                }
            }
        });

        // The sheet is shown first and filled in when the info arrives. Only the name and icon are
        // set here, because this layout has no info panel fields.
        dialog.show();

        // Same deferred fill-in as the authorize sheet, keyed by the full URL and guarded by
        // isShowing against a sheet that is already gone.
        MiniAppInfoManager.getInstance().getMiniAppInfo(context, miniAppUrl, new MiniAppInfoCallback() {
            @Override
            public void onMiniAppInfo(final MiniAppInfo miniAppInfo) {
                if(dialog.isShowing()) {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((TextView)dialog.findViewById(R.id.tv_mini_app_name)).setText(miniAppInfo.getAppName());

                            final IMiniAppFavoriteService miniAppFavoriteService = ServiceManager.getInstance().getService(IMiniAppFavoriteService.class.getName());
                            if(miniAppFavoriteService != null) {
                                final String iconUrl = miniAppInfo.getAppIcon();
                                if(!TextUtils.isEmpty(iconUrl)) {
                                    Glide.with(dialog.getContext()).load(iconUrl).apply(new RequestOptions().placeholder(R.drawable.mini_app_default_app_icon).error(R.drawable.mini_app_default_app_icon)).into((ImageView)dialog.findViewById(R.id.iv_mini_app_icon));
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the "more" sheet: a favorite toggle, an "about" panel, a cancel row and an optional
     * QR-code row. Favorite changes run through the favorites service with a loading indicator,
     * and the result is reported by a toast.
     */
    public static void showMiniAppMoreDialog(Context context, final String miniAppUrl) {
        final Dialog dialog = new Dialog(context, R.style.mini_app_DialogTheme);
        dialog.setContentView(R.layout.mini_app_dialog_app_more);

        final Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mini_app_bottom_dialog_anim);

        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // The service is fetched once and captured by the click handler and the info callback
        // below. Label and icon show the favorite state at open time: an app already in favorites
        // gets the "remove" text and drawable.
        final IMiniAppFavoriteService miniAppFavoriteService = ServiceManager.getInstance().getService(IMiniAppFavoriteService.class.getName());
        if(miniAppFavoriteService != null) {
            ((TextView)dialog.findViewById(R.id.btn_favorite)).setText(
                    miniAppFavoriteService.isFavorite(Utils.getMiniAppId(miniAppUrl)) ?
                            R.string.mini_app_remove_favorite : R.string.mini_app_add_favorite);
            ((ImageView)dialog.findViewById(R.id.iv_favorites)).setImageResource(
                    miniAppFavoriteService.isFavorite(Utils.getMiniAppId(miniAppUrl)) ?
                            R.drawable.mini_app_remove_from_favorites : R.drawable.mini_app_add_to_favorites);
        } else {
            // Without a favorites service the row is GONE (no layout space), so its click handler
            // below can never fire.
            dialog.findViewById(R.id.ll_favorite).setVisibility(View.GONE);
        }

        dialog.findViewById(R.id.ll_favorite).setOnClickListener(new View.OnClickListener() {
            // Called from the favorites service callback, possibly off the UI thread, so all UI
            // work is posted through runOnUiThread. The loading indicator is hidden first, before
            // the null check, so it never stays visible whatever the outcome.
            private void handleFavoriteResult(Context context, Dialog dialog, Result result) {
                final ILoadingService loadingService = ServiceManager.getInstance().getService(ILoadingService.class.getName());
                if(loadingService != null) {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingService.hideLoading((Activity)context);
                        }
                    });
                }

                // A null result means nothing to report: the loading indicator is already hidden
                // and the sheet stays open.
                if(result == null) {
                    return;
                }

                final IToastService toastService = ServiceManager.getInstance().getService(IToastService.class.getName());
                Activity activity = (Activity)context;
                // With a toast service, SUCCESS or ERROR is shown with result.msg. Without one, a
                // platform Toast is shown only for a non-empty message. Either way the sheet
                // closes only on success, so after a failure the user can retry.
                if(toastService != null) {
                    // Nothing is shown for a finishing activity, so no toast is raised and the
                    // sheet is not touched. This check exists only in the toast-service branch.
                    if(activity.isFinishing()) {
                        return;
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toastService.show((Activity)context,result.success ? ToastType.SUCCESS : ToastType.ERROR, result.msg);
                            if(result.success) {
                                if(dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(!TextUtils.isEmpty(result.msg)) {
                                Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
                            }

                            if(result.success) {
                                if(dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onClick(View v) {
                // One callback serves both add and remove, because the result handling is the
                // same.
                ServiceCallback callback = result -> {
                    handleFavoriteResult(context, dialog, result);
                };

                if(miniAppFavoriteService != null) {
                    // The state is checked again at click time rather than taken from the
                    // open-time label. Example: if the app is already a favorite, the loading
                    // indicator is shown and removeFromFavorites runs, and its result goes through
                    // handleFavoriteResult, which hides the indicator.
                    if(miniAppFavoriteService.isFavorite(Utils.getMiniAppId(miniAppUrl))) {
                        final ILoadingService loadingService = ServiceManager.getInstance().getService(ILoadingService.class.getName());
                        if(loadingService != null) {
                            loadingService.showLoading((Activity)context);
                        }
                        miniAppFavoriteService.removeFromFavorites(Utils.getMiniAppId(miniAppUrl), callback);
                    } else {
                        final ILoadingService loadingService = ServiceManager.getInstance().getService(ILoadingService.class.getName());
                        if(loadingService != null) {
                            loadingService.showLoading((Activity)context);
                        }
                        miniAppFavoriteService.addToFavorites(Utils.getMiniAppId(miniAppUrl), callback);
                    }
                }
            }
        });

        // The "about" row opens the same "more" panel that the back button, the back key and the
        // click swallower below work with.
        dialog.findViewById(R.id.ll_about_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.findViewById(R.id.ll_mini_app_more).setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.mini_app_in_top_anim);
                dialog.findViewById(R.id.ll_mini_app_more).startAnimation(animation);
            }
        });

        // Same rule as in the authorize sheet: back closes an open panel first and is consumed;
        // otherwise the key falls through and the dialog is cancelled.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK && dialog.findViewById(R.id.ll_mini_app_more).getVisibility() == View.VISIBLE) {
                    dialog.findViewById(R.id.ll_mini_app_more).setVisibility(View.INVISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(dialog.getContext(), R.anim.mini_app_out_bottom_anim);
                    dialog.findViewById(R.id.ll_mini_app_more).startAnimation(animation);
                    return true;
                }

                return false;
            }
        });

        // Swallow clicks so they don't reach the views underneath the "more" panel
        dialog.findViewById(R.id.ll_mini_app_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.findViewById(R.id.btn_mini_app_more_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.findViewById(R.id.ll_mini_app_more).setVisibility(View.INVISIBLE);
                Animation animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.mini_app_out_bottom_anim);
                dialog.findViewById(R.id.ll_mini_app_more).startAnimation(animation);
            }
        });

        // Only dismisses. The "more" sheet has no caller listeners to notify.
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The QR row is made visible only when an IGenerateQRCode service is registered. Its click
        // passes the resolved app id to the service and then closes the sheet.
        final IGenerateQRCode generateQRCode = ServiceManager.getInstance().getService(IGenerateQRCode.class.getName());
        if(generateQRCode != null) {
            final View qrcodeView = dialog.findViewById(R.id.ll_gen_qrcode);
            qrcodeView.setVisibility(View.VISIBLE);
            qrcodeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    generateQRCode.onGenerateQRCode(context, Utils.getMiniAppId(miniAppUrl));
                    dialog.dismiss();
                }
            });
        }

        // The sheet is shown before the info lookup, as with the other sheets.
        dialog.show();

        // Same deferred fill-in as the other sheets, keyed here by the resolved mini-app id. The
        // favorites service captured above decides whether the icon is loaded.
        MiniAppInfoManager.getInstance().getMiniAppInfo(context, getMiniAppId(miniAppUrl), new MiniAppInfoCallback() {
            @Override
            public void onMiniAppInfo(final MiniAppInfo miniAppInfo) {
                if(dialog.isShowing()) {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((TextView)dialog.findViewById(R.id.tv_mini_app_name)).setText(miniAppInfo.getAppName());

                            if(miniAppFavoriteService != null) {
                                final String iconUrl = miniAppInfo.getAppIcon();
                                if(!TextUtils.isEmpty(iconUrl)) {
                                    Glide.with(dialog.getContext()).load(iconUrl).apply(new RequestOptions().placeholder(R.drawable.mini_app_default_app_icon).error(R.drawable.mini_app_default_app_icon)).into((ImageView)dialog.findViewById(R.id.iv_mini_app_icon));
                                }
                            }

                            ((TextView)dialog.findViewById(R.id.tv_mini_app_info_name)).setText(miniAppInfo.getAppName());
                            ((TextView)dialog.findViewById(R.id.tv_mini_app_info_slogan)).setText(miniAppInfo.getAppSlogan());
                            ((TextView)dialog.findViewById(R.id.tv_mini_app_info_desc)).setText(miniAppInfo.getAppDescription());
                        }
                    });
                }
            }
        });
    }
}
