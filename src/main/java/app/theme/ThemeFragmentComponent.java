/*
 * Holds the shared preferences passed in, and on each inject call builds a fresh theme preference
 * from them, through the module and a new factory, and sets it on the given theme dialog fragment.
 */
package app.theme;

import android.content.SharedPreferences;

import dagger.hilt.android.components.FragmentComponent;

/**
 * The component that HiltThemeFragmentBase injects ThemeDialogFragment through.
 */
public final class ThemeFragmentComponent implements FragmentComponent {
    private final SharedPreferences sharedPreferences;

    public ThemeFragmentComponent(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    public void inject(ThemeDialogFragment fragment) {
        ThemeFragmentInjector.setThemePreference(fragment,
                ThemePreferenceModule.provideThemePreference(new ThemePreferenceFactory(), sharedPreferences));
    }
}
