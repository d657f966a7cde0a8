/*
 * Accessors for a logged-in account's time, session, uid and names, all as strings.
 */
package cn.bravoto.framework.util;

public interface UserAccount {
    String getUnixTime();

    String getSession();

    String getUserUid();

    String getUserName();

    String getNickName();
}
