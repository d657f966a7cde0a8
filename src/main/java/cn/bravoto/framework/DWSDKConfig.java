package cn.bravoto.framework;

import cn.bravoto.framework.bean.DWRoleParam;

/**
 * SDK-wide state: the signed-in user, the role that entered the game and the settings DWSDK.init
 * copies here.
 */
public class DWSDKConfig {
    public static String sUid = "";
    public static String sAccount = "";
    public static String sNewUid = "";
    public static String sToken = "";
    public static String sSdkToken = "";
    public static String sUserName = "";

    public static DWRoleParam onEnterRoleInfo = null;

    /**
     * Empties the signed-in user once a logout has been reported (code 7).
     */
    public static void clearUser() {
        sUid = sAccount = sNewUid = sToken = sSdkToken = sUserName = "";
    }

    /**
     * "-1" until DWUser.initChannelSDK looks for a local user: then "1" if one was saved, else "0".
     */
    public static String DW_SEXISTUSER = "-1";
    public static String DW_GAMEID = "";
    public static String DW_PARTNERID = "";
    public static String DW_CHANNEL_ID = "";
    public static String DW_URL = "";

    private static DWSDKConfig instance;
    private static byte[] lock = new byte[0];
    private boolean isInit = false;
    private boolean isLogin = false;

    public static DWSDKConfig getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DWSDKConfig();
                }
            }
        }
        return instance;
    }

    private DWSDKConfig() {
    }

    public boolean isInit() {
        return isInit;
    }

    public void setIsInit(boolean isInit) {
        this.isInit = isInit;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
