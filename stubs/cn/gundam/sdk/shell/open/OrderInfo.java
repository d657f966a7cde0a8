/*
 * Stand-in for the UC channel SDK (a sign-in and billing service): the order its pay events carry.
 */
package cn.gundam.sdk.shell.open;

public class OrderInfo {
}
