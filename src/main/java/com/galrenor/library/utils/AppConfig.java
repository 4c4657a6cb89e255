package com.galrenor.library.utils;

/**
 * Build-wide constants; the parsers read USE_RESPONSE statically.
 */
public class AppConfig {
    /** Which responses the parsers use; only LIVE goes to the server. */
    public static final ResponseEnum USE_RESPONSE = ResponseEnum.LIVE;
}
