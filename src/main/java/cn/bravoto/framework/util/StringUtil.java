/*
 * Small string helpers: a null-or-empty check, a JSON parse that returns null when parsing fails,
 * and a 17-character timestamp string built from the current time.
 */
package cn.bravoto.framework.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class StringUtil {
    public final static String KEY_NEWINSTALL = "key_newinstall";
    public final static String STATISTICSHARENAME = "statistic_setting";

    /**
     * Only null and "" count as empty. A string of spaces is not empty.
     */
    public static boolean isEmpty(String str) {
        if (str == null || str.length() == 0)
            return true;
        return false;
    }

    /**
     * Any parse error, including malformed or null input, is logged and turns into a null result.
     */
    public static JSONObject toJSON(String data) {
        JSONObject object = null;
        try {
            object = new JSONObject(data);
        } catch (Exception e) {
            DWLogUtil.e("to json fail 【" + data + "】", e);
        }
        return object;
    }


    /**
     * 返回当前时间字符串 (yyyyMMddHHmmssSSS), 失败时返回"17"加15位随机串
     *
     * @return
     */
    public static String getTime() {
        String msg="";
        try {
            long date = System.currentTimeMillis();
            // The pattern yields exactly 17 digits, down to milliseconds.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            Date result = new Date(date);
            msg = sdf.format(result);
            Log.e("msg", msg);
        } catch (Exception e) {
            // The int 17 is joined with the String, giving "17" followed by 15 random characters.
            // The fallback has the same length, 17, as a normal timestamp.
            msg = 17 + DeviceUtil.getStringRandom(15);
            e.printStackTrace();
        }
        return msg;
    }
}
