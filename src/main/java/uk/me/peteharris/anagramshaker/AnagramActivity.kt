/*
 * Shows one anagram puzzle on an AnagramView2 board, identified by the letters and breakdown
 * strings passed in its launching intent. On a fresh start it looks up the saved PreviousWord for
 * that pair on a background thread and replays its positions and locked letters onto the board. On
 * every pause it writes the board's current state back with a new timestamp. The options menu is
 * rebuilt whenever the board reports a completion change or the lock is toggled, so its items
 * follow the solved and locked state. The board listener is attached in onStart and removed in
 * onStop.
 */
package uk.me.peteharris.anagramshaker

import android.app.SearchManager
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.core.app.NavUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import db.PreviousWord
import dao.PreviousWordDao as PreviousWordsDao
import game.board.Board
import timber.log.Timber
import uk.me.peteharris.anagramshaker.board.AnagramView2

class AnagramActivity : BaseAnagramActivity(), Board.CompletionListener {
    companion object IntentFactory {
        /**
         * Runs on the main thread with the result of the lookup in onCreate. newGame restores the
         * stored positions and locked letters, then reset is called on the same board, as the
         * Shuffle menu item also does.
         */
        private fun showResult(activity: AnagramActivity, previousWord: PreviousWord) {
            val anagramView2 = activity.findViewById<AnagramView2>(ViewIds.anagramView)
            anagramView2.newGame(activity.characters, activity.breakdown, previousWord.positions, previousWord.lockedLetters)
            anagramView2.reset()
        }

        /**
         * The extra keys here must match the ones onCreate reads, or onCreate throws for a missing
         * breakdown or missing characters.
         */
        fun createIntent(context: Context, characters: String, breakdown: String): Intent {
            val intent = Intent(context, AnagramActivity::class.java)
            intent.putExtra("com.example.anagramshaker.EXTRA_CHARACTERS", characters)
            intent.putExtra("com.example.anagramshaker.EXTRA_BREAKDOWN", breakdown)
            return intent
        }
    }

    /**
     * Holds the pending lookup from onCreate. It is cleared in onDestroy, so the lookup is
     * disposed and showResult does not run after the activity is destroyed.
     */
    private val subscriptions = CompositeDisposable()
    private lateinit var breakdown: String
    private lateinit var characters: String
    /**
     * Must be assigned before onCreate or onPause run; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var previousWordsDao: PreviousWordsDao

    private fun copyToClipboard(wordsSolutionString: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("anagram", wordsSolutionString)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(this, getString(R.string.clipboard_copy), Toast.LENGTH_SHORT).show()
    }

    /**
     * If no installed app handles ACTION_WEB_SEARCH, the failure is only logged and the user sees
     * nothing.
     */
    private fun webSearch(query: String) {
        val webSearchIntent = Intent(Intent.ACTION_WEB_SEARCH)
        webSearchIntent.putExtra(SearchManager.QUERY, query)
        try {
            startActivity(webSearchIntent)
        } catch (anf: ActivityNotFoundException) {
            Timber.e(anf, "Cannot launch a search activity")
        }
    }

    /**
     * Rebuilds the menu when the board's completion changes, so Copy and Search show once solved.
     */
    override fun onCompletionChanged(complete: Boolean) {
        invalidateOptionsMenu()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_anagram)

        val actionBar = supportActionBar

        // The !! throws if the theme provides no action bar.
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        // Both extras are required, so a launch without non-null strings for them, as createIntent
        // supplies, fails here.
        breakdown = intent.getStringExtra("com.example.anagramshaker.EXTRA_BREAKDOWN") ?: throw Exception("Breakdown missing")
        characters = intent.getStringExtra("com.example.anagramshaker.EXTRA_CHARACTERS") ?: throw Exception("Characters missing")

        Timber.d("Looking up %s %s", breakdown, characters)

        val activity: AnagramActivity = this

        // Only a fresh start loads the saved word; after recreation the stored state is not
        // fetched again here.
        if (savedInstanceState == null) {
            // subscribeOn puts the database query on the io scheduler wherever it sits in the
            // chain, and observeOn delivers the PreviousWord to showResult on the main thread.
            val subscription = previousWordsDao
                .find(breakdown, characters)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe { previousWord -> showResult(activity, previousWord) }

            subscriptions.add(subscription)
        }

    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)

        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.anagram, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        subscriptions.clear()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.

        return when (item.itemId) {
            android.R.id.home -> {
                // The !! throws if no parent activity is declared. CLEAR_TOP with SINGLE_TOP
                // returns to an existing parent instance instead of stacking a new one, and finish
                // removes this screen.
                val upIntent = NavUtils.getParentActivityIntent(this)!!
                upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(upIntent)
                finish()
                true
            }
            R.id.action_shuffle -> {
                val anagramView2 = findViewById<AnagramView2>(ViewIds.anagramView)
                anagramView2.reset()
                true
            }
            R.id.action_lock -> {
                val anagramView2 = findViewById<AnagramView2>(ViewIds.anagramView)
                // Invalidating the menu makes onPrepareOptionsMenu refresh the lock item's title
                // and icon for the new state.
                anagramView2.locked = !anagramView2.locked
                invalidateOptionsMenu()
                true
            }
            R.id.action_copy -> {
                val anagramView2 = findViewById<AnagramView2>(ViewIds.anagramView)
                // positionsWithSpaces can be null, and then Copy does nothing. The same holds for
                // Search below.
                val result = anagramView2.positionsWithSpaces
                if (result != null) copyToClipboard(result)
                true
            }
            R.id.action_search -> {
                val anagramView2 = findViewById<AnagramView2>(ViewIds.anagramView)
                val result = anagramView2.positionsWithSpaces
                if (result != null) webSearch(result)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        val anagramView2 = findViewById<AnagramView2>(ViewIds.anagramView)

        val positions = anagramView2.positions
        val lockedLetters = anagramView2.lockedLetters
        // Saves the board's arrangement and locks under the current time on every pause, so a
        // later lookup in onCreate can restore them. The update runs fire-and-forget on the io
        // scheduler, and nothing waits for or reports its result.
        val timeInMillis = System.currentTimeMillis()
        val anagramRun = PreviousWord(characters, breakdown, timeInMillis, positions, lockedLetters)
        previousWordsDao.update(anagramRun).subscribeOn(Schedulers.io()).subscribe()
        super.onPause()
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        super.onPrepareOptionsMenu(menu)

        // Lock title and icon follow the board's locked flag. Shuffle is hidden once the board is
        // solved, while Search and Copy appear only then. Each item is null-checked in case the
        // inflated menu lacks it.
        val lockItem = menu.findItem(R.id.action_lock)
        if (null != lockItem) {
            lockItem.setTitle(
                if (findViewById<AnagramView2>(ViewIds.anagramView).locked) R.string.lock
                else R.string.unlock
            )
            val iconId: Int = if (findViewById<AnagramView2>(ViewIds.anagramView).locked) R.drawable.ic_baseline_lock_24
            else R.drawable.ic_baseline_lock_open_24
            lockItem.setIcon(iconId)
        }
        val shuffleItem = menu.findItem(R.id.action_shuffle)
        if (null != shuffleItem) {
            shuffleItem.setVisible(!findViewById<AnagramView2>(ViewIds.anagramView).isSolved())
        }

        val searchItem = menu.findItem(R.id.action_search)
        if (null != searchItem) {
            searchItem.setVisible(findViewById<AnagramView2>(ViewIds.anagramView).isSolved())
        }

        val copyItem = menu.findItem(R.id.action_copy)
        if (null != copyItem) {
            copyItem.setVisible(findViewById<AnagramView2>(ViewIds.anagramView).isSolved())
        }

        return true
    }

    override fun onStart() {
        // Pairs with onStop: the board reports completion changes to this activity only while it
        // is started.
        super.onStart()
        val anagramView2 = findViewById<AnagramView2>(ViewIds.anagramView)
        anagramView2.setListener(this)
    }

    override fun onStop() {
        val anagramView2 = findViewById<AnagramView2>(ViewIds.anagramView)
        anagramView2.setListener(null)
        super.onStop()
    }
}
