/*
 * Maps three status events to fixed Long codes.
 */
package online.quatatra.wiechat.util

/**
 * Long is needed because every code exceeds Int range.
 */
enum class StatusEvents(val code: Long) {
    SUBSCRIBED(376816955669086209),
    LIKED(376817078931292161),
    NOTIFIED(376817097369452545)
}
