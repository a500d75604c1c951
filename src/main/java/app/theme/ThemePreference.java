/*
 * Stores and reads the chosen theme mode as an int.
 */
package app.theme;

public interface ThemePreference {
    void setTheme(int theme);
    int getTheme();
}
