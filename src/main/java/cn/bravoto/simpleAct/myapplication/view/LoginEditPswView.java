package cn.bravoto.simpleAct.myapplication.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.InputType;
import android.widget.EditText;

/**
 * One row of the login card: the password icon and the masked password field.
 */
public class LoginEditPswView extends LoginEditUserView {

    public LoginEditPswView(Context context, Bitmap icon) {
        super(context, icon);
        getUserEdit().setHint("请输入密码");
        getUserEdit().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public EditText getPasswordEdit() {
        return getUserEdit();
    }
}
