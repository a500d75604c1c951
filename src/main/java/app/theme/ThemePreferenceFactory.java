/*
 * Creates a SharedPreferences-backed ThemePreference after rejecting a null SharedPreferences with
 * the Kotlin parameter check.
 */
package app.theme;

import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class ThemePreferenceFactory {
    public final ThemePreference create(SharedPreferences sharedPreferences) {
        Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");
        return new SharedPreferencesThemeStore(sharedPreferences);
    }
}
