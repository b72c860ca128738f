/*
 * Process-wide key-value store that any thread can write with put or read through values.
 */
package com.almeren.client.android;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The agent's state for the whole process, such as the last "activity" label.
 */
class AgentState {

    /**
     * A ConcurrentHashMap refuses null keys and null values, so put throws NullPointerException if
     * given either.
     */
    static final Map<String, Object> values = new ConcurrentHashMap<String, Object>();

    static void put(String key, Object value) {
        values.put(key, value);
    }
}
