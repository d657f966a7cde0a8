package cn.bravoto.simpleAct.myapplication.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * One row of the login card: the password icon and the masked password field.
 */
public class LoginEditPswView extends LinearLayout {
    private EditText passwordEdit;

    public LoginEditPswView(Context context, Bitmap icon) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(android.view.Gravity.CENTER_VERTICAL);
        LayoutParams params = new LayoutParams(-1, IndexView.dpToPx(context, 45));
        params.topMargin = IndexView.dpToPx(context, 10);
        setLayoutParams(params);
        ImageView iv = new ImageView(context);
        iv.setLayoutParams(new LayoutParams(IndexView.dpToPx(context, 20), IndexView.dpToPx(context, 20)));
        iv.setImageBitmap(icon);
        addView(iv);
        passwordEdit = new EditText(context);
        passwordEdit.setLayoutParams(new LayoutParams(0, -1, 1.0F));
        passwordEdit.setHint("请输入密码");
        passwordEdit.setSingleLine(true);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addView(passwordEdit);
    }

    public EditText getPasswordEdit() {
        return passwordEdit;
    }
}
