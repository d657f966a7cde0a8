/*
 * Stand-in for the UC channel SDK (a sign-in and billing service): the named parameters its calls
 * take.
 */
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
