/*
 * Exercises the Room-backed DAO through the application's database under Robolectric, blocking on
 * each Rx call after moving it to the io scheduler. Covers getAll emitting again after writes,
 * insert leaving a stored row alone, update, and opening a version-one file.
 */
package dao

import android.database.sqlite.SQLiteDatabase
import db.PreviousWord
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import uk.me.peteharris.anagramshaker.AnagramApplication

@RunWith(RobolectricTestRunner::class)
class PreviousWordDaoTest {
    private val app = RuntimeEnvironment.getApplication() as AnagramApplication
    private val dao = app.database.dao

    /**
     * subscribeOn moves the database work to the io scheduler, off the test thread.
     */
    private fun run(work: io.reactivex.rxjava3.core.Completable) = work.subscribeOn(Schedulers.io()).blockingAwait()

    private fun find(breakdown: String, letters: String) = dao.find(breakdown, letters).subscribeOn(Schedulers.io()).blockingGet()!!

    @Test
    fun getAllFollowsInsertsAndClear() {
        val rows = dao.all.subscribeOn(Schedulers.io()).test()
        // The first emission is the result of the initial query.
        rows.awaitCount(1)
        run(dao.insert(PreviousWord("AB", "2", 1)))
        run(dao.insert(PreviousWord("CD", "1,1", 2)))
        // Three lists: the initial one plus one after each insert.
        rows.awaitCount(3)
        // Newest first: CD (date 2) comes before AB (date 1), and toString adds the breakdown in
        // brackets.
        assertEquals("[CD (1,1), AB (2)]", rows.values().last().toString())
        run(dao.clear())
        rows.awaitCount(4)
        assertEquals(emptyList<PreviousWord>(), rows.values().last())
        rows.cancel()
    }

    @Test
    fun insertKeepsSavedBoardAndUpdateWritesIt() {
        run(dao.insert(PreviousWord("AB", "2", 1)))
        run(dao.update(PreviousWord("AB", "2", 5, "BA", "B ")))
        // This insert conflicts with the stored row and is ignored, so date 5 and the saved board
        // remain.
        run(dao.insert(PreviousWord("AB", "2", 9)))
        val row = find("2", "AB")
        assertEquals(listOf<Any?>(5L, "BA", "B "), listOf(row.date, row.positions, row.lockedLetters))
        // The same letters with another breakdown find nothing; the empty Maybe gives null from
        // blockingGet.
        assertEquals(null, dao.find("1,1", "AB").subscribeOn(Schedulers.io()).blockingGet())
    }

    @Test
    fun versionOneFileKeepsItsRows() {
        val file = app.getDatabasePath("database-name")
        file.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            // Builds the older schema by hand, without the positions and locked columns.
            it.execSQL("CREATE TABLE `previous_word` (`word` TEXT NOT NULL, `breakdown` TEXT NOT NULL, `date` INTEGER NOT NULL, PRIMARY KEY(`word`, `breakdown`))")
            it.execSQL("INSERT INTO `previous_word` VALUES ('AB', '2', 3)")
            // Marked as version 1, so Room must upgrade the file on open and keep its row.
            it.version = 1
        }
        // The application built the database with buildDatabase; it opens on first use.
        val row = find("2", "AB")
        // The columns added by the upgrade read back as null.
        assertEquals(listOf<Any?>("AB", 3L, null, null), listOf(row.characters, row.date, row.positions, row.lockedLetters))
    }
}
