/*
 * Stand-in for the UC channel SDK (a sign-in and billing service): the base of the objects that
 * receive its events. UCGameSdk calls each method marked @Subscribe with the event's number.
 */
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
