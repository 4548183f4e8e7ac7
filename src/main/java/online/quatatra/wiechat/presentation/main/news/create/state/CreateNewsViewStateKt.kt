@file:JvmName("CreateNewsViewStateKt")

package online.quatatra.wiechat.presentation.main.news.create.state

/**
 * Bundle key for saving CreateNewsViewState; state stored under another key is not found.
 */
const val CREATE_NEWS_VIEW_STATE_BUNDLE_KEY
    = "online.quatatra.wiechat.ui.main.news.create.state.CreateNewsViewState"
