/*
 * Routes messages to the java.util.logging logger named by the caller's class name; debug uses
 * FINE, so it appears only when that logger allows FINE.
 */
package cn.com.talvonia.portal.client.sso.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 单点客户端日志，按类名输出。
 */
public class LogUtil {

    public static void debug(String className, String message) {
        Logger.getLogger(className).fine(message);
    }

    public static void error(String className, String message, Throwable e) {
        Logger.getLogger(className).log(Level.SEVERE, message, e);
    }
}
