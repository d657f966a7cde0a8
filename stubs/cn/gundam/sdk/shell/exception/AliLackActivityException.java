/*
 * Stand-in for the UC channel SDK (a sign-in and billing service): thrown by initSdk when it is
 * given no activity.
 */
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
    public AliLackActivityException(String message) {
        super(message);
    }
}
