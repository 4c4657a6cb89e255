/*
 * Thin static helpers over Gson, SimpleDateFormat, UUID and URLEncoder; every call builds its own
 * Gson or formatter, so no state is shared between calls or threads.
 */
package com.ralvanix.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralvanix.common.TGObject;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

/**
 * JSON, date and URL helpers of the framework.
 */
public class TGUtil extends TGObject {

    /**
     * Plain Gson parse; a malformed body is thrown to the caller as JsonSyntaxException.
     */
    public static Object fromJson(String json, Type type) throws JsonSyntaxException {
        return new Gson().fromJson(json, type);
    }

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }

    public static String currentDateTime() {
        return formatDate(new Date(), "yyyy-MM-dd'T'HH:mm:ss");
    }

    public static String getRandomUUID() {
        return UUID.randomUUID().toString();
    }

    public static String formatDate(Date date, String pattern) {
        // A new SimpleDateFormat per call, using the default locale and time zone, since one
        // shared instance could not be used from several threads at once.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * The URL with the params appended as a UTF-8 encoded query string (url?k=v&k2=v2).
     */
    public static String appendParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) return url;
        StringBuilder builder = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // For a url without '?', the first pair follows the added '?' and each later pair
                // gets '&': {a=1, b=x y} on "u" gives "u?a=1&b=x+y", in the map's iteration order.
                if (builder.charAt(builder.length() - 1) != '?') builder.append('&');
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by Java, so this wrap is not expected to run.
            throw new RuntimeException(e);
        }
        return builder.toString();
    }
}
