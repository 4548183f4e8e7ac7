/*
 * Requires each implementer to supply a String through errorInfo.
 */
package online.quatatra.wiechat.util

interface StateEvent {
    fun errorInfo(): String
}
