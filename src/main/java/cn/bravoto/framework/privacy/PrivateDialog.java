/*
 * Builds a modal consent dialog from the chained settings, shows it, and passes each tap to the
 * listener. getInstace returns a new object on every call, so settings never carry over between
 * dialogs. create must come last, because it reads the fields once while building the views.
 * Layout, style and view ids are looked up by name through ResourcesUtil at that moment.
 */
package cn.bravoto.framework.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bravoto.framework.util.ResourcesUtil;

/**
 * 用户协议与隐私政策提示框：
 * PrivateDialog.getInstace().message(..).sure(..).cancle(..).setOnTipItemClickListener(..).create(activity)
 */
public class PrivateDialog {

    private String message;
    private String sure;
    private String cancle;
    private OnTipItemClickListener listener;

    public static PrivateDialog getInstace() {
        return new PrivateDialog();
    }

    public PrivateDialog message(String message) {
        this.message = message;
        return this;
    }

    public PrivateDialog sure(String sure) {
        this.sure = sure;
        return this;
    }

    public PrivateDialog cancle(String cancle) {
        this.cancle = cancle;
        return this;
    }

    public PrivateDialog setOnTipItemClickListener(OnTipItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Shows the dialog. Only its two buttons close it; the two agreement links leave it open.
     */
    public Dialog create(Activity activity) {
        final Dialog dialog = new Dialog(activity, ResourcesUtil.getStyleId(activity, "DcSdk_ProgressDialog"));
        dialog.setContentView(ResourcesUtil.getLayoutId(activity, "activity_privates_dialog"));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        ((TextView) dialog.findViewById(ResourcesUtil.getViewID(activity, "tv_sava_dialog_title"))).setText("用户协议与隐私政策");
        ((TextView) dialog.findViewById(ResourcesUtil.getViewID(activity, "tv_sava_dialog_message"))).setText(
                TextUtils.isEmpty(message) ? "请您务必审慎阅读、充分理解《用户协议》和《隐私政策》各条款，点击“"
                        + sure + "”即表示您已阅读并同意全部内容。" : message);

        TextView sureView = dialog.findViewById(ResourcesUtil.getViewID(activity, "tv_sava_dialog_confirg"));
        // A null sure leaves the button with no text, because setText is called with whatever was
        // set.
        sureView.setText(sure);
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so the listener runs after the dialog is gone and
                // anything it opens is not covered by this dialog.
                dialog.dismiss();
                // With no listener set, a tap only closes the dialog.
                if (listener != null) {
                    listener.sureClick();
                }
            }
        });
        TextView cancleView = dialog.findViewById(ResourcesUtil.getViewID(activity, "tv_sava_dialog_cancel"));
        cancleView.setText(cancle);
        cancleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.cancleClick();
                }
            }
        });

        // Both links are appended in code after any children the layout row already has, user
        // agreement first and privacy policy second.
        LinearLayout read = dialog.findViewById(ResourcesUtil.getViewID(activity, "ll_read_priavate"));
        read.addView(link(activity, "《用户协议》", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither link dismisses the dialog; whatever the listener opens appears while the
                // dialog stays up.
                if (listener != null) {
                    listener.userClick();
                }
            }
        }));
        read.addView(link(activity, "《隐私政策》", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.termsClick();
                }
            }
        }));
        dialog.show();
        return dialog;
    }

    private static TextView link(Activity activity, String text, View.OnClickListener onClick) {
        TextView link = new TextView(activity);
        link.setText(text);
        // An opaque orange ARGB colour. setPadding works in pixels, not dp, so the link's spacing
        // shrinks on denser screens.
        link.setTextColor(0xFFFF8800);
        link.setPadding(8, 8, 8, 8);
        link.setOnClickListener(onClick);
        return link;
    }

    /**
     * sureClick and cancleClick arrive after the dialog has been dismissed; userClick and
     * termsClick arrive while it is still showing.
     */
    public interface OnTipItemClickListener {
        void sureClick();

        void cancleClick();

        void userClick();

        void termsClick();
    }
}
