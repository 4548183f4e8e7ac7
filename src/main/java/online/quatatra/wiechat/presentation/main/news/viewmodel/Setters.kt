/*
 * Extension functions on NewsViewModel that each apply one change to the news screen's view state.
 * Each one reads the current state through getCurrentViewStateOrNew, changes a single field inside
 * one of its field groups, and publishes the result with setViewState. The groups hold the list
 * and search settings, the post being viewed, pending edits and status. Two functions rework the
 * cached list using the view model's newsPost property.
 */
package online.quatatra.wiechat.presentation.main.news.viewmodel

import android.net.Uri
import android.os.Parcelable
import online.quatatra.wiechat.models.NewsPost
import online.quatatra.wiechat.presentation.main.news.state.NewsViewState

fun NewsViewModel.setQuery(query: String){
    val update = getCurrentViewStateOrNew()
    update.newsFields.searchQuery = query
    setViewState(update)
}
fun NewsViewModel.setNewsListData(newsList: List<NewsPost>) {
    val update = getCurrentViewStateOrNew()
    update.newsFields.newsList = newsList
    setViewState(update)
}

fun NewsViewModel.setNewsPost(newsPost: NewsPost) {
    val update = getCurrentViewStateOrNew()
    update.viewNewsFields.newsPost = newsPost
    setViewState(update)
}

fun NewsViewModel.setIsAuthorOfNewsPost(isAuthorOfNewsPost: Boolean) {
    val update = getCurrentViewStateOrNew()
    update.viewNewsFields.isAuthorOfNewsPost = isAuthorOfNewsPost
    setViewState(update)
}

fun NewsViewModel.setQueryExhausted(isExhausted: Boolean){
    val update = getCurrentViewStateOrNew()
    update.newsFields.isQueryExhausted = isExhausted
    setViewState(update)

}
/**
 * A null filter leaves the state untouched instead of clearing the stored filter, so the previous
 * filter stays in effect.
 */
fun NewsViewModel.setNewsFilter(filter: String?){
    filter?.let {
        val update = getCurrentViewStateOrNew()
        update.newsFields.filter = filter
        setViewState(update)
    }
}
fun NewsViewModel.setNewsOrder(order: String){
    val update = getCurrentViewStateOrNew()
    update.newsFields.order = order
    setViewState(update)
}
fun NewsViewModel.setLayoutManagerState(layoutManagerState: Parcelable){
    val update = getCurrentViewStateOrNew()
    update.newsFields.layoutManagerState = layoutManagerState
    setViewState(update)
}
/**
 * Writes null into layoutManagerState, which setLayoutManagerState cannot do because it only
 * accepts a non-null Parcelable.
 */
fun NewsViewModel.clearLayoutManagerState(){
    val update = getCurrentViewStateOrNew()
    update.newsFields.layoutManagerState = null
    setViewState(update)
}

/**
 * Works on a mutable copy of the list and removes the first entry equal to newsPost, then writes
 * the copy back through setNewsListData. For example, [A, B, C] with newsPost equal to B becomes
 * [A, C]. A null list leaves the state unchanged, and a list with no match is written back as it
 * was.
 */
fun NewsViewModel.removeDeletedNewsPost() {
    val newsList : MutableList<NewsPost>? = getCurrentViewStateOrNew().newsFields.newsList?.toMutableList()
    newsList?.let {
        for(i in newsList.indices){
            if(newsList[i] == newsPost){
                newsList.remove(newsPost)
                break
            }
        }
        setNewsListData(newsList)
    }

}

/**
 * Matches on pk rather than full equality, so an edited post replaces its older entry at the same
 * position. For example, [A, B, C] where newsPost has B's pk becomes [A, B', C].
 */
fun NewsViewModel.updateListItem() {
    val update = getCurrentViewStateOrNew()
    val newsList : MutableList<NewsPost>? = update.newsFields.newsList?.toMutableList()
    newsList?.let {
        val post = newsPost
        // replace the list entry with the same pk by the current post
        for(i in newsList.indices){
            if(newsList[i].pk == post.pk){
                newsList[i] = post
                break
            }
        }
        update.newsFields.newsList = newsList
        setViewState(update)
    }

}


/**
 * The image, title, body and like setters all write into updatedNewsFields, which keeps pending
 * edits apart from the displayed post in viewNewsFields.
 */
fun NewsViewModel.setUpdatedUri(uri: Uri) {
    val update = getCurrentViewStateOrNew()
    val updatedNewsFields = update.updatedNewsFields
    updatedNewsFields.updatedImageUri = uri
    update.updatedNewsFields = updatedNewsFields
    setViewState(update)
}
fun NewsViewModel.setUpdatedTitle(title: String) {
    val update = getCurrentViewStateOrNew()
    val updatedNewsFields = update.updatedNewsFields
    updatedNewsFields.updatedNewsTitle = title
    update.updatedNewsFields = updatedNewsFields
    setViewState(update)
}
fun NewsViewModel.setUpdatedBody(body: String) {
    val update = getCurrentViewStateOrNew()
    val updatedNewsFields = update.updatedNewsFields
    updatedNewsFields.updatedNewsBody = body
    update.updatedNewsFields = updatedNewsFields
    setViewState(update)
}

/**
 * The event type goes into updatedStatusFields, a group separate from the post edit fields.
 */
fun NewsViewModel.setEventType(eventType: Long){
    val update = getCurrentViewStateOrNew()
    val updatedStatusFields = update.updatedStatusFields
    updatedStatusFields.eventType = eventType
    update.updatedStatusFields = updatedStatusFields
    setViewState(update)
}

fun NewsViewModel.setUpdatedLikes(isLiked: Boolean){
    val update = getCurrentViewStateOrNew()
    val updatedNewsFields = update.updatedNewsFields
    updatedNewsFields.updatedIsLiked = isLiked
    update.updatedNewsFields = updatedNewsFields
    setViewState(update)
}
