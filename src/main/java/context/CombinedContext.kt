/*
 * Implements a coroutine context as a singly linked chain in which each node pairs a left context
 * with one element, the innermost left being a plain element. Lookups walk from the newest element
 * outward, so an element in a later node shadows one with the same key further left. fold visits
 * elements oldest first, and toString, equals and minusKey are built on these walks.
 */
package context

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Key
import kotlin.coroutines.EmptyCoroutineContext

/**
 * A context made of a [left] context and one more [element].
 */
internal class CombinedContext(
        @JvmField val left: CoroutineContext,
        @JvmField val element: CoroutineContext.Element
) : CoroutineContext, Serializable {
    val size: Int
        /**
         * Number of elements, following the chain of left contexts.
         */
        get() {
            var cur: CombinedContext = this
            // Starts at 2 for this node's element plus the innermost left element; each further
            // CombinedContext adds one, e.g. two nested nodes give 3.
            var size = 2
            while (true) {
                val next = cur.left
                if (next !is CombinedContext) return size
                cur = next
                size++
            }
        }

    override operator fun <E : CoroutineContext.Element> get(key: Key<E>): E? {
        var cur: CombinedContext = this
        while (true) {
            val element = cur.element.get(key)
            if (element != null) return element
            val next = cur.left
            // At the end of the chain the left context answers the lookup itself.
            if (next !is CombinedContext) return next.get(key)
            cur = next
        }
    }

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
            operation(left.fold(initial, operation), element)

    override fun minusKey(key: Key<*>): CoroutineContext {
        // Removing this node's key drops only this element; if removal empties the left side, the
        // lone element is returned without a wrapper, and an unchanged left returns this.
        if (element.get(key) != null) return left
        val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(newLeft, element)
        }
    }

    private fun containsAll(context: CombinedContext): Boolean {
        var cur = context
        while (true) {
            if (get(cur.element.key) != cur.element) return false
            val next = cur.left
            if (next !is CombinedContext) {
                // The innermost left context is a single element
                val last = next as CoroutineContext.Element
                return get(last.key) == last
            }
            cur = next
        }
    }

    override fun equals(other: Any?): Boolean =
            this === other || other is CombinedContext && other.size == size && other.containsAll(this)

    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun toString(): String =
            "[" + fold("") { acc, element -> if (acc.isEmpty()) element.toString() else "$acc, $element" } + "]"
}
