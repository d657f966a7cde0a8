/*
 * Mutable static settings shared across the process: server, game and cp ids, plus a debug flag.
 */
package cn.melsano.uc.plugin;

public class UCSdkConfig {
    public static int serverId;

    public static int gameId;

    public static int cpId;

    public static boolean debugMode;
}
