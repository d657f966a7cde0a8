/*
 * Three request outcomes, each a method with no arguments and no result.
 */
package cn.bravoto.framework.permissions;

/**
 * PermissionFragmentActivity.request 的结果回调，每次申请只回调其中一个方法一次。
 */
public interface PermissionCallback {

    void permissionGranted();

    void permissionDenied();

    void permissionNeverAskAgain();
}
