/*
 * Robolectric tests of AnagramView2. Synthetic multi-touch events drag and double-tap tiles, and a
 * saved state goes through a Parcel. Coordinates are given in board units and scaled to pixels in
 * touch(). The restore test checks that the board comes back as an equal but separate object that
 * still reports completion.
 */
package uk.me.peteharris.anagramshaker.board

import android.util.SparseArray
import android.view.MotionEvent
import android.view.MotionEvent.PointerCoords
import android.view.MotionEvent.PointerProperties
import android.os.Parcel
import android.os.Parcelable
import game.board.Board
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AnagramView2Test {
    // At mdpi one 48 px tile is one board unit.
    private fun view(letters: String = "ABC", breakdown: String = "3") = AnagramView2(RuntimeEnvironment.getApplication(), null).apply {
        // Hierarchy state is saved only for views with an id, and the restored view reuses id 7 so
        // that the state matches.
        id = 7
        newGame(letters, breakdown, null, null)
        layout(0, 0, 480, 480)
    }

    private fun touch(view: AnagramView2, time: Long, action: Int, vararg points: Pair<Float, Float>) {
        val properties = points.indices.map { PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        // Board units are converted to pixels at 48 px per unit.
        val coords = points.map { (x, y) -> PointerCoords().apply { this.x = x * 48; this.y = y * 48 } }
        // The event time comes from the caller, so the gaps between taps are controlled, and every
        // gesture has down time 0.
        view.onTouchEvent(MotionEvent.obtain(0, time, action, points.size, properties.toTypedArray(), coords.toTypedArray(), 0, 0, 1F, 1F, 0, 0, 0, 0))
    }

    /**
     * Tile x and y are the tile's top-left corner, and adding 0.5 gives the centre of the one-unit
     * tile.
     */
    private fun centre(view: AnagramView2, i: Int) = AnagramView2.getBoard(view).tiles[i].let { it.x + 0.5F to it.y + 0.5F }

    @Test
    fun twoPointersDragTilesAndOnlyOneTakesASlot() {
        val view = view()
        val first = centre(view, 0)
        val second = centre(view, 1)
        touch(view, 0, MotionEvent.ACTION_DOWN, first)
        // The pointer index 1 is shifted into the action, so this event reports the second finger
        // landing on tile B.
        touch(view, 10, MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), first, second)
        assertTrue(AnagramView2.getBoard(view).tiles[1].isPickedUp)
        touch(view, 20, MotionEvent.ACTION_MOVE, 1.1F to 0.6F, 1.2F to 0.4F)
        touch(view, 30, MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 1.1F to 0.6F, 1.2F to 0.4F)
        touch(view, 40, MotionEvent.ACTION_UP, 1.1F to 0.6F)
        // Both tiles end near the same spot, yet only B takes a slot and A is left with none.
        assertEquals(" B ", view.positions)
        assertEquals(null, AnagramView2.getBoard(view).tiles[0].slot)
    }

    @Test
    fun doubleTapSendsTileToFirstFreeSlot() {
        val view = view()
        val tile = centre(view, 2)
        touch(view, 0, MotionEvent.ACTION_DOWN, tile)
        touch(view, 10, MotionEvent.ACTION_UP, tile)
        // A second tap 100 ms after the first is handled as a double tap.
        touch(view, 100, MotionEvent.ACTION_DOWN, tile)
        touch(view, 110, MotionEvent.ACTION_UP, tile)
        // C jumps to the first free slot, which here is slot 0.
        assertEquals("C  ", view.positions)
    }

    @Test
    fun savedStateKeepsBoardAndListener() {
        val view = view("AB", "2")
        AnagramView2.getBoard(view).tapTile(centre(view, 0).first, centre(view, 0).second)
        val state = SparseArray<Parcelable>()
        view.saveHierarchyState(state)
        val parcel = Parcel.obtain()
        // Writing to and reading from the Parcel means the restored board must be rebuilt, so it
        // is equal to the original but not the same object.
        parcel.writeSparseArray(state as SparseArray<Any>)
        parcel.setDataPosition(0)
        val restored = AnagramView2(RuntimeEnvironment.getApplication(), null).apply { id = 7 }
        val completions = mutableListOf<Boolean>()
        // The listener is set before restore and must survive it. Tapping B after A then completes
        // "AB" and reports true exactly once.
        restored.setListener(Board.CompletionListener { completions += it })
        restored.restoreHierarchyState(parcel.readSparseArray<Parcelable>(javaClass.classLoader))
        assertNotSame(AnagramView2.getBoard(view), AnagramView2.getBoard(restored))
        assertEquals(AnagramView2.getBoard(view), AnagramView2.getBoard(restored))
        AnagramView2.getBoard(restored).tapTile(centre(restored, 1).first, centre(restored, 1).second)
        assertEquals(listOf(true), completions)
        assertEquals("AB", restored.positionsWithSpaces)
    }
}
