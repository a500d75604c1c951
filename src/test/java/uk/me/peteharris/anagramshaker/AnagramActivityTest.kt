/*
 * Drives AnagramActivity under Robolectric for the letters AB with breakdown 1,1. Most tests first
 * store a row for that word in the application's database. Covers restoring a saved board and
 * toggling the lock from the menu, then shuffle, copy and web search once the board is solved.
 * Also covers the Up button and saving the board across recreation and pause. Before asserting on
 * the board, tests wait for it with waitUntil.
 */
package uk.me.peteharris.anagramshaker

import android.app.SearchManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.appcompat.widget.Toolbar
import db.PreviousWord
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import uk.me.peteharris.anagramshaker.board.AnagramView2

@RunWith(RobolectricTestRunner::class)
class AnagramActivityTest {
    private val app = RuntimeEnvironment.getApplication() as AnagramApplication
    private val dao = app.database.dao

    private fun save(word: PreviousWord) = dao.insert(word).subscribeOn(Schedulers.io()).blockingAwait()

    /**
     * setup takes the activity through create, start and resume, using an intent built for AB and
     * 1,1.
     */
    private fun controller() = Robolectric.buildActivity(AnagramActivity::class.java, AnagramActivity.IntentFactory.createIntent(app, "AB", "1,1")).setup()

    private fun AnagramActivity.view() = findViewById<AnagramView2>(ViewIds.anagramView)

    private fun AnagramActivity.menuItem(id: Int) = findViewById<Toolbar>(androidx.appcompat.R.id.action_bar).menu.findItem(id)

    private fun AnagramActivity.tapTile(i: Int) {
        val board = AnagramView2.getBoard(view())
        // Half a unit is added so the tap falls inside the tile rather than on its corner, as the
        // board tests also tap at .5.
        board.tapTile(board.tiles[i].x + 0.5F, board.tiles[i].y + 0.5F)
        waitUntil { true }
    }

    @Test
    fun restoresSavedBoardAndLocksFromMenu() {
        // The stored board has B in slot 0 and A in slot 1, with A's slot locked.
        save(PreviousWord("AB", "1,1", 1, "BA", " A"))
        val activity = controller().get()
        waitUntil { activity.view().positions == "BA" }
        assertEquals(" A", activity.view().lockedLetters)
        assertTrue(activity.view().locked)
        assertEquals(app.getString(R.string.lock), activity.menuItem(R.id.action_lock).title)
        shadowOf(activity).clickMenuItem(R.id.action_lock)
        // One click clears the view's locked flag and turns the title to unlock.
        waitUntil { activity.menuItem(R.id.action_lock).title == app.getString(R.string.unlock) }
        assertFalse(activity.view().locked)
        shadowOf(activity).clickMenuItem(R.id.action_lock)
        // A second click locks the whole filled board, so the locked letters become BA.
        assertEquals("BA", activity.view().lockedLetters)
    }

    @Test
    fun solvedBoardCopiesAndSearches() {
        save(PreviousWord("AB", "1,1", 1))
        val activity = controller().get()
        waitUntil { AnagramView2.getBoard(activity.view()) != null }
        assertTrue(activity.menuItem(R.id.action_shuffle).isVisible)
        val tiles = AnagramView2.getBoard(activity.view()).tiles
        val before = tiles.map { it.x to it.y }
        shadowOf(activity).clickMenuItem(R.id.action_shuffle)
        // Shuffle is shown while the board is unsolved, and it moves the loose tiles.
        assertNotEquals(before, tiles.map { it.x to it.y })
        activity.tapTile(0)
        activity.tapTile(1)
        // Placing both tiles solves the board, so shuffle is hidden and copy and search appear.
        assertFalse(activity.menuItem(R.id.action_shuffle).isVisible)
        assertTrue(activity.menuItem(R.id.action_copy).isVisible && activity.menuItem(R.id.action_search).isVisible)
        shadowOf(activity).clickMenuItem(R.id.action_copy)
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The solution puts a space between the two one-letter words: A B.
        assertEquals("A B", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(app.getString(R.string.clipboard_copy), ShadowToast.getTextOfLatestToast())
        shadowOf(activity).clickMenuItem(R.id.action_search)
        val search = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_WEB_SEARCH to "A B", search.action to search.getStringExtra(SearchManager.QUERY))
        // With activity checks on, starting an activity no app handles throws, so the second
        // search must log an error rather than crash.
        shadowOf(app).checkActivities(true)
        shadowOf(activity).clickMenuItem(R.id.action_search)
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("Cannot launch a search activity") })
    }

    @Test
    fun upReturnsToMainScreen() {
        val activity = controller().get()
        shadowOf(activity).clickMenuItem(android.R.id.home)
        val up = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, up.component!!.className)
        // Up starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
        assertTrue(up.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun leavingSavesBoardThatSurvivesRecreation() {
        save(PreviousWord("AB", "1,1", 1))
        val controller = controller()
        waitUntil { AnagramView2.getBoard(controller.get().view()) != null }
        controller.get().tapTile(1)
        // Recreation destroys and rebuilds the activity; B in slot 0 must survive as positions "B
        // ".
        controller.recreate()
        val activity = controller.get()
        assertEquals("B ", activity.view().positions)
        activity.tapTile(0)
        assertTrue(activity.menuItem(R.id.action_copy).isVisible)
        controller.pause()
        // Pausing stores the solved board, so the row's positions become BA once the write lands.
        waitUntil { dao.find("1,1", "AB").subscribeOn(Schedulers.io()).blockingGet()!!.positions == "BA" }
    }
}
