/*
 * Wraps one Response in a data class, giving value equality.
 */
package online.quatatra.wiechat.util

data class StateMessage(val response: Response)
