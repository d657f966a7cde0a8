/*
 * Full-screen, untitled screen that shows the privacy policy page in a WebView and closes itself
 * when the back control is tapped. onCreate sets up the window, inflates the layout named
 * "activity_privates_agreement" and then calls initViews. initViews attaches this activity as the
 * click listener of the "goback" view and loads the URL stored under "DW_PRIVACYURL" in
 * PlatformConfig.
 */
package cn.bravoto.framework.privacy;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import cn.bravoto.framework.util.PlatformConfig;
import cn.bravoto.framework.util.ResourcesUtil;

public class DWSdkPrivacyActivity extends Activity implements View.OnClickListener {

    private TextView goback;
    WebView webview_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉头部
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去掉Activity上面的状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable());
        // The window feature and fullscreen flag are set above, before this call, because Android
        // rejects requestWindowFeature once content has been added.
        setContentView(getLayoutId());
        initViews();
    }

    public int getLayoutId() {
        return ResourcesUtil.getLayoutId(this, "activity_privates_agreement");
    }


    public void initViews() {

        int goback_id = ResourcesUtil.getViewID(DWSdkPrivacyActivity.this, "goback");
        int webview_content_id = ResourcesUtil.getViewID(this, "webview_content");

        goback = findViewById(goback_id);


        goback.setOnClickListener(this);

        this.webview_content = this.findViewById(webview_content_id);
        // When the key is absent, the default empty string is what reaches loadUrl.
        String url = PlatformConfig.getInstance().getData("DW_PRIVACYURL", "");
        webview_content.loadUrl(url);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    //返回注册页面
    private void goBackSdkRegist() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // The "goback" id is resolved again by name and compared, so only the view registered in
        // initViews leads to finish.
        if (v.getId() == ResourcesUtil.getViewID(DWSdkPrivacyActivity.this, "goback")) {
            goBackSdkRegist();
        }
    }


}
