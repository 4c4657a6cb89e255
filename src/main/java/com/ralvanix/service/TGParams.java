package com.ralvanix.service;

import java.util.HashMap;
import java.util.Map;

/**
 * A request's parameters: the query string of a GET, the form body of a POST.
 */
public class TGParams {

    /**
     * Keys are unique: putting an existing key replaces its value.
     */
    private final Map<String, String> params = new HashMap<>();

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
