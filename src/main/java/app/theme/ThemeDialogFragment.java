/*
 * Shows a dialog with three choices: Light, Dark and System Default. It maps the tapped index to
 * an AppCompat night mode and applies that mode app-wide. It then saves the mode through the
 * injected ThemePreference and closes the dialog.
 */
package app.theme;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;

import kotlin.jvm.internal.Intrinsics;

public final class ThemeDialogFragment extends HiltThemeFragmentBase {
    public ThemePreference themePreference;

    /**
     * which is the index of the tapped item in choices.
     */
    private static void onThemeSelected(ThemeDialogFragment fragment, DialogInterface dialogInterface, int which) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        // The dialog interface is ignored; applyTheme dismisses the fragment itself.
        fragment.applyTheme(which);
    }

    private final void applyTheme(int selection) {
        int mode;
        // The default mode depends on the platform: before Android Q it is
        // MODE_NIGHT_AUTO_BATTERY, and from Q on it is MODE_NIGHT_FOLLOW_SYSTEM. For example,
        // index 2 on Q keeps MODE_NIGHT_FOLLOW_SYSTEM.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            mode = AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY;
        } else {
            mode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
        }

        // 0 = Light, 1 = Dark, anything else keeps the system default
        if (selection != 0) {
            if (selection == 1) {
                mode = AppCompatDelegate.MODE_NIGHT_YES;
            }
        } else {
            mode = AppCompatDelegate.MODE_NIGHT_NO;
        }

        AppCompatDelegate.setDefaultNightMode(mode);
        // The stored value is the AppCompat mode constant, not the list index.
        getThemePreference().setTheme(mode);
        
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The order of these choices must match the index checks in applyTheme.
        String[] choices = new String[]{"Light", "Dark", "System Default"};
        AlertDialog dialog = new AlertDialog.Builder(requireActivity())
                .setTitle("Theme")
                .setItems(choices, (dialogInterface, i) -> onThemeSelected(ThemeDialogFragment.this, dialogInterface, i))
                .create();
        // Kotlin-style check that the built dialog is non-null.
        Intrinsics.checkNotNullExpressionValue(dialog, "Builder(requireActivity())\n            .setTitle(\"Theme\")\n            .setItems(choices) { _: DialogInterface?, i: Int -> setMode(i) }\n            .create()");
        return dialog;
    }

    public final ThemePreference getThemePreference() {
        ThemePreference themePreference = this.themePreference;
        if (themePreference != null) {
            return themePreference;
        }
        // Throws UninitializedPropertyAccessException when injection never set the field; the
        // return after it is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("themePreference");
        return null;
    }
}
