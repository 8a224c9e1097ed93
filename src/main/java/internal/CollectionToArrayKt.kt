package internal

@JvmField
internal val EMPTY: Array<Any?> = arrayOfNulls(0)

/**
 * Copies the elements of [collection] into a new array, growing or shrinking it
 * if the collection's size changes while it is being iterated.
 */
internal fun collectionToArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) return EMPTY
    val it = collection.iterator()
    // The reported size can be stale; an iterator that yields nothing still returns EMPTY.
    if (!it.hasNext()) return EMPTY
    var result: Array<Any?> = arrayOfNulls(size)
    var i = 0
    while (true) {
        result[i++] = it.next()
        // A full array grows if more elements follow. An iterator ending early trims the copy to
        // i.
        if (i >= result.size)
            if (!it.hasNext()) {
                return result
            }
            else {
                // Grows by about half: i = 10 gives (31 >>> 1) = 15. The unsigned shift keeps an
                // overflowed product positive.
                var newSize: Int = (i * 3 + 1).ushr(1)
                // Growth fails only near the int limit; it clamps to Int.MAX_VALUE - 2, and throws
                // once that size is already reached.
                if (newSize <= i)
                    if (i < Int.MAX_VALUE - 2) {
                        newSize = Int.MAX_VALUE - 2
                    } else {
                        throw OutOfMemoryError()
                    }
                result = result.copyOf(newSize)
            }
        else if (!it.hasNext()) return result.copyOf(i)
    }
}

/**
 * Copies the elements of [collection] into [array] when it is large enough, else into a new
 * array of the same component type; a larger [array] gets a null after the last element.
 */
internal fun <T> collectionToArray(collection: Collection<T>, array: Array<T?>): Array<T?> {
    val size = collection.size
    if (size == 0) {
        // An empty collection leaves a null in slot 0 as the end marker.
        if (array.isNotEmpty()) array[0] = null
        return array
    }
    val it = collection.iterator()
    if (!it.hasNext()) {
        if (array.isNotEmpty()) array[0] = null
        return array
    }
    // The caller's array is reused only when it fits the reported size. Otherwise a new array of
    // the same component type is made by reflection.
    var result: Array<T?> = if (size <= array.size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<T?>
    var i = 0
    while (true) {
        result[i++] = it.next()
        if (i >= result.size)
            if (!it.hasNext()) {
                return result
            }
            else {
                var newSize: Int = (i * 3 + 1).ushr(1)
                if (newSize <= i)
                    if (i < Int.MAX_VALUE - 2) {
                        newSize = Int.MAX_VALUE - 2
                    } else {
                        throw OutOfMemoryError()
                    }
                result = result.copyOf(newSize)
            }
        else if (!it.hasNext()) {
            // The caller's array keeps its length; a null after the last element marks the end.
            if (result === array) {
                array[i] = null
                return array
            }
            return result.copyOf(i)
        }
    }
}
