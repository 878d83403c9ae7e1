/*
 * Shows a modal agreement page in a WebView and reports whether the user cancels or agrees. The
 * constructor inflates a layout found by resource name and wires the back, cancel and agree
 * controls and the WebView client. In portrait it also sizes the content area to two fifths of the
 * screen height. Callers then set a callback, call loadProtocolUrl and show. The WebView client
 * swaps a loading bar with the page, reveals the back control after in-page navigation, and
 * switches to the backup URL from ComLoginHelper when the primary URL fails.
 */
package com.obvifen.channel.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class ProtocolDialog {
    private Activity mActivity;
    private Dialog protocolDialog;
    private ProgressBar loadingBar;
    private LinearLayout backLayout;
    private WebView contentWebView;

    /**
     * Stays null until setIProtocolDialogCallback is called. While it is null, cancel and agree
     * clicks do nothing, and the dialog is not dismissed.
     */
    private IProtocolDialogCallback dialogCallback;

    public ProtocolDialog(Activity activity, boolean isLandscape){
        mActivity = activity;
        protocolDialog = new Dialog(activity);
        String layoutName = "qd_common_protocol_dialog";
        // Layout and view ids are looked up by name at runtime, so these names must exist in the
        // host package. A missing name gives id 0, findViewById then returns null, and the
        // listener setup below fails.
        View dialogView = getResApkLayoutView(activity, layoutName);
        LinearLayout contentLayout = dialogView.findViewById(getViewId(activity, "obvifen_common_protocol_content_ly"));
        backLayout = dialogView.findViewById(getViewId(activity, "obvifen_common_protocol_back_ly"));
        loadingBar = dialogView.findViewById(getViewId(activity, "obvifen_common_protocol_content_bar"));
        contentWebView = dialogView.findViewById(getViewId(activity, "obvifen_common_protocol_content_web"));
        LinearLayout cancelBtn = dialogView.findViewById(getViewId(activity, "obvifen_common_protocol_cancel_btn"));
        LinearLayout agreeBtn = dialogView.findViewById(getViewId(activity, "obvifen_common_protocol_agree_btn"));

        backLayout.setOnClickListener(backOnClickListener);
        cancelBtn.setOnClickListener(cancelOnClickListener);
        agreeBtn.setOnClickListener(agreeOnClickListener);

        // The client must be installed before loadProtocolUrl, so that page start, finish and
        // error events reach this class.
        contentWebView.setWebViewClient(webViewClient);
        setWebSettings(contentWebView);

        protocolDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither outside touches nor the back key close the dialog. Only the cancel and agree
        // listeners dismiss it.
        protocolDialog.setCanceledOnTouchOutside(false);
        protocolDialog.setCancelable(false);
        protocolDialog.setContentView(dialogView);
        // A transparent window background lets only the layout's own background show.
        protocolDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        protocolDialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // In landscape the content keeps its inflated size and the window keeps its default
        // placement.
        if (!isLandscape) {
            // Integer division happens first. A 1920-pixel display gives 1920 / 5 = 384, times 2 =
            // 768, and 1921 also gives 768.
            int pH = getContentPHeight();
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pH);
            contentLayout.setLayoutParams(linearParams);
            contentLayout.setBackgroundResource(getDrawableId(activity,"qd_common_protocol_dialog_p_bg"));
            // Placement uses the metrics of the activity's display, while the height above comes
            // from the system resources' metrics.
            WindowManager.LayoutParams localLayoutParams = protocolDialog.getWindow().getAttributes();
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            localLayoutParams.x = 0;
            localLayoutParams.y = metrics.heightPixels;
            localLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            localLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    public void show() {
        // Exceptions from showing are only printed and never reach the caller.
        try {
            if (protocolDialog != null) {
                protocolDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadProtocolUrl(String url) {
        if (contentWebView != null) {
            Log.d("ProtocolDialog", "loadProtocolUrl " + url);
            // Loading fires onPageStarted, which hides the WebView behind the loading bar until
            // onPageFinished.
            contentWebView.loadUrl(url);
        }
    }

    public void setIProtocolDialogCallback(IProtocolDialogCallback protocolDialogCallback ) {
        dialogCallback = protocolDialogCallback;
    }

    public void dismiss() {
        try {
            // The isShowing check lets dismiss be called more than once without effect.
            if (protocolDialog != null && protocolDialog.isShowing()) {
                protocolDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private WebViewClient webViewClient = new WebViewClient(){

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any link followed inside the page shows the back control. Returning the superclass
            // result lets the WebView load the URL itself.
            Log.d("ProtocolDialog", "shouldOverrideUrlLoading " + url);
            backLayout.setVisibility(View.VISIBLE);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.d("ProtocolDialog", "onReceivedError " + error.getDescription());
            String currentUrl = view.getUrl();
            String oriUrl = ComLoginHelper.getInstance().getProtocolUrl(mActivity);
            // The fallback happens only for the page itself, not a subresource, and only while the
            // current URL equals the primary URL, so an error on the backup page does not reload
            // in a loop. oriUrl must not be null here.
            if (request.isForMainFrame() && oriUrl.equals(currentUrl)) {
                loadProtocolUrl(ComLoginHelper.getInstance().getProtocolBackupUrl(mActivity));
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Together with onPageStarted, this keeps exactly one of the loading bar and the page
            // visible.
            loadingBar.setVisibility(View.GONE);
            contentWebView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadingBar.setVisibility(View.VISIBLE);
            contentWebView.setVisibility(View.GONE);
        }
    };

    private OnClickListener backOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (contentWebView != null && contentWebView.canGoBack()) {
                contentWebView.goBack();
                // After going back, the control hides once no earlier history is left. It
                // therefore shows only on pages reached by a link.
                if (!contentWebView.canGoBack()) {
                    backLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    private OnClickListener cancelOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (dialogCallback != null) {
                // The dialog is dismissed before the callback runs, so the callback can open other
                // UI without this dialog on top.
                dismiss();
                dialogCallback.onCancel();
            }
        }
    };

    private OnClickListener agreeOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (dialogCallback != null) {
                dismiss();
                // Stores false as the confirm-protocol flag for this activity before onConfirm is
                // called.
                ComLoginHelper.getInstance().setIsConfirmProtocol(mActivity, false);
                dialogCallback.onConfirm();
            }
        }
    };

    /**
     * Implemented by the caller. Each method runs once per click, after the dialog has been
     * dismissed.
     */
    public interface IProtocolDialogCallback {
        public void onCancel ();
        public void onConfirm ();
    }

    private void setWebSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setSaveFormData(false);
        // JavaScript, DOM storage and database support let script-driven agreement pages render.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 不显示缩放工具
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // getDir creates the private directory if it does not exist yet.
        String cacheDirPath= mActivity.getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(cacheDirPath);
        // LOAD_NO_CACHE fetches the page from the network on every load.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 允许访问文件数据
        webSettings.setAllowFileAccess(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    //获取类型为layout下的布局
    private View getResApkLayoutView(Context context,String layout) {
        // The view is inflated without a parent, so its root layout params take effect only after
        // setContentView.
        return LayoutInflater.from(context).inflate(getLayoutId(context, layout), null, false);
    }

    private int getLayoutId(Context context,String layout) {
        // getIdentifier returns 0 for an unknown name, and no caller checks for it.
        return context.getResources().getIdentifier(layout, "layout", context.getPackageName());
    }

    private int getViewId(Context context,String id) {
        return context.getResources().getIdentifier(id, "id", context.getPackageName());
    }

    private int getDrawableId(Context context,String id) {
        return context.getResources().getIdentifier(id, "drawable", context.getPackageName());
    }

    private int getContentPHeight() {
        int displayHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        // Example: a 2340-pixel display gives 2340 / 5 = 468, times 2 = 936.
        return displayHeight / 5 * 2;
    }

    private int getContentLHeight() {
        int displayHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        return displayHeight / 5 * 2;
    }

    private int getContentLWidth() {
        int displayHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        return displayHeight / 5 * 2;
    }
}
