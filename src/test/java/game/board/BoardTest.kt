/*
 * Checks Board built from the letters ABCDE and breakdown 3,2, with optional saved letters and
 * anchors. Covers creating slots, restoring a saved board, the solution string, layout positions,
 * scattering and locking.
 */
package game.board

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class BoardTest {
    /**
     * Positions become whole tenths, so floats compare exactly: 3.2 becomes 32.
     */
    private fun tenths(f: Float) = Math.round(f * 10)

    // Kotlin reads Board.Companion as the nested class, so the static field is fetched.
    private val boards = Board::class.java.getField("Companion").get(null) as Board.Companion

    /**
     * The saved letters and anchors give one character per slot, with a space for an empty or
     * unanchored slot.
     */
    private fun create(letters: String?, anchors: String?) = boards.create("ABCDE", "3,2", letters, anchors)

    @Test
    fun createsSlotsAndLooseTilesFromBreakdown() {
        val board = create(null, null)
        // 3,2 marks index 2, the last letter of the first word; the last slot is not marked.
        assertEquals(listOf(false, false, true, false, false), board.slots.map { it.isWordEnd })
        assertEquals("ABCDE", board.tiles.joinToString("") { it.letter })
        assertTrue(board.tiles.all { it.slot == null })
        assertEquals("     ", board.enteredText)
        val dashed = boards.create("ABCDE", "2-2,1", null, null)
        // A dash also ends a word: 2-2,1 marks indexes 1 and 3.
        assertEquals(listOf(false, true, false, true, false), dashed.slots.map { it.isWordEnd })
    }

    @Test
    fun createRestoresSavedLettersAndAnchors() {
        val board = create("CA  E", "C    ")
        assertEquals("CA  E", board.enteredText)
        assertEquals("C    ", board.wordText)
        // The saved C in slot 0 is linked to tiles[2], the C tile, in both directions.
        assertSame(board.slots[0], board.tiles[2].slot)
        assertSame(board.tiles[2], board.slots[0].tile)
        assertTrue(board.slots[0].isLocked)
        assertFalse(board.slots[1].isLocked)
    }

    @Test(expected = IllegalArgumentException::class)
    fun savedLettersMustMatchTheTiles() {
        // Three saved letters for five tiles are rejected with IllegalArgumentException.
        create("CAB", "   ")
    }

    @Test
    fun solutionOnlyWhenEveryTileIsPlaced() {
        assertNull(create("ABCD ", "     ").solution)
        // With every slot filled, a space is added after each word end, giving ABC DE; one empty
        // slot gives null.
        assertEquals("ABC DE", create("ABCDE", "     ").solution)
    }

    @Test
    fun layoutWrapsWordsAndRowsOfLooseTiles() {
        val board = create("AB   ", "     ")
        board.layoutBoard(4F, 10F)
        // With first argument 4, DE no longer fits after ABC and wraps to y 1.2, while the placed
        // A and B sit on their slots and the loose C, D and E go to y 2.7.
        assertEquals(listOf(0 to 0, 10 to 0, 20 to 0, 0 to 12, 10 to 12), board.slots.map { tenths(it.x) to tenths(it.y) })
        assertEquals(listOf(0 to 0, 10 to 0, 0 to 27, 10 to 27, 20 to 27), board.tiles.map { tenths(it.x) to tenths(it.y) })
        board.layoutBoard(10F, 10F)
        // With 10 there is room, so slot 3 stays on row 0 at x 3.2.
        assertEquals(32 to 0, tenths(board.slots[3].x) to tenths(board.slots[3].y))
    }

    @Test
    fun scatterMovesOnlyLooseTilesBelowTheSlots() {
        val board = create("AB   ", "     ")
        board.layoutBoard(6F, 10F)
        // Scattering is random, so it runs 20 times; placed tile 0 must not move, and loose tiles
        // stay within x 0 to 5 and y 1.5 to 9.
        repeat(20) {
            board.scatterTiles()
            assertEquals(0F to 0F, board.tiles[0].x to board.tiles[0].y)
            for (tile in board.tiles.drop(2)) {
                assertTrue(tile.x in 0F..5F && tile.y in 1.5F..9F)
            }
        }
    }

    @Test
    fun lockKeepsPlacedTilesInPlace() {
        val board = create("AB   ", "     ")
        board.layoutBoard(10F, 10F)
        board.setLocked(true)
        // Only the two filled slots are locked.
        assertEquals(listOf(true, true, false, false, false), board.slots.map { it.isLocked })
        assertTrue(board.slots[0].isHighlighted)
        board.pickUpAt(0, 0.5F, 0.5F)
        board.tapTile(1.5F, 0.5F)
        // Picking up from a locked slot and tapping a tile leave the entered letters unchanged.
        assertEquals("AB   ", board.enteredText)
        board.setLocked(false)
        assertFalse(board.hasLockedSlots())
        board.pickUpAt(0, 0.5F, 0.5F)
        // After unlocking, the same pickup takes A out of slot 0 and marks it picked up.
        assertEquals(" B   ", board.enteredText)
        assertTrue(board.tiles[0].isPickedUp)
    }
}
