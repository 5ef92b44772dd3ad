/*
 * Checks that AndroidUtil reports the default locale as language_country and reports the API level
 * that the Robolectric runner simulates.
 */
package com.welsalix.dogenutil;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilTest {
    @Test
    public void reportsTheApiLevelAndTheLanguageWithItsCountry() {
        Locale before = Locale.getDefault();
        // The default locale is JVM-wide, so it is restored in finally even when the assertion
        // fails, which leaves later tests unaffected.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        try {
            assertEquals("zh_CN", AndroidUtil.GetCurrentLanguageDesc());
        } finally {
            Locale.setDefault(before);
        }
        assertEquals(35, AndroidUtil.GetAndroidVersion());
    }
}
