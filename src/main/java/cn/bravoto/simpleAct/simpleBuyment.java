/*
 * Dialog with a close button above a JavaScript-enabled WebView that fills the rest of the screen.
 * Callers hand it the pay parameters and a URL, which starts loading at once, even before show.
 * Every dismissal runs the same listener, which logs the order ID and asks checkOrderId to check
 * order state.
 */
package cn.bravoto.simpleAct;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.bravoto.framework.bean.DWPayParam;
import cn.bravoto.framework.util.DWLogUtil;
import cn.bravoto.framework.util.checkOrderId;

/**
 * Web pay dialog: shows the server's pay page. Closing it checks the kept orders, so a payment
 * made in the page is reported.
 */
public class simpleBuyment extends Dialog {
    private WebView webView;
    private DWPayParam akPayParam;

    public simpleBuyment(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button close = new Button(context);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(close);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps page navigation inside this WebView instead of handing links
        // to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Dismissal triggers this listener however it happens, whether by the close button, the
        // back key or a cancel, so the order check is not skipped.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The order ID is logged as empty when setAkPayParam was never called; the pay
                // param is used only here.
                DWLogUtil.d("simpleBuyment closed, order " + (akPayParam == null ? "" : akPayParam.getOrderID()));
                checkOrderId.checkState();
            }
        });
    }

    public void setAkPayParam(DWPayParam payParam) {
        akPayParam = payParam;
    }

    public void setWebUrl(String url) {
        webView.loadUrl(url);
    }
}
