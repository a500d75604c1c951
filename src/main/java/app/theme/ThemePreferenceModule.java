package app.theme;

import android.content.SharedPreferences;

import checks.NullChecks;
import provider.ProviderFactory;

public final class ThemePreferenceModule implements ProviderFactory {
    /**
     * Delegates to the factory, so every call builds a new store over the given preferences.
     */
    public static ThemePreference provideThemePreference(ThemePreferenceFactory factory, SharedPreferences sharedPreferences) {
        return NullChecks.checkNotNull(factory.create(sharedPreferences));
    }
}
