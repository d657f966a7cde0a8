/*
 * Holds one process-wide session id in an eagerly created singleton, so any caller can store it
 * once and read it back later.
 */
package cn.melsano.uc.plugin;

public class AccountInfo {

    private static final AccountInfo instance = new AccountInfo();

    private String sid;

    public static final AccountInfo instance() {
        return instance;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSid() {
        return sid;
    }
}
