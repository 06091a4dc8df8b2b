/*
 * Stand-in for the uni-app runtime's BaseInfo: the id of the running uni-app, set by the host.
 */
package io.dcloud.common.util;

public class BaseInfo {
    public static String sDefaultBootApp;
}
