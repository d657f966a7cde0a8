/*
 * A one-method callback taking a message text and an int code.
 */
package cn.bravoto.framework.callback;

public interface IShowLogoCallBack {
    void onFinished(String msg, int code);
}
