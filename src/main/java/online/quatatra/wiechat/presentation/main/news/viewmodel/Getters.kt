/*
 * Extension properties that read the NewsViewModel's current view state and substitute a fixed
 * fallback wherever the state holds null, so request-building code in NewsViewModel needs no null
 * checks. Search parameters come from newsFields, the selected post from viewNewsFields, pending
 * edits from updatedNewsFields and the status event type from updatedStatusFields. Authorship and
 * admin checks go through sessionManager. Each read calls getCurrentViewStateOrNew again, so it
 * reflects whatever was set last.
 */
package online.quatatra.wiechat.presentation.main.news.viewmodel

import android.net.Uri

import online.quatatra.wiechat.models.NewsPost

val NewsViewModel.isQueryExhausted: Boolean
    get() {
        return getCurrentViewStateOrNew().newsFields.isQueryExhausted ?: false
    }

val NewsViewModel.filter: String
    get() {
        return getCurrentViewStateOrNew().newsFields.filter ?: "date_updated"
    }

val NewsViewModel.order: String
    get() {
        return getCurrentViewStateOrNew().newsFields.order ?: "-"
    }
val NewsViewModel.searchQuery: String
    get() {
        return getCurrentViewStateOrNew().newsFields.searchQuery ?: ""
    }

val NewsViewModel.page: Int
    get() {
        return getCurrentViewStateOrNew().newsFields.page ?: 1
    }
/**
 * Returns the selected post's pk, or -1 when no post is loaded. The update, change-status and
 * increase-viewed requests send this value as it is.
 */
val NewsViewModel.slug: Long
    get() {
        getCurrentViewStateOrNew().viewNewsFields.newsPost?.let {
                return it.pk
        }
        return -1
    }

val NewsViewModel.isAdmin: Boolean
    get() {
        return sessionManager.isAdmin()
    }

val NewsViewModel.isAuthorOfNewsPost: Boolean
    get() {
        getCurrentViewStateOrNew().viewNewsFields.newsPost?.let {newsPost ->
            val userId: Long = newsPost.userId
            // Without a cached token the user can't be matched, so authorship is false. A token
            // without account_pk also falls through to false.
            val token = sessionManager.cachedToken.value ?: return false
            token.account_pk?.let { pk ->
                return userId == pk
            }
        }
        return false
    }

val NewsViewModel.newsPost: NewsPost
    get() {
        getCurrentViewStateOrNew().viewNewsFields.newsPost?.let {
            return it
        }
        return dummyNewsPost
    }

/**
 * The fallback's pk of -1 matches slug's sentinel, and a new instance is built on every read.
 */
val NewsViewModel.dummyNewsPost: NewsPost
    get() {
        return NewsPost(
            pk = -1,
            title = "",
            userId = 0,
            image = "",
            body = "",
            date_updated = 0,
            username = "",
            viewedCount = 0,
            likesCount = 0,
            isLiked = false
        )
    }

val NewsViewModel.updatedNewsUri: Uri?
    get() {
        getCurrentViewStateOrNew().updatedNewsFields.updatedImageUri?.let {
            return it
        }
        return null
    }

val NewsViewModel.eventType: Long?
    get() {
        return getCurrentViewStateOrNew().updatedStatusFields.eventType
    }

val NewsViewModel.isLiked: Boolean?
    get() {
        return getCurrentViewStateOrNew().updatedNewsFields.updatedIsLiked
    }
