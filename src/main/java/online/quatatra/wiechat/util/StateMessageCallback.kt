/*
 * Declares one callback, removeMessageFromStack, with no arguments and no result.
 */
package online.quatatra.wiechat.util

interface StateMessageCallback {
    fun removeMessageFromStack()
}
