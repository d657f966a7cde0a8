/*
 * Builds a white rounded card holding a back icon at the top left, a centered title, and a
 * vertical column that starts with an account row and then a password row. The constructor only
 * calls super, so a subclass must call drawEditView once before it touches any field. Subclasses
 * add more rows to the column through getFrameworkLinearLayout. They read and prefill the two rows
 * through the protected fields. getBackView lets the owner attach its own handling to the back
 * icon.
 */
package cn.bravoto.simpleAct.myapplication.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bravoto.simpleAct.myapplication.data.IPictureData;

public class FrameworkEditView
        extends RelativeLayout
{
    /**
     * Back icon created in drawEditView; stays null until that call, so getBackView returns null
     * before it.
     */
    private ImageView iv_back;

    /**
     * Column placed under the title; subclasses append rows here after the two edit rows.
     */
    private LinearLayout mFrameworkLinearLayout;

    /**
     * Account row, assigned in drawEditView; subclasses read and prefill its edit field.
     */
    protected LoginEditUserView loginEditUserView;

    protected LoginEditPswView loginEditPswView;

    public FrameworkEditView(Context context)
    {
        super(context);
    }

    /**
     * Configures this layout itself (size, padding, background) and then adds children in a fixed
     * order: back icon, title, column. A second call would add a second full set of children,
     * because nothing is removed first. Both bitmaps are passed unchanged to the row views.
     */
    protected void drawEditView(String title, Bitmap loginAccount, Bitmap loginPassword)
    {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // A padding of 16 dp on all four sides keeps the children clear of the rounded corners.
        int padding = IndexView.dpToPx(getContext(), 16);
        setPadding(padding, padding, padding, padding);
        int radius = IndexView.dpToPx(getContext(), 18);
        // The eight values are the x and y radii of the four corners, so every corner gets the
        // same 18 dp curve. The null inset and inner radii make a solid shape rather than a ring.
        RoundRectShape roundRect = new RoundRectShape(new float[] { radius, radius, radius, radius, radius, radius, radius, radius }, null, null);

        ShapeDrawable rectShapeDrawable = new ShapeDrawable(roundRect);
        rectShapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        rectShapeDrawable.getPaint().setColor(Color.parseColor("#ffffff"));
        // setBackground exists only from API 16, so on older devices the card is drawn with no
        // white background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(rectShapeDrawable);
        }
        this.iv_back = new ImageView(getContext());
        // generateViewId needs API 17; below that the view keeps NO_ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.iv_back.setId(View.generateViewId());
        }
        // A 25 by 25 dp box with no positioning rules, so the icon sits at the top left inside the
        // padding.
        LayoutParams backLayoutParams = new LayoutParams(IndexView.dpToPx(getContext(), 25), IndexView.dpToPx(getContext(), 25));

        this.iv_back.setLayoutParams(backLayoutParams);
        // decodeByteArray returns null for bytes it cannot read as an image, and then the icon
        // shows nothing.
        byte[] byte_back = Base64.decode(IPictureData.BACK_DATA, Base64.DEFAULT);

        Bitmap bitmap_back = BitmapFactory.decodeByteArray(byte_back, 0, byte_back.length);
        this.iv_back.setImageBitmap(bitmap_back);
        addView(this.iv_back);
        TextView titleView = new TextView(getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            titleView.setId(View.generateViewId());
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Only a horizontal rule is set, so the title shares the top row with the back icon and
        // sits 2 dp lower.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.topMargin = IndexView.dpToPx(getContext(), 2);
        titleView.setLayoutParams(layoutParams);
        titleView.setTextSize(18.0F);
        titleView.setTextColor(Color.parseColor("#000000"));
        titleView.setText(title);
        addView(titleView);
        this.mFrameworkLinearLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams linear_layout_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The column sits under the title and depends on the title's generated id.
        linear_layout_params.addRule(RelativeLayout.BELOW, titleView.getId());
        // The BELOW rule only finds its anchor when the title got a generated id, which happens on
        // API 17 and up.
        this.mFrameworkLinearLayout.setLayoutParams(linear_layout_params);
        // The account row sits above the password row, followed by whatever subclasses add.
        this.mFrameworkLinearLayout.setOrientation(LinearLayout.VERTICAL);
        addView(this.mFrameworkLinearLayout);
        // The rows are added in this order, so the account row always sits above the password row.
        this.loginEditUserView = new LoginEditUserView(getContext(), loginAccount);
        this.mFrameworkLinearLayout.addView(this.loginEditUserView);
        this.loginEditPswView = new LoginEditPswView(getContext(), loginPassword);
        this.mFrameworkLinearLayout.addView(this.loginEditPswView);
    }

    /**
     * Subclasses use this after drawEditView to append their own rows below the password row.
     */
    protected LinearLayout getFrameworkLinearLayout()
    {
        return this.mFrameworkLinearLayout;
    }

    /**
     * Exposes the back icon so the caller can wire its click; null before drawEditView.
     */
    public ImageView getBackView()
    {
        return this.iv_back;
    }
}
