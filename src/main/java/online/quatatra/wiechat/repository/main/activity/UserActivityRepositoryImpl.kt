/*
 * Serves user activity data: searching combines a network fetch with a local Room-style cache, and
 * marking an activity read calls the server and then updates the cache. searchUserActivity builds
 * an anonymous NetworkBoundResource and returns its result flow. It supplies an apiCall that
 * requests one page from the service, an updateCache that writes the response rows through the
 * DAO, a cacheCall that reads ordered rows back, and a handleCacheSuccess that wraps the cached
 * list in a view state. setRead emits a single DataState after the API result passes through an
 * ApiResponseHandler. Both paths tag their DataState with the caller's StateEvent.
 */
package online.quatatra.wiechat.repository.main.activity

import android.util.Log
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import online.quatatra.wiechat.api.main.OpenApiMainService
import online.quatatra.wiechat.api.main.responses.activity.UserActivityListSearchResponse
import online.quatatra.wiechat.api.main.responses.common.GenericResponse
import online.quatatra.wiechat.datasource.cache.activity.UserActivityDao
import online.quatatra.wiechat.datasource.cache.activity.returnOrderedUserActivityQuery
import online.quatatra.wiechat.di.main.MainScope
import online.quatatra.wiechat.models.AuthToken
import online.quatatra.wiechat.models.UserActivity
import online.quatatra.wiechat.presentation.main.activity.state.UserActivityViewState
import online.quatatra.wiechat.repository.NetworkBoundResource
import online.quatatra.wiechat.repository.buildError
import online.quatatra.wiechat.repository.safeApiCall
import online.quatatra.wiechat.session.SessionManager
import online.quatatra.wiechat.util.ApiResponseHandler
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateEvent
import online.quatatra.wiechat.util.UIComponentType

@MainScope
class UserActivityRepositoryImpl
@Inject
constructor(
    val openApiMainService: OpenApiMainService,
    val userActivityDao: UserActivityDao,
    val sessionManager: SessionManager
): UserActivityRepository {

    private val TAG: String = "AppDebug"

    override fun searchUserActivity(
        authToken: AuthToken,
        query: String,
        filterAndOrder: String,
        page: Int,
        stateEvent: StateEvent
    ): Flow<DataState<UserActivityViewState>> {

        // The same query, filterAndOrder and page feed both the API request and the cache query,
        // so the rows read back from the DAO match the page that was asked for.
        return object: NetworkBoundResource<UserActivityListSearchResponse, List<UserActivity>, UserActivityViewState>(
            dispatcher = Dispatchers.IO,
            apiCall = {
                openApiMainService.searchListUserActivity(
                    authToken.token!!,
                    query = query,
                    ordering = filterAndOrder,
                    page = page
                )
            },
            stateEvent = stateEvent,
            cacheCall = {
                userActivityDao.returnOrderedUserActivityQuery(
                    query = query,
                    filterAndOrder = filterAndOrder,
                    page = page
                )
            }
        ){
            // Converts the response into UserActivity models with toList, then writes each one
            // through the DAO on the IO dispatcher; an empty response list inserts nothing.
            override suspend fun  updateCache(networkObject: UserActivityListSearchResponse){
                val userActivityList = networkObject.toList()
                // loop through list and update the local db
                withContext(Dispatchers.IO){
                    for(userActivity in userActivityList){
                        // Each insert runs in its own child coroutine, so rows may be written
                        // in any order. withContext returns only after every child finishes,
                        // so updateCache ends once every insert has finished.
                        launch {
                            // Each failed insert is caught and only logged, so one bad row does
                            // not cancel its sibling insert coroutines or the enclosing
                            // withContext.
                            try {
                                Log.d(TAG, "updateLocalDb: inserting User Activity: ${userActivity}")
                                userActivityDao.insert(userActivity)
                            }catch (e: Exception){
                                Log.e(TAG, "updateLocalDb: error converting cache data for User Activity ${e.message}")
                            }
                        }
                    }
                }
            }

            // Builds the view state only from the cached list; the DataState carries no Response
            // message, just the data and the request's StateEvent.
            override fun handleCacheSuccess(
                resultObj: List<UserActivity>
            ): DataState<UserActivityViewState> {
                val viewState = UserActivityViewState(
                    UserActivityViewState.UserActivityFields(
                        resultObj
                    )
                )
                return DataState.data(
                    response = null,
                    data = viewState,
                    stateEvent = stateEvent
                )
            }


        }.result
    }


    // Work starts only when the returned flow is collected: one API call, then exactly one emitted
    // DataState, either an error or a success.
    override fun setRead(
        authToken: AuthToken,
        activityId: Long,
        stateEvent: StateEvent
    ): Flow<DataState<UserActivityViewState>> = flow  {
        // The raw call runs on the IO dispatcher through safeApiCall; its wrapped result goes to
        // the ApiResponseHandler below, which uses handleSuccess for the success case.
        val messageResponse = safeApiCall(Dispatchers.IO) {
            openApiMainService.setRead(
                authToken.token!!,
                activityId = activityId
            )
        }

        emit(
            object: ApiResponseHandler<UserActivityViewState, GenericResponse>(
                response = messageResponse,
                stateEvent = stateEvent
            ) {
                override suspend fun handleSuccess(resultObj: GenericResponse): DataState<UserActivityViewState> {

                    // Success is recognised only by this exact server message; any other text
                    // yields an "Unknown error" dialog and leaves the local cache untouched.
                    if(resultObj.response != "Activity successfully set read"){
                        return buildError("Unknown error", UIComponentType.Dialog, stateEvent)
                    }else{
                        // The local row is marked read only after the server has confirmed, so the
                        // cache never shows an activity as read that the server rejected.
                        userActivityDao.setRead(activityId)
                    }
                    // The success result has UIComponentType.None and MessageType.Success and
                    // carries no view-state data.
                    return DataState.data(
                        response = Response(
                            "Activity successfully set read",
                            "",
                            UIComponentType.None,
                            MessageType.Success
                        ),
                        stateEvent = stateEvent
                    )
                }
            }.getResult()
        )
    }

}
