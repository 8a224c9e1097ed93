package context

/**
 * A set of elements, each found by its [Key].
 */
interface Context {
    operator fun <E : Element> get(key: Key<E>): E?

    fun <R> fold(initial: R, operation: (R, Element) -> R): R

    fun minusKey(key: Key<*>): Context

    /**
     * A context that is its own single element.
     */
    interface Element : Context {
        val key: Key<*>
    }
}

/**
 * Names one kind of [Context.Element].
 */
interface Key<E : Context.Element>

/**
 * The context with no elements.
 */
object EmptyContext : Context {
    override fun <E : Context.Element> get(key: Key<E>): E? = null

    override fun <R> fold(initial: R, operation: (R, Context.Element) -> R): R = initial

    override fun minusKey(key: Key<*>): Context = this
}
