package u1

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key
import kotlin.coroutines.EmptyCoroutineContext

/**
 * One element on the right and the rest of the chain on the left; the innermost left side is not
 * a ContextChain.
 */
class ContextChain(private val left: CoroutineContext, private val element: Element) : CoroutineContext, Serializable {

    private fun contains(element: Element): Boolean = (this[element.key] == element)

    // Number of elements in this chain.
    private fun size(): Int {
        var chain = this
        // Starts at 2 because the innermost pair counts the element plus its left side.
        // For example, ContextChain(ContextChain(x, a), b) counts 3.
        var i = 2
        while (true) {
            val rest = chain.left
            if (rest !is ContextChain) {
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
        if (other !is ContextChain || other.size() != size() || !other.containsAll(this)) {
            return false
        }
        return true
    }

    override fun <R> fold(initial: R, operation: (R, Element) -> R): R {
        // The left side is folded first, so elements are visited from innermost to outermost.
        return operation(left.fold(initial, operation), element)
    }

    override fun <E : Element> get(key: Key<E>): E? {
        var chain = this
        while (true) {
            // Checks this element before moving left, so the outermost match wins.
            val found = chain.element[key]
            if (found != null) {
                return found
            }
            val rest = chain.left
            if (rest !is ContextChain) {
                return rest[key]
            }
            chain = rest
        }
    }

    override fun hashCode(): Int {
        return left.hashCode() + element.hashCode()
    }

    override fun minusKey(key: Key<*>): CoroutineContext {
        // Once this element matches the key, the left side is returned whole and is not searched
        // further.
        if (element[key] != null) {
            return left
        }
        val remaining = left.minusKey(key)
        // Returns the same instance when nothing was removed. When the rest becomes empty, the
        // element stands alone.
        return if (remaining === left) this
        else if (remaining === EmptyCoroutineContext) element
        else ContextChain(remaining, element)
    }

    // True when every element of the given chain is also found in this one.
    private fun containsAll(other: ContextChain): Boolean {
        var chain = other
        while (contains(chain.element)) {
            val rest = chain.left
            if (rest !is ContextChain) {
                // The tail of a chain is treated as an element; a tail of another type throws
                // ClassCastException.
                return contains(rest as Element)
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
