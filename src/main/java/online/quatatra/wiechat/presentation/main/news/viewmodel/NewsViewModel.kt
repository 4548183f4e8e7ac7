/*
 * Drives the news screen. UI code sends NewsStateEvent values to setStateEvent, which runs only
 * when an auth token is cached and the same event isn't already active. It maps each event to a
 * repository flow and hands that flow to launchJob. Results return through handleNewData, which
 * copies each non-null field of the returned NewsViewState into the current state, so a partial
 * result leaves other fields untouched. Request parameters are read from that state through the
 * extension getters. Filter and order choices are stored in SharedPreferences and restored in
 * init.
 */
package online.quatatra.wiechat.presentation.main.news.viewmodel

import android.content.SharedPreferences

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import okhttp3.MediaType
import okhttp3.RequestBody

import online.quatatra.wiechat.di.main.MainScope
import online.quatatra.wiechat.presentation.BaseViewModel
import online.quatatra.wiechat.presentation.main.news.state.NewsStateEvent
import online.quatatra.wiechat.presentation.main.news.state.NewsViewState
import online.quatatra.wiechat.repository.main.news.NewsRepositoryImpl
import online.quatatra.wiechat.session.SessionManager
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateEvent
import online.quatatra.wiechat.util.UIComponentType

@MainScope
class NewsViewModel
@Inject
constructor(
    val sessionManager: SessionManager,
    private val newsRepository: NewsRepositoryImpl,
    sharedPreferences: SharedPreferences,
    private val editor: SharedPreferences.Editor
) :
    BaseViewModel<NewsViewState>() {
    init {
        // The saved filter, or "date_updated" when none is saved, is written into state at
        // construction. Order defaults to "-" the same way, so both search parameters are set
        // before the first search.
        sharedPreferences.getString("online.quatatra.wiechat.NEWS_FILTER", null)?.let { setNewsFilter(it) }
            ?: setNewsFilter("date_updated")
        sharedPreferences.getString("online.quatatra.wiechat.NEWS_ORDER", "-")?.let { setNewsOrder(it) }
    }

    override fun handleNewData(data: NewsViewState) {
        data.newsFields.let { newsFields ->

            newsFields.newsList?.let {
                    // The whole returned state is passed on, not only the list.
                    handleIncomingNewsListData(data)
            }

            newsFields.isQueryExhausted?.let { setQueryExhausted(it) }
        }

        data.viewNewsFields.let { viewNewsFields ->

            viewNewsFields.newsPost?.let { setNewsPost(it) }

            viewNewsFields.isAuthorOfNewsPost?.let { setIsAuthorOfNewsPost(it) }
        }

        data.updatedNewsFields.let { updatedNewsFields ->

            updatedNewsFields.updatedImageUri?.let { setUpdatedUri(it) }

            updatedNewsFields.updatedNewsTitle?.let { setUpdatedTitle(it) }

            updatedNewsFields.updatedNewsBody?.let { setUpdatedBody(it) }

            updatedNewsFields.updatedIsLiked?.let { setUpdatedLikes(it) }

        }

        // Posts deleted on the server leave the shown list as they leave the cache.
        data.deletedPkFields.deletedPKs?.let { deletedPKs ->
            getCurrentViewStateOrNew().newsFields.newsList?.let { newsList ->
                setNewsListData(newsList.filter { post -> deletedPKs.none { it.pk == post.pk } })
            }
        }
    }

    override fun setStateEvent(stateEvent: StateEvent) {
        if (!isJobAlreadyActive(stateEvent)) {
            // Events that arrive while no token is cached are dropped: no job is launched and no
            // error is emitted.
            sessionManager.cachedToken.value?.let { authToken ->
                val job: Flow<DataState<NewsViewState>?> =
                    when (stateEvent) {
                        is NewsStateEvent.NewsSearchEvent -> {
                            // The layout-manager state is cleared before the request is built, so
                            // a new search starts without the saved layout state.
                            if (stateEvent.clearLayoutManagerState) {
                                clearLayoutManagerState()
                            }
                            // filterAndOrder puts order before filter, so the defaults give
                            // "-date_updated", while an empty order gives plain "date_updated".
                            newsRepository.searchNewsPosts(
                                authToken = authToken,
                                query = searchQuery,
                                filterAndOrder = order + filter,
                                page = page,
                                stateEvent = stateEvent
                            )
                        }

                        is NewsStateEvent.DeleteNewsPostEvent -> {
                            // Deletes the currently selected post. With none loaded, newsPost
                            // supplies the placeholder whose pk is -1.
                            newsRepository.deleteNewsPost(
                                authToken = authToken,
                                newsPost = newsPost,
                                stateEvent = stateEvent
                            )
                        }

                        is NewsStateEvent.UpdateNewsPostEvent -> {
                            // Title and body are wrapped as text/plain RequestBody values, and the
                            // event's image is passed through unchanged.
                            val title =
                                RequestBody.create(MediaType.parse("text/plain"), stateEvent.title)
                            val body =
                                RequestBody.create(MediaType.parse("text/plain"), stateEvent.body)
                            newsRepository.updateNewsPost(
                                authToken = authToken,
                                slug = slug,
                                title = title,
                                body = body,
                                image = stateEvent.image,
                                stateEvent = stateEvent
                            )
                        }
                        is NewsStateEvent.ChangeStatusEvent ->{
                            // eventType is forced non-null, so updatedStatusFields.eventType must
                            // already be set in state before this event is sent; otherwise a
                            // NullPointerException is thrown.
                            newsRepository.changeStatus(
                                authToken = authToken,
                                pkSubject = slug,
                                eventType = eventType!!,
                                stateEvent = stateEvent
                            )
                        }
                        is NewsStateEvent.ClearDeletedPostsEvent ->{
                            // Fetches the pks of posts deleted on the server, and handleNewData
                            // then removes them from the shown list.
                            newsRepository.getDeletedNewsPks(
                                authToken = authToken,
                                stateEvent = stateEvent
                            )
                        }
                        is NewsStateEvent.IncreaseViewedEvent ->{
                            newsRepository.increaseViewed(
                                authToken = authToken,
                                pkSubject = slug,
                                stateEvent = stateEvent,
                            )
                        }
                        else -> {
                            // Unknown events still produce a single error DataState shown as a
                            // toast, so they go through launchJob like any other event.
                            flow {
                                emit(
                                    DataState.error(
                                        response = Response(
                                            "Invalid state event",
                                            "",
                                            UIComponentType.Toast,
                                            MessageType.Error
                                        ),
                                        stateEvent = stateEvent
                                    )
                                )
                            }
                        }
                    }
                launchJob(stateEvent, job)
            }
        }
    }

    override fun initNewViewState(): NewsViewState {
        return NewsViewState()
    }

    // Both keys match the ones read in init, so the choices are restored at the next construction.
    // apply writes asynchronously, and calling it twice saves each value in its own commit.
    fun saveFilterOptions(filter: String, order: String) {
        editor.putString("online.quatatra.wiechat.NEWS_FILTER", filter)
        editor.apply()

        editor.putString("online.quatatra.wiechat.NEWS_ORDER",order)
        editor.apply()
    }

    override fun onCleared() {
        super.onCleared()
        // Active jobs are cancelled after the base class cleanup, so no repository flow keeps
        // emitting into a cleared model.
        cancelActiveJobs()
    }

}
