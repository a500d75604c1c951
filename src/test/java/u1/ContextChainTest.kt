/*
 * Tests ContextChain with three named elements, where a and c share a key. This shows how lookups,
 * folding, key removal and equality behave when a key is shadowed.
 */
package u1

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Test
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class ContextChainTest {
    private class Named(key: CoroutineContext.Key<Named>, val name: String) : AbstractCoroutineContextElement(key) {
        override fun toString() = name
    }

    private val first = object : CoroutineContext.Key<Named> {}
    private val second = object : CoroutineContext.Key<Named> {}
    private val absent = object : CoroutineContext.Key<Named> {}
    private val a = Named(first, "a")
    private val b = Named(second, "b")
    private val c = Named(first, "c")

    @Test
    fun chainGetFoldAndToString() {
        val chain = ContextChain(ContextChain(a, b), c)
        // c is outermost, so it shadows a under the shared key.
        assertSame(c, chain[first])
        assertSame(b, chain[second])
        assertEquals(null, chain[absent])
        // fold visits the innermost element first, giving a, b, c.
        assertEquals("abc", chain.fold("") { acc, e -> acc + e })
        assertEquals("[a, b, c]", chain.toString())
    }

    @Test
    fun minusKeyDropsOnlyTheOutermostMatch() {
        val chain = ContextChain(ContextChain(a, b), c)
        // Removing first drops the outer c and returns the left side whole, so a remains.
        assertEquals("[a, b]", chain.minusKey(first).toString())
        // Removing b rebuilds the chain from a and c.
        assertEquals("[a, c]", chain.minusKey(second).toString())
        assertSame(chain, chain.minusKey(absent))
        // When one element remains, it is returned alone rather than in a chain.
        assertSame(b, ContextChain(a, b).minusKey(first))
    }

    @Test
    fun equalsIgnoresOrderButNotContent() {
        assertEquals(ContextChain(a, b), ContextChain(b, a))
        // The hash is a sum, so swapping the two elements keeps it.
        assertEquals(ContextChain(a, b).hashCode(), ContextChain(b, a).hashCode())
        assertNotEquals(ContextChain(a, b), ContextChain(c, b))
        // Three elements against two are unequal, even though every element of the shorter chain
        // is found in the longer one.
        assertNotEquals(ContextChain(a, b), ContextChain(ContextChain(a, b), Named(absent, "d")))
    }
}
