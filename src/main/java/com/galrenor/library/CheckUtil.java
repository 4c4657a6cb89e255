/*
 * Prints a fixed check message, then TGUtil's current date-time, to standard output.
 */
package com.galrenor.library;

import com.ralvanix.util.TGUtil;

public class CheckUtil {
    public static void checkMe() {
        System.out.println("Checking CheckUtil.checkMe()");
        System.out.println(TGUtil.currentDateTime());
    }
}
