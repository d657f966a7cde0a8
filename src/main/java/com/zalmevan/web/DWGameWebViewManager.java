/*
 * Lazy singleton owning a single WebView for the game. getWebView creates it on first call, with
 * JavaScript and DOM storage enabled. Later calls return the same view and ignore their context.
 * The load and pause/resume methods do nothing until the view exists, and again after destroy.
 * Each finished page load posts a delayed call that hides DWsdkactivityweb's background.
 */
package com.zalmevan.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.bravoto.framework.util.DWLogUtil;

/**
 * Holds the one WebView the H5 game runs in. A finished page load hides the activity's
 * background tips after DKM_WEB_HIDE_BG_DELAY_TIME milliseconds.
 */
public class DWGameWebViewManager {
    /**
     * Public and mutable, and read at each page finish, so a change applies to later loads.
     */
    public static int DKM_WEB_HIDE_BG_DELAY_TIME = 1000;
    private static DWGameWebViewManager instance;
    private WebView mWebView;
    /**
     * Bound to the main looper, so hideBg runs on the UI thread whichever thread reports the page
     * finish.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private DWGameWebViewManager() {
    }

    public static DWGameWebViewManager getInstance() {
        if (instance == null) {
            instance = new DWGameWebViewManager();
        }
        return instance;
    }

    public WebView getWebView(Context context) {
        if (mWebView == null) {
            // The view keeps the context passed on the first call until destroy clears it.
            mWebView = new WebView(context);
            WebSettings settings = mWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    DWLogUtil.d("onPageFinished:" + url);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked when the delayed task runs, because the activity may be gone
                            // after the delay.
                            if (DWsdkactivityweb.getInstance() != null) {
                                DWsdkactivityweb.getInstance().hideBg();
                            }
                        }
                    }, DKM_WEB_HIDE_BG_DELAY_TIME);
                }
            });
        }
        return mWebView;
    }

    public void loadUrl(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (mWebView != null) {
            mWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    public void onResume() {
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    public void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    public void destroy() {
        if (mWebView != null) {
            // Detaches the view from its layout first, so no parent still holds it once it is
            // destroyed.
            if (mWebView.getParent() != null) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
            // Clearing the field makes the next getWebView build a fresh view.
            mWebView = null;
        }
    }
}
