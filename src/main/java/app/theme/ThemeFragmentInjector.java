/*
 * Sets the injected ThemePreference directly into the fragment's public field.
 */
package app.theme;

public final class ThemeFragmentInjector {
    public static void setThemePreference(ThemeDialogFragment fragment, ThemePreference preference) {
        fragment.themePreference = preference;
    }
}
