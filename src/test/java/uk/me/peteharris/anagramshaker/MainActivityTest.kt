/*
 * Robolectric tests that drive the launcher activity through its views, menu items and dialogs,
 * then check text, focus, toasts, started intents, stored preferences and the previous-words list.
 * Each test builds a fresh activity with start(), so the activity under test is the one the
 * manifest declares as launcher. Database and adapter updates arrive on Schedulers.io(), so checks
 * on them go through waitUntil, which idles the main looper between attempts. The application
 * object and the default night mode are shared across the process, and the theme test changes
 * both.
 */
package uk.me.peteharris.anagramshaker

import android.app.Activity
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import app.theme.ThemeDialogFragment
import db.PreviousWord
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * The cast throws unless the test application is AnagramApplication; tests reach its database
     * and preferences directly.
     */
    private val app = RuntimeEnvironment.getApplication() as AnagramApplication

    private fun start(): MainActivity {
        // The launch intent is resolved from the package, so start() fails with a null-pointer
        // error if no launcher activity is declared.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launch.component!!.className) as Class<MainActivity>
        // setup() runs create, start, post-create, resume and visible, so focus and menus exist
        // before any assertion.
        return Robolectric.buildActivity(activityClass, launch).setup().get()
    }

    private fun Activity.text(id: Int) = findViewById<EditText>(id)

    @Test
    fun startOpensMainScreen() {
        val activity = start()
        assertTrue(activity.text(ViewIds.letters).hasFocus())
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun lettersKeepLettersUpperCasedAndEnableSubmit() {
        val activity = start()
        val submit = activity.findViewById<Button>(ViewIds.submitButton)
        assertFalse(submit.isEnabled)
        // "ab1 c" becomes "ABC": the digit and the space are dropped and lower case is
        // upper-cased. The breakdown is then filled with the letter count in brackets.
        activity.text(ViewIds.letters).setText("ab1 c")
        assertEquals("ABC", activity.text(ViewIds.letters).text.toString())
        assertEquals("(3)", activity.text(ViewIds.breakdown).text.toString())
        assertTrue(submit.isEnabled)
        // Clearing empties the letters and disables submit again.
        activity.findViewById<ImageButton>(ViewIds.clearButton).performClick()
        assertEquals("", activity.text(ViewIds.letters).text.toString())
        assertFalse(submit.isEnabled)
    }

    @Test
    fun breakdownIsCheckedWhenLeft() {
        val activity = start()
        val breakdown = activity.text(ViewIds.breakdown)
        activity.text(ViewIds.letters).setText("ABCDE")
        // On focus the brackets are stripped, so "(5)" is shown as "5" for editing.
        breakdown.requestFocus()
        assertEquals("5", breakdown.text.toString())
        // Typed letters and dots are filtered out while digits and commas stay.
        breakdown.setText("3,2a.")
        assertEquals("3,2", breakdown.text.toString())
        // Leaving the field puts the brackets back.
        activity.text(ViewIds.letters).requestFocus()
        assertEquals("(3,2)", breakdown.text.toString())
        breakdown.requestFocus()
        // "4" does not add up to the 5 letters, so leaving shows a toast and restores the default
        // "(5)".
        breakdown.setText("4")
        activity.text(ViewIds.letters).requestFocus()
        assertEquals("Format string not valid", ShadowToast.getTextOfLatestToast())
        assertEquals("(5)", breakdown.text.toString())
    }

    @Test
    fun submitSavesAndOpensGame() {
        val activity = start()
        activity.text(ViewIds.letters).setText("ABCDE")
        activity.text(ViewIds.breakdown).setText("(3,2)")
        // The Done action on the letters field submits just as the button does. The bracketed
        // breakdown reaches the intent without brackets.
        activity.text(ViewIds.letters).onEditorAction(EditorInfo.IME_ACTION_DONE)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(AnagramActivity::class.java.name, intent.component!!.className)
        assertEquals("ABCDE", intent.getStringExtra("com.example.anagramshaker.EXTRA_CHARACTERS"))
        assertEquals("3,2", intent.getStringExtra("com.example.anagramshaker.EXTRA_BREAKDOWN"))
        // Index 0 is the "Previous entries" header, so a count of 2 means the submitted word was
        // saved with a positive date.
        waitUntil { activity.previousWordsAdapter.count == 2 }
        assertTrue(activity.previousWordsAdapter.getItem(1)!!.date > 0)
    }

    @Test
    fun invalidSubmitShowsDialogThatRefocusesBreakdown() {
        val activity = start()
        activity.text(ViewIds.letters).setText("ABCDE")
        activity.text(ViewIds.breakdown).requestFocus()
        activity.text(ViewIds.breakdown).setText("4")
        activity.findViewById<Button>(ViewIds.submitButton).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Focus moves away first, so the breakdown regaining focus can only come from the dialog's
        // positive button.
        activity.text(ViewIds.letters).requestFocus()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { activity.text(ViewIds.breakdown).hasFocus() }
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun previousEntriesFillTheFieldsAndClearHistoryEmptiesThem() {
        // The row is written before start(), and blockingAwait makes sure it exists when the
        // activity loads its list.
        app.database.dao.insert(PreviousWord("ABC", "1,2", 1)).subscribeOn(Schedulers.io()).blockingAwait()
        val activity = start()
        val spinner = activity.findViewById<Spinner>(ViewIds.previousWordsSpinner)
        waitUntil { spinner.adapter.count == 2 }
        assertEquals("Previous entries", spinner.adapter.getItem(0).toString())
        // Picking entry 1 fills letters with "ABC" and the breakdown with "(1,2)".
        spinner.setSelection(1, false)
        waitUntil { activity.text(ViewIds.letters).text.toString() == "ABC" }
        assertEquals("(1,2)", activity.text(ViewIds.breakdown).text.toString())
        // Clearing history leaves only the header row.
        shadowOf(activity).clickMenuItem(R.id.action_clear)
        waitUntil { spinner.adapter.count == 1 }
        assertEquals("Previous entries", spinner.adapter.getItem(0).toString())
    }

    @Test
    fun themeChoiceIsAppliedStoredAndUsedAtNextStart() {
        val activity = start()
        shadowOf(activity).clickMenuItem(R.id.action_change_theme)
        waitUntil { activity.supportFragmentManager.fragments.isNotEmpty() }
        // The theme dialog is a framework AlertDialog, not the AppCompat one used in the submit
        // test.
        val dialog = (activity.supportFragmentManager.fragments[0] as ThemeDialogFragment).dialog as android.app.AlertDialog
        // List position 1 selects MODE_NIGHT_YES, which is applied at once and stored under
        // "theme".
        dialog.listView.performItemClick(null, 1, 1)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, app.preferences.getInt("theme", -1))
        // The night mode is reset and onCreate is run again, so only the stored preference can
        // bring MODE_NIGHT_YES back.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        app.onCreate()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }
}
