package com.galrenor.library.utils;

/**
 * Type of DatabaseManager's unused logger field; logging goes through GalreNorUtil.
 */
public class Logger {
}
