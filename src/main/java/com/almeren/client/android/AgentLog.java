/*
 * Thin static wrappers that send the agent's debug, warning and error messages to the platform log
 * under a tag the caller supplies.
 */
package com.almeren.client.android;

import android.util.Log;

/**
 * The agent's log, over android.util.Log.
 */
class AgentLog {

    static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    static void debug(String tag, String message, Object value) {
        // The value is appended straight after the message with no separator between them, and a
        // null value appears as the text null.
        Log.d(tag, message + value);
    }

    static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
