/*
 * Converts dp to whole pixels by density, rounding half up: 45 dp at 1.5 gives 68.
 */
package cn.bravoto.simpleAct.myapplication.view;

import android.content.Context;

public class IndexView {
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
