/*
 * Provides a ThemePreference built by the factory and throws a NullPointerException if the factory
 * returns null.
 */
package app.theme;

import android.content.SharedPreferences;

import dagger.internal.Preconditions;
import provider.ProviderFactory;

public final class ThemePreferenceModule implements ProviderFactory {
    public static ThemePreference provideThemePreference(ThemePreferenceFactory factory, SharedPreferences sharedPreferences) {
        return Preconditions.checkNotNull(factory.create(sharedPreferences));
    }
}
