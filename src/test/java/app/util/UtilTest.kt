/*
 * Tests three helpers. The first is an error collector that merges added exceptions into a
 * CompositeException and refuses more once drained. The second is the asRuntime conversion. The
 * third is a hash set whose toArray exposes its whole slot array, nulls included.
 */
package app.util

import io.reactivex.rxjava3.exceptions.CompositeException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import java.io.IOException

class UtilTest {
    @Test
    fun errorCollectorCombinesThenCloses() {
        val collector = ErrorCollector()
        val first = IOException("a")
        val second = IllegalStateException("b")
        assertTrue(collector.addException(first))
        assertTrue(collector.addException(second))
        // The exceptions come back in the order they were added.
        assertEquals(listOf(first, second), (collector.getAndClear() as CompositeException).exceptions)
        // After getAndClear the collector is closed: adds return false, and later drains yield
        // SENTINEL.
        assertFalse(collector.addException(IOException("late")))
        assertSame(ErrorCollectors.SENTINEL, collector.getAndClear())
    }

    @Test
    fun errorCollectorKeepsErrorsFromSeveralThreads() {
        val collector = ErrorCollector()
        val threads = (0 until 4).map { t ->
            Thread { repeat(50) { collector.addException(IOException("$t-$it")) } }
        }
        threads.forEach { it.start() }
        threads.forEach { it.join() }
        // 4 threads times 50 adds makes 200, so none may be lost when adds run concurrently.
        assertEquals(200, (collector.getAndClear() as CompositeException).exceptions.size)
    }

    @Test
    fun asRuntimeWrapsOnlyCheckedThrowables() {
        val runtime = IllegalStateException()
        // Runtime exceptions come back as they are, checked ones come back wrapped as the cause,
        // and Errors are thrown.
        assertSame(runtime, ErrorCollectors.asRuntime(runtime))
        val checked = IOException()
        assertSame(checked, ErrorCollectors.asRuntime(checked).cause)
        try {
            ErrorCollectors.asRuntime(OutOfMemoryError())
            fail()
        } catch (expected: OutOfMemoryError) {
        }
    }

    /**
     * Keys with the same hash but different ids collide while staying unequal.
     */
    private class Key(val hash: Int, val id: Int) {
        override fun hashCode() = hash
        override fun equals(other: Any?) = other is Key && other.hash == hash && other.id == id
    }

    @Test
    fun objectHashSetAddsUniqueAndGrows() {
        val set = ObjectHashSet<String>()
        assertTrue(set.add("a"))
        assertFalse(set.add("a"))
        // The set starts with 16 slots.
        assertEquals(16, set.toArray().size)
        (1..11).forEach { set.add("k$it") }
        // "a" plus eleven more makes 12 elements, which takes the table from 16 to 32 slots.
        assertEquals(32, set.toArray().size)
        (1..11).forEach { assertFalse(set.add("k$it")) }
        assertEquals(12, set.toArray().count { it != null })
    }

    @Test
    fun objectHashSetRemoveKeepsProbeRunFindable() {
        val set = ObjectHashSet<Key>()
        // All four keys hash to 7, so they fill one run of neighbouring slots.
        val keys = (0 until 4).map { Key(7, it) }
        keys.forEach { set.add(it) }
        assertTrue(set.remove(keys[1]))
        assertFalse(set.remove(keys[1]))
        // After keys[1] is removed from the middle of the run, keys[2] and keys[3] must still be
        // found, so add returns false.
        assertFalse(set.add(keys[2]))
        assertFalse(set.add(keys[3]))
        assertTrue(set.remove(keys[3]))
        assertEquals(listOf(keys[0], keys[2]), set.toArray().filterNotNull())
    }
}
