/*
 * Static helper class with no instances. stringEquals compares the stored string, or the default
 * when the key is absent, to the expected value with case-sensitive equals.
 */
package prefs;

import android.content.SharedPreferences;

/**
 * Small helpers over SharedPreferences.
 */
public final class PrefsUtil {
    private PrefsUtil() {
    }

    /**
     * Whether the value stored under key, or defaultValue when none is stored, equals expected.
     */
    public static boolean stringEquals(SharedPreferences prefs, String key, String defaultValue, String expected) {
        return prefs.getString(key, defaultValue).equals(expected);
    }
}
