/*
 * Subclass of MapActivity that adds no members, so it behaves exactly as MapActivity does.
 */
package com.galrenor.library.views;

public class LandscapeMapActivity extends MapActivity {
}
