/*
 * Pins down TGUtil.hasValue: null, an empty string and an empty list count as no value. A blank
 * string, an empty map and the number 0 all count as present.
 */
package com.ralvanix.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class TGUtilTest {

    @Test
    public void hasValueRejectsNullEmptyStringAndEmptyCollectionOnly() {
        assertFalse(TGUtil.hasValue(null));
        assertFalse(TGUtil.hasValue(""));
        assertFalse(TGUtil.hasValue(new ArrayList<String>()));
        assertTrue(TGUtil.hasValue(" "));
        assertTrue(TGUtil.hasValue(Collections.singletonList("x")));
        assertTrue(TGUtil.hasValue(new HashMap<String, String>()));
        assertTrue(TGUtil.hasValue(0));
    }
}
