package com.galrenor.library.res;

/**
 * Data of the post-data and account-delete replies; the app reads only the envelope's Success.
 */
public class PostDataRes {
}
