package com.galrenor.library.utils;

/**
 * LIVE answers from the server; MOCK makes the parsers send nothing and return no response.
 */
public enum ResponseEnum {
    /**
     * AppConfig.USE_RESPONSE picks one of these for the whole build.
     */
    LIVE, MOCK
}
