/*
 * Stores a list under a key with TGSharedPreferences and reads an equal list back. A key never
 * stored and a key that was removed both read as null.
 */
package com.ralvanix.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = TGApplication.class)
public class TGSharedPreferencesTest {

    @Test
    public void storedObjectComesBackAndMissingKeyGivesNull() throws Exception {
        ArrayList<String> projects = new ArrayList<>(Arrays.asList("North", "South"));
        TGSharedPreferences.putObject("projects", projects);
        // assertEquals needs only an equal list back, not the same instance.
        assertEquals(projects, TGSharedPreferences.getObject("projects"));
        assertNull(TGSharedPreferences.getObject("never-stored"));
        TGSharedPreferences.remove("projects");
        assertNull(TGSharedPreferences.getObject("projects"));
    }
}
