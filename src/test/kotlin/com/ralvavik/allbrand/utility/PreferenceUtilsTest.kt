/*
 * Checks that PreferenceUtils.instance, once initialised with the application context, reads back
 * each typed value written to it. It also checks that reads of keys that were never written return
 * the caller's default.
 */
package com.ralvavik.allbrand.utility

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PreferenceUtilsTest {

    @Test
    fun editedValuesAreReadBackAndMissingKeysGiveTheDefault() {
        val preferences = PreferenceUtils.instance
        // initPreferences has to run before any edit or get call in this test.
        preferences.initPreferences(RuntimeEnvironment.getApplication())

        preferences.editStringValue("string", "shop")
        preferences.editIntegerValue("integer", 42)
        preferences.editFloatValue("float", 1.5f)
        preferences.editBoolenValue("boolean", true)

        assertEquals("shop", preferences.getStringValue("string", ""))
        assertEquals(42, preferences.getIntegerValue("integer", 0))
        assertEquals(1.5f, preferences.getFloatValue("float", 0f))
        assertEquals(true, preferences.getBooleanValue("boolean", false))
        // The four reads of an unwritten key are compared as one list, so a failure shows every
        // default at once.
        assertEquals(listOf<Any>("none", 7, 2.5f, true), listOf<Any>(preferences.getStringValue("missing", "none"),
                preferences.getIntegerValue("missing", 7), preferences.getFloatValue("missing", 2.5f),
                preferences.getBooleanValue("missing", true)))
    }
}
