/*
 * Sets up process-wide state when the app starts: a Timber debug tree, the Room database that
 * activities and tests reach through getDatabase, and the night mode stored in the settings
 * preferences. getPreferences opens the same private file on every call, so the theme dialog's
 * component and this start read one store.
 */
package uk.me.peteharris.anagramshaker;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;

import app.theme.ThemePreferenceFactory;
import app.theme.ThemePreferenceModule;
import timber.log.Timber;
import uk.me.peteharris.anagramshaker.storage.AnagramDatabase;

public final class AnagramApplication extends Application {
    private AnagramDatabase database;

    public final AnagramDatabase getDatabase() {
        return database;
    }

    /**
     * The theme dialog stores its choice here, and the start reads it back.
     */
    public final SharedPreferences getPreferences() {
        return getSharedPreferences("settings", MODE_PRIVATE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Timber trees are static, so a second Application instance, such as one per test, would
        // otherwise log each message twice.
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
        database = AnagramDatabase.Companion.buildDatabase(this);
        // -1, nothing stored, is MODE_NIGHT_FOLLOW_SYSTEM.
        AppCompatDelegate.setDefaultNightMode(
                ThemePreferenceModule.provideThemePreference(new ThemePreferenceFactory(), getPreferences()).getTheme());
    }
}
