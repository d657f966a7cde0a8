/*
 * Builds one text block from PlatformUntilTest's map. Each key gets a "----key----" header, then
 * the description Teststr holds for it (empty when it has none), then the value recorded for it.
 * The block is shown in a TextView inside a ScrollView built in code, so long lists can scroll.
 */
package cn.bravoto.simpleAct;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bravoto.framework.util.PlatformUntilTest;

import java.util.Map;

/**
 * Lists every SDK entry point PlatformUntilTest keeps, with its description and what it recorded.
 */
public class checkCpEventActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("cp埋点接入");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : PlatformUntilTest.getInstance().getMap().entrySet()) {
            text.append("----").append(entry.getKey()).append("----\n")
                    .append(PlatformUntilTest.Teststr.getData(entry.getKey(), "")).append(":\n")
                    .append(entry.getValue()).append("\n");
        }
        TextView content = new TextView(this);
        content.setText(text.toString());
        ScrollView scroll = new ScrollView(this);
        scroll.addView(content);
        setContentView(scroll);
    }
}
