package cn.bravoto.simpleAct;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Blocking logout screen: it covers the game until the account is logged out, which sends the
 * logout result (code 7) like the panel's logout row.
 */
public class simpleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView tips = new TextView(this);
        tips.setText("游戏已暂停，注销帐号后返回游戏");
        layout.addView(tips);
        Button logout = new Button(this);
        logout.setText("注销");
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleLoginAct.mIEvent.callEvent(3, null, null);
                finish();
            }
        });
        layout.addView(logout);
        setContentView(layout);
    }
}
