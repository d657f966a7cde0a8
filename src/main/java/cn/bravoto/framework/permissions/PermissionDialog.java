/*
 * Shows a modal dialog with a title, a message and a single button, built from a layout and style
 * looked up by name through ResourcesUtil. The constructor binds the three views and turns off
 * back-key and outside-touch cancelling. Pressing the button first dismisses the dialog and then
 * calls the optional PermissionDialogListener.
 */
package cn.bravoto.framework.permissions;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravoto.framework.util.ResourcesUtil;

public class PermissionDialog extends Dialog implements View.OnClickListener{

    private Context mContext;

    private TextView titleTextView, messageTextView;
    private ImageView goset_btn;

    public PermissionDialog(Context context) {
        // The theme is resolved by name at runtime and passed to the Dialog constructor, so it
        // applies before the content view is inflated.
        super(context, ResourcesUtil.getStyleId(context, "DcSdk_ProgressDialog"));
        this.mContext = context;
        setContentView(ResourcesUtil.getLayoutId(context, "dcsdk_permissionset_dialog_v2"));
        // Changes the window's layout attributes in place so the dialog window is centred on
        // screen.
        getWindow().getAttributes().gravity = Gravity.CENTER;

        titleTextView = findViewById(ResourcesUtil.getViewID(context, "dialog_title"));
        messageTextView = findViewById(ResourcesUtil.getViewID(context, "dialog_message"));
        goset_btn = findViewById(ResourcesUtil.getViewID(context, "dcsdk_permissionset_goset_btn"));
        goset_btn.setOnClickListener(this);
        // With both set to false, neither the back key nor a touch outside closes the dialog, so
        // within this class only the button's handler dismisses it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setMessage(String message){
        messageTextView.setText(message);
        // Single-line messages are centered, multi-line ones are left-aligned
        messageTextView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // getLineCount() is only meaningful after layout, which is why the check runs in a
                // pre-draw pass; empty text counts as one line or fewer and is centred too.
                if (messageTextView.getLineCount() <= 1){
                    messageTextView.setGravity(Gravity.CENTER);
                }else {
                    messageTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                }
                // Returning true lets the current frame draw with the chosen gravity.
                return true;
            }
        });
    }
    @Override
    public void setTitle(CharSequence title) {
        titleTextView.setText(title);
    }

    /**
     * Stays null until setDialogListener is called, so onClick checks it before calling it.
     */
    private PermissionDialogListener listener;
    public void setDialogListener(PermissionDialogListener l){
        this.listener = l;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == goset_btn.getId()) {
            // Dismissing before the callback means the listener runs with the dialog already
            // closing.
            this.dismiss();
            if (null != listener){
                listener.onclick();
            }
        }
    }

    public interface PermissionDialogListener {
        void onclick();
    }
}
