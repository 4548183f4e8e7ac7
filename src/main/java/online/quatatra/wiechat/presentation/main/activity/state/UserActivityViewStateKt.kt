@file:JvmName("UserActivityViewStateKt")

package online.quatatra.wiechat.presentation.main.activity.state

/**
 * Matches the fully qualified name of UserActivityViewState.
 */
const val USER_ACTIVITY_VIEW_STATE_BUNDLE_KEY = "online.quatatra.wiechat.presentation.main.activity.state.UserActivityViewState"
