package com.ralvanix.common;

import java.util.Collection;

/**
 * Base of the framework's static helpers: value checks and null-safe defaults.
 */
public class TGObject {

    /**
     * False for null, an empty String (not trimmed) and an empty Collection; true for anything else.
     */
    public static boolean hasValue(Object object) {
        if (object == null) return false;
        // Length is checked without trimming, so a string of spaces counts as a value.
        if (object instanceof String) return ((String) object).length() > 0;
        if (object instanceof Collection) return !((Collection<?>) object).isEmpty();
        // Any other type counts as a value, including empty maps and arrays, which are not
        // Collections.
        return true;
    }

    /**
     * Null becomes the type's empty value: "" here, and zero in the numeric variants.
     */
    public static String nullSafeString(String value) {
        return value == null ? "" : value;
    }

    public static Integer nullSafeInteger(Integer value) {
        return value == null ? 0 : value;
    }

    public static Long nullSafeLong(Long value) {
        return value == null ? 0L : value;
    }

    public static Double nullSafeDouble(Double value) {
        return value == null ? 0.0 : value;
    }
}
