package cn.bravoto.framework.util;

import java.security.MessageDigest;

public class MD5Util {

    /**
     * MD5 of the UTF-8 bytes of text, as lower-case hex.
     */
    public static String encode(String text) {
        return getMd5(text, "UTF-8");
    }

    /**
     * MD5 of text in the given charset (the platform's when null or empty), as lower-case hex.
     */
    public static String getMd5(String text, String charset) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(StringUtil.isEmpty(charset) ? text.getBytes() : text.getBytes(charset));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            DWLogUtil.e("md5 fail", e);
            return "";
        }
    }
}
