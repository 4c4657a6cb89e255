package com.ralvanix.session;

import java.util.HashMap;

/**
 * Process-wide in-memory key/value store.
 */
public class TGSession {

    private static TGSession instance;
    private final HashMap<String, Object> values = new HashMap<>();

    /**
     * Synchronized so two threads calling first at once cannot each create their own store.
     */
    public static synchronized TGSession instance() {
        if (instance == null) instance = new TGSession();
        return instance;
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    /**
     * The stored value, or defaultValue when none is stored under the key.
     */
    public Object get(String key, Object defaultValue) {
        Object value = values.get(key);
        // A key stored with null and a missing key both return defaultValue.
        return value == null ? defaultValue : value;
    }

    public void remove(String key) {
        values.remove(key);
    }
}
