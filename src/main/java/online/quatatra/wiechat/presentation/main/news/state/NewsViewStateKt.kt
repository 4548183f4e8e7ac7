@file:JvmName("NewsViewStateKt")

package online.quatatra.wiechat.presentation.main.news.state

/**
 * Bundle key under which the news view state is saved and restored.
 */
const val NEWS_VIEW_STATE_BUNDLE_KEY
    = "online.quatatra.wiechat.presentation.main.news.state.NewsViewState"
