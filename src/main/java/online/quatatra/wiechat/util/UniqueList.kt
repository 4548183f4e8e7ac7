package online.quatatra.wiechat.util

/**
 * A list that keeps at most one element per id.
 */
class UniqueList<T : UniqueList.Unique<K>, K> : ArrayList<T>() {

    interface Unique<K> {
        val id: K
    }

    override fun add(element: T): Boolean {
        if (any { it.id == element.id }) {
            return false
        }
        return super.add(element)
    }
}
