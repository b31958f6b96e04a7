/*
 * Wraps android.util.Log so that every call is skipped unless ADRManager.isVerbose() is true; a
 * skipped call returns 0 instead of the count Log returns. Overloads with varargs pass the message
 * through formatMessage as a String.format pattern. Overloads without varargs log the message as
 * given.
 */
package com.tornemex.adr.utils;

import android.util.Log;

import com.tornemex.adr.ADRManager;

public class APRLogger {

    /**
     * Builds the logged text. A null msg becomes an empty string, and a pattern that String.format
     * rejects with a RuntimeException is returned unformatted, so the call still logs. For
     * example, "n=%d" with argument 5 gives "n=5", while "100%" with no arguments falls back to
     * "100%".
     */
    private static String formatMessage(String msg, Object... args) {
        if(!ADRManager.isVerbose()) {
            // String.format with an empty pattern yields an empty string, so none of msg is kept
            // when verbose logging is off.
            return String.format("", msg);
        }
        String formatted = msg == null ? "" : msg;

        try {
            return String.format(formatted, args);
        } catch (RuntimeException e) {
            return formatted;
        }
    }

    public static int d(String tag, String msg, Throwable tr) {
        return ADRManager.isVerbose() ? Log.d(tag, msg, tr) : 0;
    }

    public static int e(String tag, String msg, Throwable tr) {
        return ADRManager.isVerbose() ? Log.e(tag, msg, tr) : 0;
    }

    public static int i(String tag, String msg, Throwable tr) {
        return ADRManager.isVerbose() ? Log.i(tag, msg, tr) : 0;
    }

    public static int v(String tag, String msg, Throwable tr) {
        return ADRManager.isVerbose() ? Log.v(tag, msg, tr) : 0;
    }

    public static int w(String tag, String msg, Throwable tr) {
        return ADRManager.isVerbose() ? Log.w(tag, msg, tr) : 0;
    }

    /**
     * A call with only a tag, a message and a Throwable binds to the overload without varargs
     * above, so formatting happens only when at least one more argument follows.
     */
    public static int d(String tag, String msg, Throwable tr, Object... args) {
        return ADRManager.isVerbose() ? Log.d(tag, formatMessage(msg, args), tr) : 0;
    }

    public static int e(String tag, String msg, Throwable tr, Object... args) {
        return ADRManager.isVerbose() ? Log.e(tag, formatMessage(msg, args), tr) : 0;
    }

    public static int i(String tag, String msg, Throwable tr, Object... args) {
        return ADRManager.isVerbose() ? Log.i(tag, formatMessage(msg, args), tr) : 0;
    }

    public static int v(String tag, String msg, Throwable tr, Object... args) {
        return ADRManager.isVerbose() ? Log.v(tag, formatMessage(msg, args), tr) : 0;
    }

    public static int w(String tag, String msg, Throwable tr, Object... args) {
        return ADRManager.isVerbose() ? Log.w(tag, formatMessage(msg, args), tr) : 0;
    }

    public static int d(String tag, String msg, Object... args) {
        return ADRManager.isVerbose() ? Log.d(tag, formatMessage(msg, args)) : 0;
    }

    public static int e(String tag, String msg, Object... args) {
        return ADRManager.isVerbose() ? Log.e(tag, formatMessage(msg, args)) : 0;
    }

    public static int i(String tag, String msg, Object... args) {
        return ADRManager.isVerbose() ? Log.i(tag, formatMessage(msg, args)) : 0;
    }

    public static int v(String tag, String msg, Object... args) {
        return ADRManager.isVerbose() ? Log.v(tag, formatMessage(msg, args)) : 0;
    }

    public static int w(String tag, String msg, Object... args) {
        return ADRManager.isVerbose() ? Log.w(tag, formatMessage(msg, args)) : 0;
    }
}
