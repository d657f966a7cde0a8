/*
 * Holds one account's login details and game-role details as key/value entries in the map
 * inherited from BaseData. The data comes either from a JSON string or from constructor arguments.
 * The constructors that take data first fill the private fields, then call initMap to copy them
 * into the map with null defaults, then pass AppUtil.USER_DATA_PATH and the passport to setPath.
 * After construction, every getter and setter here reads or writes only the map, so the fields
 * keep their construction-time values. The string constants serve both as JSON keys and as map
 * keys.
 */
package cn.bravoto.framework.util;

import org.json.JSONException;
import org.json.JSONObject;

public class UserData extends BaseData implements UserAccount {
    private static final long serialVersionUID = 1L;
    private static final String TAG = "UserData";
    public static final String UID = "uid";
    public static final String TIME = "time";
    public static final String PASSPORT = "passport";
    public static String PASSWORD = "password";
    public static final String NICKNAME = "nickname";
    public static final String SESSIONID = "sessionid";
    public static final String SDK_TOKEN = "sdk_token";
    private static final String CHECKED = "checked";
    public static final String SERVERNAME = "servername";
    public static final String SERVERID = "serverid";
    public static final String ROLELEVEL = "rolelevel";
    public static final String ROLENAME = "rolename";
    public static final String ROLECREATETIME = "rolecreatetime";
    public static final String PARTNERID = "partner_id";
    public static final String USER_TYPE = "user_type";

    private String uid;
    private String passport;
    private String password;
    private String nickname;
    private String sessionid;
    private String sdk_token;
    private String time;
    /**
     * May be null; initMap stores true in its place.
     */
    public Boolean checked;
    private String mServerName = "", mServerId = "", mRoleLevel = "", mRoleName = "", mRoleCreateTime = "";
    private String mPartnerId = "", mUser_type = "";


    /**
     * Sets no fields and calls neither initMap nor setPath. Getters that call toString directly,
     * such as getPassport, expect their key to have been put first.
     */
    public UserData() {
        super("");
    }


    /**
     * Missing keys come back from optString as "" and from optBoolean as false. For example,
     * {"uid":"7"} gives uid "7", an empty passport and a checked value of false.
     */
    public UserData(String jsonstr) {
        super(jsonstr);
        JSONObject jobj;
        try {
            jobj = new JSONObject(jsonstr);
            this.uid = jobj.optString(UID);
            this.passport = jobj.optString(PASSPORT);
            this.password = jobj.optString(PASSWORD);
            this.nickname = jobj.optString(NICKNAME);
            this.sessionid = jobj.optString(SESSIONID);
            this.sdk_token = jobj.optString(SDK_TOKEN);
            this.time = jobj.optString(TIME);
            this.checked = jobj.optBoolean(CHECKED);
            this.mServerName = jobj.optString(SERVERNAME);
            this.mServerId = jobj.optString(SERVERID);
            this.mRoleLevel = jobj.optString(ROLELEVEL);
            this.mRoleName = jobj.optString(ROLENAME);
            this.mRoleCreateTime = jobj.optString(ROLECREATETIME);
            this.mPartnerId = jobj.optString(PARTNERID);
            this.mUser_type = jobj.optString(USER_TYPE);
            // Runs inside the try, so if the string cannot be parsed the map is not filled from
            // these fields.
            initMap();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even when parsing failed, and in that case passport is still null.
        setPath(AppUtil.USER_DATA_PATH, passport);

    }

    /**
     * Leaves password and sdk_token null, so initMap stores the number 0 for both and getPassword
     * later returns "0".
     */
    public UserData(String uid,
                    String passport,
                    String nickname, String sessionid, String time,
                    Boolean checked) {
        super("");
        this.uid = uid;
        this.passport = passport;
        this.nickname = nickname;
        this.sessionid = sessionid;
        this.time = time;
        this.checked = checked;
        this.mServerName = "";
        this.mServerId = "";
        this.mRoleLevel = "";
        this.mRoleName = "";
        this.mRoleCreateTime = "";
        this.mPartnerId = "";
        this.mUser_type = "";
        initMap();
        setPath(AppUtil.USER_DATA_PATH, passport);
    }

    /**
     * Sets sdk_token to "" explicitly, so the map holds "" for it rather than the 0 that a null
     * would give.
     */
    public UserData(String uid,
                    String passport, String nickname,
                    String password, String sessionid, String time,
                    Boolean checked) {
        super("");
        this.uid = uid;
        this.passport = passport;
        this.password = password;
        this.nickname = nickname;
        this.sessionid = sessionid;
        this.sdk_token = "";
        this.time = time;
        this.checked = checked;
        this.mServerName = "";
        this.mServerId = "";
        this.mRoleLevel = "";
        this.mRoleName = "";
        this.mRoleCreateTime = "";
        this.mPartnerId = "";
        this.mUser_type = "";
        initMap();
        setPath(AppUtil.USER_DATA_PATH, passport);
    }

    public UserData(String uid,
                    String passport, String nickname,
                    String password, String sessionid, String sdk_token, String time,
                    Boolean checked) {
        super("");
        this.uid = uid;
        this.passport = passport;
        this.password = password;
        this.nickname = nickname;
        this.sessionid = sessionid;
        this.sdk_token = sdk_token;
        this.time = time;
        this.checked = checked;
        this.mServerName = "";
        this.mServerId = "";
        this.mRoleLevel = "";
        this.mRoleName = "";
        this.mRoleCreateTime = "";
        this.mPartnerId = "";
        this.mUser_type = "";
        initMap();
        setPath(AppUtil.USER_DATA_PATH, passport);
    }

    /**
     * Of the constructors taking field values, only this one takes a user type; the others store
     * "" for it.
     */
    public UserData(String uid,
                    String passport, String nickname,
                    String password, String sessionid, String sdk_token, String time,
                    Boolean checked, String user_type) {
        super("");
        this.uid = uid;
        this.passport = passport;
        this.password = password;
        this.nickname = nickname;
        this.sessionid = sessionid;
        this.sdk_token = sdk_token;
        this.time = time;
        this.checked = checked;
        this.mServerName = "";
        this.mServerId = "";
        this.mRoleLevel = "";
        this.mRoleName = "";
        this.mRoleCreateTime = "";
        this.mPartnerId = "";
        this.mUser_type = user_type;
        initMap();
        setPath(AppUtil.USER_DATA_PATH, passport);
    }

    // Copies the fields into the backing map, substituting defaults for missing values
    @Override
    protected void initMap() {
        // Null defaults differ by key. uid, password, sessionid, sdk_token and time get the
        // Integer 0, so a null uid later reads back from getUid as "0". passport, nickname and the
        // role, server, partner and user-type keys get "", and checked gets true.
        put(UID, uid == null ? 0 : uid);
        put(PASSPORT, passport == null ? "" : passport);
        put(PASSWORD, password == null ? 0 : password);
        put(NICKNAME, nickname == null ? "" : nickname);
        put(SESSIONID, sessionid == null ? 0 : sessionid);
        put(SDK_TOKEN, sdk_token == null ? 0 : sdk_token);
        put(TIME, time == null ? 0 : time);
        put(CHECKED, checked == null ? true : checked);
        put(SERVERNAME, mServerName == null ? "" : mServerName);
        put(SERVERID, mServerId == null ? "" : mServerId);
        put(ROLELEVEL, mRoleLevel == null ? "" : mRoleLevel);
        put(ROLENAME, mRoleName == null ? "" : mRoleName);
        put(ROLECREATETIME, mRoleCreateTime == null ? "" : mRoleCreateTime);
        put(PARTNERID, mPartnerId == null ? "" : mPartnerId);
        put(USER_TYPE, mUser_type == null ? "" : mUser_type);
    }

    public Boolean getChecked() {
        // Returns false only when no entry exists at all. A stored null is replaced by true in
        // initMap and setChecked, so in practice the result is false only if the key was never
        // put. The cast expects a Boolean under this key.
        return (Boolean) (get(CHECKED) == null ? false : get(CHECKED));
    }

    public void setChecked(Boolean checked) {
        // A null argument turns into true here, unlike the false that getChecked gives for a
        // missing entry.
        put(CHECKED, checked == null ? true : checked);
    }

    public String getPassport() {
        return get(PASSPORT).toString();
    }

    public void setPassport(String passport) {
        put(PASSPORT, passport == null ? "" : passport);
    }

    public String getPassword() {
        return get(PASSWORD).toString();
    }

    public void setPassword(String password) {
        // A null password is stored as the Integer 0 and reads back through getPassword as "0".
        put(PASSWORD, password == null ? 0 : password);
    }

    public String getNickname() {
        return get(NICKNAME).toString();
    }

    public void setNickname(String nickname) {
        put(NICKNAME, nickname == null ? "" : nickname);
    }

    public String getTime() {
        // Returns null when the key is absent; otherwise it returns the string form of whatever
        // was stored, including an Integer from setTime.
        return get(TIME) == null ? null : get(TIME).toString();
    }

    public void setTime(Integer time) {
        // Stores the Integer itself, so setTime(42) makes getTime return "42", and null becomes 0.
        put(TIME, time == null ? 0 : time);
    }

    public String getUid() {
        // Returns null when the key is absent, whereas getUserUid returns "" in that case.
        return get(UID) == null ? null : get(UID).toString();
    }

    public void setUid(Integer uid) {
        // Stores an Integer, so the map may hold either a String uid from construction or an
        // Integer from this setter; both read back through toString.
        put(UID, uid == null ? 0 : uid);
    }

    public String getSessionid() {
        return get(SESSIONID).toString();
    }

    public void setSessionid(String sessionid) {
        // Stores "" for null, whereas initMap stores 0 for a null sessionid at construction.
        put(SESSIONID, sessionid == null ? "" : sessionid);
    }

    public String getSdkToken() {
        return get(SDK_TOKEN).toString();
    }

    public void setSdkToken(String sdk_token) {
        // Same rule as setSessionid: null becomes "" here but 0 in initMap.
        put(SDK_TOKEN, sdk_token == null ? "" : sdk_token);
    }

    public String getServerName() {
        return get(SERVERNAME).toString();
    }

    public void setServerName(String servername) {
        put(SERVERNAME, servername == null ? "" : servername);
    }

    public String getServerId() {
        return get(SERVERID).toString();
    }

    public void setServerId(String serverid) {
        put(SERVERID, serverid == null ? "" : serverid);
    }

    public String getRoleLevel() {
        return get(ROLELEVEL).toString();
    }

    public void setRoleLevel(String rolelevel) {
        put(ROLELEVEL, rolelevel == null ? "" : rolelevel);
    }

    public String getRoleName() {
        return get(ROLENAME).toString();
    }

    public void setRoleName(String rolename) {
        put(ROLENAME, rolename == null ? "" : rolename);
    }

    public String getRoleCreateTime() {
        return get(ROLECREATETIME).toString();
    }

    public void setRoleCreateTime(String rolecreatetime) {
        put(ROLECREATETIME, rolecreatetime == null ? "" : rolecreatetime);
    }

    public String getPartnerId() {
        return get(PARTNERID).toString();
    }

    public void setPartnerId(String partner_id) {
        put(PARTNERID, partner_id == null ? "" : partner_id);
    }

    public String getUsertype() {
        // Reads the same USER_TYPE key that setUserType writes, despite the different
        // capitalisation of the two names.
        return get(USER_TYPE).toString();
    }

    public void setUserType(String user_type) {
        put(USER_TYPE, user_type == null ? "" : user_type);
    }

    @Override
    public String getUnixTime() {
        // Reads the same TIME entry as getTime and gives the same result.
        return get(TIME) == null ? null : get(TIME).toString();
    }

    @Override
    public String getSession() {
        // Same entry and result as getSessionid.
        return get(SESSIONID).toString();
    }

    @Override
    public String getUserUid() {
        // Gives "" instead of null when no uid entry exists.
        return get(UID) == null ? "" : get(UID).toString();
    }

    @Override
    public String getUserName() {
        // Returns the passport entry, with "" when the entry is absent.
        return get(PASSPORT) == null ? "" : get(PASSPORT).toString();
    }

    @Override
    public String getNickName() {
        // Like getNickname, but gives "" instead of failing when the entry is absent.
        return get(NICKNAME) == null ? "" : get(NICKNAME).toString();
    }

}
