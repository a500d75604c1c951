package u1

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Each c_2 holds one element on the right and the rest of the chain on the left; the innermost
 * left side is not a c_2.
 */
class c_2(left: CoroutineContext, element: CoroutineContext.Element) : CoroutineContext, Serializable {
    private val e: CoroutineContext = left
    private val f: CoroutineContext.Element = element

    private fun a(element: CoroutineContext.Element): Boolean = (this[element.key] == element)

    // Number of elements in this chain.
    private fun c(): Int {
        var chain: c_2 = this
        // Starts at 2 because the innermost pair counts the element plus its non-c_2 left side.
        // For example, c_2(c_2(x, a), b) counts 3.
        var i = 2
        while (true) {
            val rest = chain.e
            if (rest !is c_2) {
                break
            }
            chain = rest
            ++i
        }
        return i
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // The size check comes first, so containment in one direction is enough; a longer chain
        // cannot match by containment alone.
        if (other !is c_2 || other.c() != c() || !other.b(this)) {
            return false
        }
        return true
    }

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R {
        // The left side is folded first, so elements are visited from innermost to outermost.
        return operation(e.fold(initial, operation), f)
    }

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        var chain: c_2 = this
        while (true) {
            // Checks this element before moving left, so the outermost match wins.
            val found = chain.f[key]
            if (found != null) {
                return found
            }
            val rest = chain.e
            if (rest !is c_2) {
                return rest[key]
            }
            chain = rest
        }
    }

    override fun hashCode(): Int {
        return e.hashCode() + f.hashCode()
    }

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        // Once this element matches the key, the left side is returned whole and is not searched
        // further.
        if (f[key] != null) {
            return e
        }
        val remaining = e.minusKey(key)
        // Returns the same instance when nothing was removed. When the rest becomes EmptyCoroutineContext, the
        // element stands alone.
        return if (remaining === e) this
        else if (remaining === EmptyCoroutineContext) f
        else c_2(remaining, f)
    }

    // True when every element of the given chain is also found in this one.
    private fun b(other: c_2): Boolean {
        var chain = other
        while (a(chain.f)) {
            val rest = chain.e
            if (rest !is c_2) {
                // The tail of a chain is treated as an element; a tail of another type throws
                // ClassCastException.
                return a(rest as CoroutineContext.Element)
            }
            chain = rest
        }
        return false
    }

    override fun toString(): String {
        return "[" + fold("") { acc, element ->
            if (acc.isEmpty()) element.toString() else "$acc, $element"
        } + "]"
    }

}
