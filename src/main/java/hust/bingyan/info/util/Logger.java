/*
 * Writes error logs under one fixed app tag and prefixes each message with the owning class's
 * simple name in brackets.
 */
package hust.bingyan.info.util;

import android.util.Log;

public final class Logger {

    private final String tag;

    private Logger(Class<?> clazz) {
        this.tag = "[" + clazz.getSimpleName() + "] ";
    }

    public static Logger forClass(Class<?> clazz) {
        return new Logger(clazz);
    }

    public void e(String message) {
        Log.e("hust.bingyan.info", tag + message);
    }
}
