/*
 * Builds one horizontal, vertically centred row 45 dp tall with a 10 dp top margin: a 20 dp square
 * icon followed by an EditText. The field starts as single-line plain text with an account hint.
 * Subclasses such as LoginEditPswView reuse the row and change the field through getUserEdit.
 */
package cn.bravoto.simpleAct.myapplication.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * One row of the login card: the account icon and the account field.
 */
public class LoginEditUserView extends LinearLayout {
    private EditText userEdit;

    public LoginEditUserView(Context context, Bitmap icon) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(android.view.Gravity.CENTER_VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, IndexView.dpToPx(context, 45));
        params.topMargin = IndexView.dpToPx(context, 10);
        setLayoutParams(params);
        ImageView iv = new ImageView(context);
        iv.setLayoutParams(new LayoutParams(IndexView.dpToPx(context, 20), IndexView.dpToPx(context, 20)));
        iv.setImageBitmap(icon);
        addView(iv);
        userEdit = new EditText(context);
        // Zero width with weight 1 makes the field take all the width the icon leaves.
        userEdit.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F));
        userEdit.setHint("请输入帐号");
        userEdit.setSingleLine(true);
        userEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        addView(userEdit);
    }

    public EditText getUserEdit() {
        return userEdit;
    }
}
