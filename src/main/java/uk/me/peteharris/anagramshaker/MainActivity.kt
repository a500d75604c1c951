/*
 * Lets the user enter a set of letters and a word-length breakdown, checks them, and opens
 * AnagramActivity for the pair, saving each submission to the history DAO. The letters field is
 * upper-cased and stripped of non-letters. The breakdown field shows a wrapped form while
 * unfocused; the focus handler strips its first and last characters for editing under
 * BreakdownFilter, then validates and rewraps the value when focus leaves. History is reloaded
 * from the DAO on every resume into a spinner whose first entry is a placeholder, and choosing any
 * later entry fills both fields.
 */
package uk.me.peteharris.anagramshaker

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import db.PreviousWord
import dao.PreviousWordDao as PreviousWordsDao
import app.theme.ThemeDialogFragment

class MainActivity : BaseMainActivity(), AdapterView.OnItemSelectedListener {
    /**
     * Must be assigned before onResume runs, since onResume subscribes to getAll on it.
     */
    lateinit var previousWordsDao: PreviousWordsDao
    /**
     * Filled by loadHistory. Index 0 always holds the placeholder, which onItemSelected ignores.
     */
    lateinit var previousWordsAdapter: ArrayAdapter<PreviousWord>
    /**
     * Holds the history subscription from onResume. It is cleared in onPause, so list updates stop
     * while the screen is not in front.
     */
    private val subscriptions = CompositeDisposable()

    private val breakdownFilter: BreakdownFilter = BreakdownFilter()


    companion object Filters {
        // Drops every non-letter. A SpannableStringBuilder source is edited in place, walking from
        // end to start so that each deletion leaves the indices still to be checked unchanged; any
        // other source is copied letter by letter, so "a1b" becomes "ab". It never returns null,
        // so the source is replaced even when nothing was removed.
        private class LetterOnlyFilter : InputFilter {
            override fun filter(
                source: CharSequence,
                start: Int,
                end: Int,
                dest: Spanned,
                dstart: Int,
                dend: Int
            ): CharSequence {
                if (source is SpannableStringBuilder) {
                    for (i in end - 1 downTo start) {
                        val c = source[i]
                        if (!c.isLetter()) {
                            source.delete(i, i + 1)
                        }
                    }
                    return source
                } else {
                    val sb = StringBuilder()
                    for (i in start until end) {
                        val c = source[i]
                        if (c.isLetter()) {
                            sb.append(c)
                        }
                    }
                    return sb.toString()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        findViewById<Button>(ViewIds.submitButton).isEnabled = false

        val activity = this
        findViewById<Button>(ViewIds.submitButton).setOnClickListener { v -> onSubmitClick(activity, v) }
        findViewById<ImageButton>(ViewIds.clearButton).setOnClickListener { v -> clearInput(activity, v) }
        // AllCaps runs before LetterOnlyFilter, so letters reach the field upper-cased and
        // everything else is removed.
        findViewById<EditText>(ViewIds.letters).filters =
            arrayOf<InputFilter>(InputFilter.AllCaps(), Filters.LetterOnlyFilter())
        findViewById<EditText>(ViewIds.letters).setOnEditorActionListener { v, actionId, event ->
            onEditorAction(
                activity,
                v,
                actionId,
                event
            )
        }
        findViewById<EditText>(ViewIds.letters).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                updateSubmitEnabled()
                // This second assignment is the one that sticks, so after an edit Submit is
                // enabled exactly when the letters are non-empty.
                findViewById<Button>(ViewIds.submitButton).isEnabled = !TextUtils.isEmpty(s)
                // Any edit to the letters replaces the breakdown with the letter count formatted
                // through letters_count. The code that reads this field back while unfocused drops
                // its first and last characters.
                findViewById<EditText>(ViewIds.breakdown).setText(
                    getString(R.string.letters_count, s.length.toString())
                )
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        }
        )

        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // Focus changes switch the breakdown field between its wrapped display form and its bare
        // editable form.
        findViewById<EditText>(ViewIds.breakdown).onFocusChangeListener =
            View.OnFocusChangeListener { view, hasFocus ->
                onBreakdownFocusChanged(
                    activity,
                    imm,
                    view,
                    hasFocus
                )
            }
        setupSpinner()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)

        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // Position 0 is the placeholder inserted by loadHistory, so selecting it neither fills the
        // fields nor logs.
        if (position <= 0) {
            return
        }

        val word = previousWordsAdapter.getItem(position)!!

        Log.d("spinner", "item " + word.characters + " selected")

        findViewById<EditText>(ViewIds.letters).setText(word.characters)
        // Wraps the stored breakdown in parentheses, the form whose first and last characters
        // submitLetters strips when the field is unfocused.
        findViewById<EditText>(ViewIds.breakdown).setText("(" + word.breakdown + ")")
    }

    override fun onNothingSelected(view: AdapterView<*>?) {
        Log.d("spinner", "Nothing selected")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.

        return when (item.itemId) {
            R.id.action_clear -> {
                clearHistory()
                true
            }
            R.id.action_change_theme -> {
                showThemeDialog()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        subscriptions.clear()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        val activity = this

        // Runs on every resume, so the spinner is repopulated after returning from
        // AnagramActivity. The query runs on io and loadHistory runs on the main thread.
        val s = previousWordsDao
            .getAll()
            .subscribeOn(Schedulers.io()) //subscribe to the db on a background thread
            .observeOn(AndroidSchedulers.mainThread()) //then observe the results on the ui thread
            .subscribe { list  -> loadHistory(activity, list) }
        subscriptions.add(s)
        val textView = findViewById<EditText>(ViewIds.letters)
        textView.requestFocus()
    }

    private fun showThemeDialog() {
        val themeDialogFragment = ThemeDialogFragment()
        themeDialogFragment.show(supportFragmentManager, null)
    }

    private fun clearHistory() {
        // Fire-and-forget delete on io. Nothing in this method reloads the spinner.
        previousWordsDao
            .clear()
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    private fun submitLetters() {
        val breakdownEditText: EditText = findViewById(ViewIds.breakdown)

        // A focused field holds the bare breakdown, while an unfocused one holds the wrapped form,
        // so its first and last characters are dropped: "(3,4)" gives "3,4".
        val breakdown = if (breakdownEditText.isFocused) {
            breakdownEditText.text
        } else {
            breakdownEditText.text.subSequence(1, breakdownEditText.text.length - 1)
        }.toString()

        // WordsChecker judges the breakdown against the letter count. Only a valid pair is saved
        // and opened; otherwise a dialog is shown.
        val wordsChecker = WordsChecker()
        val valid =
            wordsChecker.isValid(findViewById<EditText>(ViewIds.letters).text.length, breakdown)

        if (valid) {
            saveAndOpen(findViewById<EditText>(ViewIds.letters).text.toString(), breakdown)
        } else {
            showInvalidBreakdownDialog()
        }
    }

    private fun saveAndOpen(letters: String, breakdown: String) {
        val timeInMillis = System.currentTimeMillis()

        val entity: PreviousWord = PreviousWord(letters, breakdown, timeInMillis)
        // The insert is not awaited, so AnagramActivity can start before the row is written.
        previousWordsDao.insert(entity).subscribeOn(Schedulers.io()) //on a background thread
            .subscribe() //don't observe any results

        //Start the game activity
        val intent = AnagramActivity.IntentFactory.createIntent(this, letters, breakdown)
        startActivity(intent)
    }

    private fun onSubmitClick(activity: MainActivity, v: View) {
        activity.submitLetters()
    }

    private fun clearInput(activity: MainActivity, v: View) {
        val text: Editable = activity.findViewById<EditText>(ViewIds.letters).text
        text.clear()
    }

    private fun onEditorAction(
        activity: MainActivity, v: TextView,
        actionId: Int, event: KeyEvent?
    ): Boolean {
        // Done submits directly. IME_NULL comes from an Enter key, which sends both a down and an
        // up event, so only the down event submits and a single press does not submit twice.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.submitLetters()
        } else if (actionId == EditorInfo.IME_NULL) {
            if (event?.action == KeyEvent.ACTION_DOWN) {
                activity.submitLetters()
            }
        }
        // Return true to consume the event
        // ourselves.
        return true
    }

    private fun onBreakdownFocusChanged(
        activity: MainActivity,
        imm: InputMethodManager,
        view: View?,
        hasFocus: Boolean
    ) {

        // On focus the wrapper characters are removed, the text is selected so it can be
        // overwritten, and any error is cleared. BreakdownFilter is installed only now, since the
        // wrapped form contains characters it would reject.
        if (hasFocus) {
            val text: CharSequence =
                activity.findViewById<EditText>(ViewIds.breakdown).text
                    .subSequence(
                        1,
                        activity.findViewById<EditText>(ViewIds.breakdown).text.length - 1
                    )
            activity.findViewById<EditText>(ViewIds.breakdown).setText(text)
            activity.findViewById<EditText>(ViewIds.breakdown).selectAll()
            activity.findViewById<EditText>(ViewIds.breakdown).error = null
            activity.findViewById<EditText>(ViewIds.breakdown).filters = arrayOf(activity.breakdownFilter)
            imm.showSoftInput(activity.findViewById<EditText>(ViewIds.breakdown), InputMethodManager.SHOW_IMPLICIT)
        } else {
            // Filters are removed before the wrapped text is written back, so the wrapper
            // characters are kept.
            activity.findViewById<EditText>(ViewIds.breakdown).filters = arrayOf()
            val stringWithValidCharsOnly =
                activity.findViewById<EditText>(ViewIds.breakdown).text.toString()


            var breakdown = stringWithValidCharsOnly

            val wordsChecker = WordsChecker()
            val valid = wordsChecker.isValid(
                activity.findViewById<EditText>(ViewIds.letters).text.length,
                breakdown
            )
            // An invalid breakdown falls back to one word using all the letters: with 7 letters
            // the breakdown becomes "7".
            if (!valid) {
                Toast.makeText(activity, "Format string not valid", Toast.LENGTH_SHORT).show()
                breakdown = activity.findViewById<EditText>(ViewIds.letters).length().toString()
            }

            activity.findViewById<EditText>(ViewIds.breakdown).setText(
                activity.getString(
                    R.string.letters_count,
                    breakdown
                )
            )

            // Recomputes Submit from the letters and the breakdown field's error.
            activity.updateSubmitEnabled()
        }
    }


    private fun loadHistory(activity: MainActivity, list: List<PreviousWord>) {
        // The placeholder, with an empty breakdown and zero time, goes first so that index 0 is
        // never a real entry. The adapter is cleared before refilling, so entries are not
        // duplicated across resumes.
        val modifiableList: MutableList<PreviousWord> = list.toMutableList()
        modifiableList.add(
            0, PreviousWord("Previous entries", "", 0)

        )
        val words = modifiableList.toList()
        activity.previousWordsAdapter.clear()
        activity.previousWordsAdapter.addAll(words)
    }

    private fun updateSubmitEnabled() {
        // Enabled only when letters exist and the breakdown field shows no error.
        findViewById<Button>(ViewIds.submitButton).isEnabled =
            findViewById<EditText>(ViewIds.letters).text.isNotEmpty() && (findViewById<EditText>(ViewIds.breakdown).error == null)
    }

    private fun setupSpinner() {
        // ArrayAdapter shows each PreviousWord through its toString.
        previousWordsAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item)
        previousWordsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<Spinner>(ViewIds.previousWordsSpinner).adapter = previousWordsAdapter
        // With this activity as listener, onItemSelected fills the letters and breakdown fields
        // from the chosen entry.
        findViewById<Spinner>(ViewIds.previousWordsSpinner).onItemSelectedListener = this
    }

    private fun showInvalidBreakdownDialog() {
        val activity: MainActivity = this
        AlertDialog.Builder(this)
            .setTitle("Invalid breakdown")
            .setMessage("Breakdown doesn't match the number of letters specified")
            .setPositiveButton("OK") { dialogInterface: DialogInterface, i: Int ->
                onDialogOk(
                    activity,
                    dialogInterface,
                    i
                )
            }
            .show()
    }

    private fun onDialogOk(activity: MainActivity, dialogInterface: DialogInterface, i: Int) {
        // Moving focus to the breakdown field triggers onBreakdownFocusChanged, which unwraps the
        // breakdown so it can be corrected.
        activity.findViewById<EditText>(ViewIds.breakdown).requestFocus()
    }
}
