/*
 * Saves the theme as an int in SharedPreferences under the key "theme".
 */
package app.theme;

import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class SharedPreferencesThemeStore implements ThemePreference {
    private final SharedPreferences preferences;

    public SharedPreferencesThemeStore(SharedPreferences sharedPreferences) {
        Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");
        this.preferences = sharedPreferences;
    }

    @Override
    public void setTheme(int theme) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("theme", theme);
        // apply updates the in-memory value at once and writes to disk in the background, so
        // getTheme sees the new value right away.
        editor.apply();
    }

    @Override
    public int getTheme() {
        // Returns -1 when no theme has been saved yet.
        return preferences.getInt("theme", -1);
    }
}
