/*
 * Builds a white rounded card that lists tappable entries separated by divider images. Each entry
 * is a black title over a gray description. The whole entry block is the click target. Most
 * entries send a fixed code through IEvent.callEvent and then dismiss the dialog they were given.
 * The logout and re-login entries also set LoginManager.isLogin to false before dismissing. The
 * last entry sends no event; it starts checkCpEventActivity instead. Entries appear in the order
 * they are added: test data, re-login when the activity check passes, logout, then the
 * event-tracking check.
 */
package cn.bravoto.simpleAct.myapplication.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import cn.bravoto.framework.util.AppInfo;
import cn.bravoto.openapi.DWSDK;
import cn.bravoto.simpleAct.checkCpEventActivity;
import cn.bravoto.simpleAct.myapplication.callback.IEvent;
import cn.bravoto.simpleAct.myapplication.data.IPictureData;
import cn.bravoto.simpleAct.myapplication.manager.LoginManager;

import java.util.ArrayList;
import java.util.List;

public class OperatePanelView extends LinearLayout {
    /**
     * The dialog and event are captured by the click listeners. Unlike LoginView, these listeners
     * call iEvent with no null check, so a non-null event is required.
     */
    public OperatePanelView(Context context, Dialog dialog, IEvent iEvent) {
        super(context);
        initView(dialog, iEvent);
    }

    private void initView(Dialog dialog, IEvent iEvent) {
        // The card is inset 20 dp from each side of its parent and fills the width between those
        // insets.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        layoutParams.rightMargin = IndexView.dpToPx(getContext(), 20);
        layoutParams.leftMargin = IndexView.dpToPx(getContext(), 20);

        setLayoutParams(layoutParams);
        // An 8 dp corner radius on all four corners, with no inner cut-out, so the shape is
        // filled.
        int radius = IndexView.dpToPx(getContext(), 8);
        RoundRectShape roundRect = new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, null, null);

        ShapeDrawable rectShapeDrawable = new ShapeDrawable(roundRect);
        rectShapeDrawable.getPaint().setColor(Color.WHITE);
        rectShapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(rectShapeDrawable);
        }
        setOrientation(VERTICAL);
        int padding = IndexView.dpToPx(getContext(), 10);
        // There is no bottom padding because the last child is a divider, which brings its own 10
        // dp bottom margin.
        setPadding(padding, padding, padding, 0);

        // Each entry is a vertical block: a title over a description. The block carries the click
        // listener, so tapping either line triggers it.
        LinearLayout linearLayoutTestInfo = new LinearLayout(getContext());
        LayoutParams linearLayoutTestInfoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayoutTestInfo.setOrientation(VERTICAL);
        linearLayoutTestInfo.setLayoutParams(linearLayoutTestInfoParams);

        TextView ptTitle = new TextView(getContext());
        ptTitle.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ptTitle.setText("测试数据");
        // Titles are 15sp black and descriptions are 11sp gray.
        ptTitle.setTextColor(Color.BLACK);
        ptTitle.setTextSize(15.0F);
        linearLayoutTestInfo.addView(ptTitle);

        TextView ptContext = new TextView(getContext());
        ptContext.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ptContext.setText("记录检测SDK的接口是否被调用。");
        ptContext.setTextColor(Color.GRAY);
        ptContext.setTextSize(11.0F);
        linearLayoutTestInfo.addView(ptContext);
        linearLayoutTestInfo.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Code 4 sends no strings and leaves the login flag unchanged.
                iEvent.callEvent(4, null, null);
                dialog.dismiss();
            }
        });
        addView(linearLayoutTestInfo);

        // A divider follows each entry that is shown.
        addView(getLineView());

        LinearLayout linearLayoutReLogin = new LinearLayout(getContext());
        LayoutParams linearLayoutReLoginLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        linearLayoutReLogin.setOrientation(VERTICAL);
        linearLayoutReLogin.setLayoutParams(linearLayoutReLoginLayoutParams);

        TextView ptTitle2 = new TextView(getContext());
        ptTitle2.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ptTitle2.setText("切换帐号");
        ptTitle2.setTextColor(Color.BLACK);
        ptTitle2.setTextSize(15.0F);
        linearLayoutReLogin.addView(ptTitle2);

        TextView ptContext2 = new TextView(getContext());
        ptContext2.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ptContext2.setText("弹出登录界面框，切换帐号成功后，发送登录成功的通知，游戏应跳转到进入游戏的界面，使用新帐号重新进入游戏。");
        ptContext2.setTextColor(Color.GRAY);
        ptContext2.setTextSize(11.0F);
        linearLayoutReLogin.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Code 6 is sent first, then the shared login flag is cleared, then the dialog
                // closes.
                iEvent.callEvent(6, null, null);
                LoginManager.isLogin = false;
                dialog.dismiss();
            }
        });
        linearLayoutReLogin.addView(ptContext2);
        LinearLayout linearLayoutBlockWindow = new LinearLayout(getContext());
        LayoutParams linearLayoutBlockWindowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        linearLayoutBlockWindow.setOrientation(VERTICAL);
        linearLayoutBlockWindow.setLayoutParams(linearLayoutBlockWindowParams);

        TextView ptTitle3 = new TextView(getContext());
        ptTitle3.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ptTitle3.setText("阻塞游戏界面注销界面");
        ptTitle3.setTextColor(Color.BLACK);
        ptTitle3.setTextSize(15.0F);
        linearLayoutBlockWindow.addView(ptTitle3);

        TextView ptContext3 = new TextView(getContext());
        ptContext3.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ptContext3.setText("弹出注销账号界面会暂停游戏运行，注销帐号成功后，发送注销成功的通知，游戏应跳转到进入游戏的界面，使用新帐号重新进入游戏。");
        ptContext3.setTextColor(Color.GRAY);
        ptContext3.setTextSize(11.0F);
        linearLayoutBlockWindow.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Code 7 is sent, then the login flag is cleared.
                iEvent.callEvent(7, null, null);
                LoginManager.isLogin = false;
                dialog.dismiss();
            }
        });
        linearLayoutBlockWindow.addView(ptContext3);

        // This view's own class is passed to AppInfo.getActivitiesClass as the class to leave out.
        // That method may return null, which the check below handles by skipping the entry.
        List<Class> excludedClasses = new ArrayList<>();
        excludedClasses.add(getClass());
        List<Class> activityClasses = AppInfo.getActivitiesClass(excludedClasses);
        // the block-window entry is built but only the re-login entry is shown, and only when the sample activity is present
        if (activityClasses != null) {
            // Because it is added at this point, the re-login entry and its divider land between
            // the test-data entry and the logout entry.
            for (int i = 0; i < activityClasses.size(); i++) {
                if (activityClasses.get(i).getName().equals("cn.bravoto.simpleAct.simpleActivity"))
                {
                    addView(linearLayoutReLogin);
                    addView(getLineView());
                }
            }

        }
        LinearLayout linearLayoutCancellation = new LinearLayout(getContext());
        LayoutParams linearLayoutCancellationParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        linearLayoutCancellation.setOrientation(VERTICAL);
        linearLayoutCancellation.setLayoutParams(linearLayoutCancellationParams);

        TextView linearLayoutCancellationTitle = new TextView(getContext());
        linearLayoutCancellationTitle.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        linearLayoutCancellationTitle.setText("注销");
        linearLayoutCancellationTitle.setTextColor(Color.BLACK);
        linearLayoutCancellationTitle.setTextSize(15.0F);
        linearLayoutCancellation.addView(linearLayoutCancellationTitle);

        TextView linearLayoutCancellationContext = new TextView(getContext());
        LayoutParams textViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Only the logout description has a 10 dp bottom margin, which adds room above its
        // divider.
        textViewLayoutParams.bottomMargin = IndexView.dpToPx(getContext(), 10);
        linearLayoutCancellationContext.setLayoutParams(textViewLayoutParams);
        linearLayoutCancellationContext.setText("点击后将注销当前的帐号，发送注销成功的通知。");
        linearLayoutCancellationContext.setTextColor(Color.GRAY);
        linearLayoutCancellationContext.setTextSize(11.0F);
        linearLayoutCancellation.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Code 3 is sent, then the login flag is cleared, before dismissing.
                iEvent.callEvent(3, null, null);
                LoginManager.isLogin = false;
                dialog.dismiss();
            }
        });
        linearLayoutCancellation.addView(linearLayoutCancellationContext);
        addView(linearLayoutCancellation);

        addView(getLineView());

        LinearLayout linearLayoutcpEvent = new LinearLayout(getContext());
        LayoutParams cpEventLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        linearLayoutcpEvent.setOrientation(VERTICAL);
        linearLayoutcpEvent.setLayoutParams(cpEventLayoutParams);

        TextView cpTitle = new TextView(getContext());
        cpTitle.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        cpTitle.setText("cp埋点接入");
        cpTitle.setTextColor(Color.BLACK);
        cpTitle.setTextSize(15.0F);
        linearLayoutcpEvent.addView(cpTitle);

        TextView cpContext = new TextView(getContext());
        cpContext.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        cpContext.setText("检测cp接入埋点后调用接口的顺序和事件点。");
        cpContext.setTextColor(Color.GRAY);
        cpContext.setTextSize(11.0F);
        // This entry sends no event. The activity held by the SDK singleton serves both as the
        // Intent's context and as the launcher for the check activity. The dialog is dismissed
        // after the start call.
        linearLayoutcpEvent.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(DWSDK.getInstance().getActivity(),checkCpEventActivity.class);
                DWSDK.getInstance().getActivity().startActivity(intent);

                dialog.dismiss();
            }
        });
        linearLayoutcpEvent.addView(cpContext);
        addView(linearLayoutcpEvent);

        addView(getLineView());
    }

    /**
     * A new ImageView is made on each call because a view can have only one parent. The image data
     * is decoded again every time. FIT_XY stretches the bitmap across the full width. The 10 dp
     * margins above and below set the spacing between entries.
     */
    private View getLineView() {
        byte[] byteImg = Base64.decode(IPictureData.line, Base64.DEFAULT);
        Bitmap bmLine = BitmapFactory.decodeByteArray(byteImg, 0, byteImg.length);

        ImageView imgItemLine = new ImageView(getContext());
        LinearLayout.LayoutParams imgItemLineLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        imgItemLineLayoutParams.bottomMargin = IndexView.dpToPx(getContext(), 10);
        imgItemLineLayoutParams.topMargin = IndexView.dpToPx(getContext(), 10);

        imgItemLine.setLayoutParams(imgItemLineLayoutParams);

        imgItemLine.setImageBitmap(bmLine);
        imgItemLine.setScaleType(ImageView.ScaleType.FIT_XY);
        return imgItemLine;
    }
}
