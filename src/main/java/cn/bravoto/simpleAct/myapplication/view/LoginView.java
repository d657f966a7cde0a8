/*
 * Builds the content of a login dialog on top of FrameworkEditView. It first adds a
 * history-account button, then calls drawEditView, then appends a row holding a cancel button and
 * a confirm button. The fields are prefilled from the cached last login. The result goes out
 * through IEvent.callEvent: code 0 with nulls on cancel, or code 1 with the typed account and
 * password. Both buttons then dismiss the attached dialog. openAccount lists the stored users in a
 * picker and fills both fields with the chosen entry.
 */
package cn.bravoto.simpleAct.myapplication.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.bravoto.framework.util.AppUtil;
import cn.bravoto.framework.util.UserData;
import cn.bravoto.framework.util.UserDateCacheUtil;
import cn.bravoto.framework.utils.x;
import cn.bravoto.simpleAct.myapplication.callback.IEvent;
import cn.bravoto.simpleAct.myapplication.data.IPictureData;

import java.util.ArrayList;

public class LoginView extends FrameworkEditView
{
   /**
    * The dialog this view lives in; both bottom buttons dismiss it, so it must not be null.
    */
   private Dialog mAttachDialog;
   /**
    * Users loaded by the latest openAccount call; the picker callback reads this list by the same
    * index as the names it shows.
    */
   private ArrayList<UserData> mAllUsers;

   public LoginView(Context context, Dialog attachDialog, IEvent event)
   {
      super(context);
      this.mAttachDialog = attachDialog;
      init(event);
   }

   /**
    * The history button is added before drawEditView runs, so it is the first child. Children
    * added later draw over it wherever they overlap. drawEditView must run before
    * getFrameworkLinearLayout or the protected row fields are used, because both are null until
    * then.
    */
   private void init(final IEvent iEvent)
   {
      byte[] byte_loginAccount = Base64.decode(IPictureData.LOGIN_ACCOUNT, Base64.DEFAULT);
      Bitmap bitmap_loginAccount = BitmapFactory.decodeByteArray(byte_loginAccount, 0, byte_loginAccount.length);
      byte[] byte_loginPassword = Base64.decode(IPictureData.LOGIN_PASSWORD, Base64.DEFAULT);
      Bitmap bitmap_loginPassword = BitmapFactory.decodeByteArray(byte_loginPassword, 0, byte_loginPassword.length);

      Button btLastAccount = new Button(getContext());
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
         btLastAccount.setId(View.generateViewId());
      }
      // An 80 by 35 dp button with 30 dp on the left and 20 dp on the right. It has no positioning
      // rules, so it sits at the top left inside the padding.
      RelativeLayout.LayoutParams layoutParams_btLastAccount = new RelativeLayout.LayoutParams(IndexView.dpToPx(getContext(), 80), IndexView.dpToPx(getContext(), 35));

      layoutParams_btLastAccount.leftMargin = IndexView.dpToPx(getContext(), 30);
      layoutParams_btLastAccount.rightMargin = IndexView.dpToPx(getContext(), 20);
      layoutParams_btLastAccount.topMargin = IndexView.dpToPx(getContext(), 0);
      layoutParams_btLastAccount.bottomMargin = IndexView.dpToPx(getContext(), 0);
      btLastAccount.setLayoutParams(layoutParams_btLastAccount);
      btLastAccount.setText("历史账号");
      btLastAccount.setOnClickListener(new View.OnClickListener()
      {
         public void onClick(View v)
         {
            // Reloads the stored users on every tap, so newly saved accounts appear.
            openAccount();
         }
      });
      addView(btLastAccount);

      drawEditView("登录", bitmap_loginAccount, bitmap_loginPassword);
      // This is the column filled by drawEditView; the button row goes below the password row.
      LinearLayout frameworkLinearLayout = getFrameworkLinearLayout();
      LinearLayout buttonLinearLayout = new LinearLayout(getContext());
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      params.topMargin = IndexView.dpToPx(getContext(), 10);
      buttonLinearLayout.setLayoutParams(params);
      // Both buttons have width 0 and weight 1, so they split the row evenly after margins.
      buttonLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

      Button canBtn = new Button(getContext());
      LinearLayout.LayoutParams canBtnLayoutPrams = new LinearLayout.LayoutParams(0, IndexView.dpToPx(getContext(), 35), 1.0F);

      canBtnLayoutPrams.leftMargin = IndexView.dpToPx(getContext(), 20);
      canBtnLayoutPrams.rightMargin = IndexView.dpToPx(getContext(), 15);
      canBtnLayoutPrams.topMargin = IndexView.dpToPx(getContext(), 8);
      canBtnLayoutPrams.bottomMargin = IndexView.dpToPx(getContext(), 10);
      canBtn.setLayoutParams(canBtnLayoutPrams);
      canBtn.setText("失败");
      canBtn.setTextColor(Color.parseColor("#eeeeee"));
      canBtn.setTextSize(14.0F);
      // A 12 dp corner radius, smaller than the card's 18 dp.
      int bt_radius = IndexView.dpToPx(getContext(), 12);
      canBtn.setPadding(0, 0, 0, IndexView.dpToPx(getContext(), 2));
      // One shape object backs both button backgrounds. Each ShapeDrawable has its own Paint, so
      // the two buttons can still take different colors.
      RoundRectShape roundRect = new RoundRectShape(new float[] { bt_radius, bt_radius, bt_radius, bt_radius, bt_radius, bt_radius, bt_radius, bt_radius }, null, null);

      ShapeDrawable cancelBtnBackground = new ShapeDrawable(roundRect);
      // Eight hex digits are read as ARGB, so this fill is partly transparent.
      cancelBtnBackground.getPaint().setColor(Color.parseColor("#aaaaaaaa"));
      cancelBtnBackground.getPaint().setStyle(Paint.Style.FILL);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
         canBtn.setBackground(cancelBtnBackground);
      }
      canBtn.setOnClickListener(new View.OnClickListener()
      {
         public void onClick(View v)
         {
            // Cancel sends code 0 with null strings, and the dialog closes even when there is no
            // listener.
            if (iEvent != null) {
               iEvent.callEvent(0, null, null);
            }
            mAttachDialog.dismiss();
         }
      });
      buttonLinearLayout.addView(canBtn);

      Button okBtn = new Button(getContext());
      LinearLayout.LayoutParams okBtnLayoutPrams = new LinearLayout.LayoutParams(0, IndexView.dpToPx(getContext(), 35), 1.0F);

      okBtnLayoutPrams.leftMargin = IndexView.dpToPx(getContext(), 15);
      okBtnLayoutPrams.rightMargin = IndexView.dpToPx(getContext(), 20);
      okBtnLayoutPrams.topMargin = IndexView.dpToPx(getContext(), 8);
      okBtnLayoutPrams.bottomMargin = IndexView.dpToPx(getContext(), 10);
      okBtn.setLayoutParams(okBtnLayoutPrams);

      ShapeDrawable okBtnBackground = new ShapeDrawable(roundRect);
      okBtnBackground.getPaint().setColor(Color.parseColor("#3F51B5"));
      okBtnBackground.getPaint().setStyle(Paint.Style.FILL);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
         okBtn.setBackground(okBtnBackground);
      }
      okBtn.setText("登录");
      okBtn.setTextColor(Color.parseColor("#ffffff"));
      okBtn.setTextSize(14.0F);

      // The cached password is looked up by the cached user name before either field is filled.
      String lastLoginUser = UserDateCacheUtil.getLastLoginUser(x.app());
      String lastLoginPassword = UserDateCacheUtil.getPasswordByUsername(x.app(), lastLoginUser);
      // An empty cached name means there is no previous login, so both fields stay blank.
      if (!lastLoginUser.equals("")) {
         this.loginEditUserView.getUserEdit().setText(lastLoginUser);
         this.loginEditPswView.getPasswordEdit().setText(lastLoginPassword);
      }
      okBtn.setOnClickListener(new View.OnClickListener()
      {
         public void onClick(View v)
         {
            // The fields are read when the button is clicked, so typing or a history pick made
            // after construction is what gets sent.
            String account = loginEditUserView.getUserEdit().getText().toString();
            String password = loginEditPswView.getPasswordEdit().getText().toString();
            // If either field is empty, only a short toast appears. No event is sent and the dialog
            // stays open.
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password))
            {
               Toast.makeText(getContext(), "请输入完整的帐号密码", Toast.LENGTH_SHORT).show();
               return;
            }
            // Code 1 carries the account and password exactly as typed.
            if (iEvent != null) {
               iEvent.callEvent(1, account, password);
            }
            mAttachDialog.dismiss();
         }
      });
      buttonLinearLayout.addView(okBtn);

      frameworkLinearLayout.addView(buttonLinearLayout);
   }

   /**
    * Builds the names array in the same order as mAllUsers, so the index a picker click returns
    * selects the matching user. An empty list shows a picker with only the close button.
    */
   public void openAccount()
   {
      this.mAllUsers = AppUtil.getAllUserData(x.app());
      String[] allUserName = new String[this.mAllUsers.size()];
      AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

      builder.setIcon(android.R.drawable.ic_dialog_alert);
      builder.setTitle("请选择账号！");

      int index = 0;
      for (UserData userData : this.mAllUsers)
      {
         // The passport value is what the list shows as the account name.
         allUserName[index] = userData.getPassport();
         index++;
      }
      builder.setItems(allUserName, new DialogInterface.OnClickListener()
      {
         public void onClick(DialogInterface dialog, int which)
         {
            String userName = allUserName[which];

            // The password comes from the entry at the same index when its passport equals the
            // shown name; otherwise an empty password is used.
            String password = mAllUsers.get(which).getPassport().equals(userName) ? mAllUsers.get(which).getPassword() : "";
            // An entry with an empty name leaves both fields as they were.
            if (!userName.equals(""))
            {
               loginEditUserView.getUserEdit().setText(userName);
               loginEditPswView.getPasswordEdit().setText(password);
            }
         }
      });
      // The close button adds no action of its own; AlertDialog dismisses itself when a button is
      // clicked.
      builder.setNegativeButton("关闭", new DialogInterface.OnClickListener()
      {
         public void onClick(DialogInterface dialog, int which) {}
      });
      builder.show();
   }
}
