/*
 * Keeps the user's favourite-user and invite lists in step between the remote API and the local
 * FavUserDao cache, giving each result back as a Flow of DataState wrapping FavUserViewState.
 * searchFavUser hands NetworkBoundResource an API call, a cache query and two hooks: one writes
 * the fetched users into the DAO, the other turns the cached list into view state. The delete,
 * create and approve methods make one safeApiCall, and ApiResponseHandler sends the response to
 * handleSuccess. handleSuccess changes the DAO only when the server's reply text matches an exact
 * expected sentence. addToFavUsers writes to the DAO alone, and searchGlobalUser reads from the
 * API alone.
 */
package online.quatatra.wiechat.repository.main.favority

import android.util.Log
import com.google.gson.Gson
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import online.quatatra.wiechat.api.main.OpenApiMainService
import online.quatatra.wiechat.api.main.responses.common.GenericResponse
import online.quatatra.wiechat.api.main.responses.favority.FavUserListSearchResponse
import online.quatatra.wiechat.api.main.responses.favority.InviteResponse
import online.quatatra.wiechat.datasource.cache.favority.FavUserDao
import online.quatatra.wiechat.datasource.cache.favority.returnOrderedFavUserQuery
import online.quatatra.wiechat.di.main.MainScope
import online.quatatra.wiechat.models.AuthToken
import online.quatatra.wiechat.models.FavUser
import online.quatatra.wiechat.presentation.main.favority.state.FavUserViewState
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

/**
 * Holds no mutable state of its own beyond the injected service and DAO. Each method builds a new
 * flow on every call, so two calls share only the database behind favUserDao.
 */
@MainScope
class FavUserRepositoryImpl @Inject constructor(
    val openApiMainService: OpenApiMainService,
    val favUserDao: FavUserDao,
    val sessionManager: SessionManager
    ) : FavUserRepository {

    /**
     * Log tag for the per-row insert loops in updateCache and addToFavUsers. Those loops log their
     * failures here instead of raising them.
     */
    val TAG: String = "AppDebug"

    /**
     * The same query, filterAndOrder and page go to both the API request and
     * returnOrderedFavUserQuery, so the cached list read back is filtered and paged the same way
     * as the request.
     */
    override fun searchFavUser(
        authToken: AuthToken,
        query: String,
        filterAndOrder: String,
        page: Int,
        stateEvent: StateEvent
    ): Flow<DataState<FavUserViewState>> {
        return object : NetworkBoundResource<FavUserListSearchResponse, List<FavUser>, FavUserViewState>(
            dispatcher = Dispatchers.IO,
            stateEvent = stateEvent,
            apiCall = {
                openApiMainService.searchListFavUserInvites(
                    authToken.token!!,
                    query,
                    filterAndOrder,
                    page
                )
            },
            cacheCall = {
                returnOrderedFavUserQuery(
                    favUserDao = favUserDao,
                    query = query,
                    filterAndOrder = filterAndOrder,
                    page = page
                )
            }
        ){

            override suspend fun updateCache(networkObject: FavUserListSearchResponse) {
                // Turns the search response into FavUser rows so they can be stored through the
                // same DAO the cache query reads.
                val favUserInviteList = networkObject.toList()
                // withContext returns only after every child launch ends, so updateCache finishes
                // after the last insert. Each insert catches its own exception, so one failed row
                // is logged and the other rows are still written.
                withContext(Dispatchers.IO){
                    for(favUserInvite in favUserInviteList){
                        launch {
                            try {
                                Log.d(TAG, "updateLocalDb: inserting invite: $favUserInvite")
                                favUserDao.insert(favUserInvite)
                            }catch (e: Exception){
                                Log.e(TAG, "updateLocalDb: error updating cache data on invite with slug: ${favUserInvite.username}${e.message}")
                            }
                        }
                    }
                }
            }

            // Fills only favUserFields and leaves the other parts of FavUserViewState at their
            // defaults. The null response means no message is attached to the result.
            override fun handleCacheSuccess(resultObj: List<FavUser>): DataState<FavUserViewState> {

                val viewState = FavUserViewState(
                    favUserFields = FavUserViewState.FavUserFields(
                        favUserList = resultObj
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

    /**
     * Only favUsersGroupsPk reaches the server, serialized by Gson as a JSON array; for example,
     * listOf(3L, 7L) becomes the string "[3,7]". favUsersPKs is used only for the local delete.
     */
    override fun deleteFavUsers(
        authToken: AuthToken,
        favUsersPKs: List<Long>,
        favUsersGroupsPk: List<Long>,
        stateEvent: StateEvent
    ): Flow<DataState<FavUserViewState>> {

        return flow {
            val apiResult = safeApiCall(Dispatchers.IO){
                openApiMainService.deleteFavUsers(authToken.token!!, Gson().toJson(favUsersGroupsPk))
            }
            emit(
                object: ApiResponseHandler<FavUserViewState, GenericResponse>(
                    response = apiResult,
                    stateEvent = stateEvent
                )
                {

                    override suspend fun handleSuccess(resultObj: GenericResponse): DataState<FavUserViewState> {
                        // Success is decided by exact text. Any other reply, even one that parsed,
                        // becomes an "Unknown error" dialog, and both local deletes are skipped,
                        // so the cache stays as it was.
                        if(resultObj.response != "Invites has been successfully deleted."){
                            return buildError("Unknown error", UIComponentType.Dialog, stateEvent)
                        }
                        // delete FavUser
                        favUserDao.deleteFavUsers(favUsersPKs)
                        // delete Groups
                        favUserDao.deleteFavUsersByGroups(favUsersGroupsPk)

                        // Both local deletes have finished by the time this success result is
                        // built and emitted. The success message is shown with
                        // UIComponentType.None.
                        return DataState.data(
                            response = Response(
                                "Invites has been successfully deleted.",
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

    /**
     * Only favUser.pk is sent. The row stored afterwards is built from the server's reply, not
     * from the favUser passed in.
     */
    override fun createInvite(
        authToken: AuthToken,
        favUser: FavUser,
        stateEvent: StateEvent
    ): Flow<DataState<FavUserViewState>> {


        return flow {
            val apiResult = safeApiCall(Dispatchers.IO){
                openApiMainService.createInvite(authToken.token!!, favUser.pk)
            }

            emit(
                object: ApiResponseHandler<FavUserViewState, InviteResponse>(
                    response = apiResult,
                    stateEvent = stateEvent
                )
                {

                    override suspend fun handleSuccess(resultObj: InviteResponse): DataState<FavUserViewState> {
                        // Same exact-text check as in deleteFavUsers. On a mismatch nothing is
                        // inserted into the cache.
                        if(resultObj.response != "An invite has been successfully created."){
                            return buildError("Unknown error", UIComponentType.Dialog, stateEvent)
                        }

                        // put invite in cache
                        val invite = resultObj.toFavUser()

                        // Stores the invite in the form the server returned, so the cache holds
                        // the server's fields for the new invite.
                        favUserDao.insert(invite)

                        return DataState.data(
                            response = Response(
                                "An invite has been successfully created.",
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

    /**
     * The invite is chosen by groupId, and the same id later picks the cached rows whose status is
     * updated.
     */
    override fun approveInvite(
        authToken: AuthToken,
        groupId: Long,
        stateEvent: StateEvent
    ): Flow<DataState<FavUserViewState>> {
        return flow {
            val apiResult = safeApiCall(Dispatchers.IO){
                openApiMainService.approveInvite(authToken.token!!, groupId)
            }
            emit(
                object: ApiResponseHandler<FavUserViewState, GenericResponse>(
                    response = apiResult,
                    stateEvent = stateEvent
                )
                {

                    override suspend fun handleSuccess(resultObj: GenericResponse): DataState<FavUserViewState> {
                        // Only on this exact reply does updateStatus(groupId) run. Any other reply
                        // leaves the cached status unchanged and shows an error dialog.
                        if(resultObj.response != "An invite has been successfully approved."){
                            return buildError("Unknown error", UIComponentType.Dialog, stateEvent)
                        }

                        // update invite status by group ID
                        favUserDao.updateStatus(groupId)

                        return DataState.data(
                            response = Response(
                                "An invite has been successfully approved.",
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

    /**
     * Network only: the results are neither read from nor written to favUserDao.
     */
    override fun searchGlobalUser(
        authToken: AuthToken,
        query: String,
        stateEvent: StateEvent
    ): Flow<DataState<FavUserViewState>> {
        return flow {
            val apiResult = safeApiCall(Dispatchers.IO){
                openApiMainService.searchListGlobalUsers(authToken.token!!, query)
            }
            emit(
                object: ApiResponseHandler<FavUserViewState, FavUserListSearchResponse>(
                    response = apiResult,
                    stateEvent = stateEvent
                )
                {

                    override suspend fun handleSuccess(resultObj: FavUserListSearchResponse): DataState<FavUserViewState> {

                        // Puts the results in globalUserFields, apart from favUserFields, so a
                        // global search does not replace the favourite list in view state.
                        val viewState = FavUserViewState(
                            globalUserFields = FavUserViewState.GlobalUserFields(
                                globalUserList = resultObj.toList()
                            )
                        )

                        return DataState.data(
                            response = null,
                            data = viewState,
                            stateEvent = stateEvent
                        )
                    }
                }.getResult()
            )
        }
    }

    /**
     * Needs no token and makes no network call. It copies the given users into the cache through
     * insertGlobalUser.
     */
    override fun addToFavUsers(
        favUsers: List<FavUser>,
        stateEvent: StateEvent
    ): Flow<DataState<FavUserViewState>>  =

        flow {

            // For an empty list the database is skipped, but the empty success below is still
            // emitted, so the collector always gets exactly one result.
            if(favUsers.isNotEmpty()){
                // withContext waits for all launched inserts, so the emit below happens only after
                // every insert has finished.
                withContext(Dispatchers.IO){
                    for(favUser in favUsers){
                        launch {
                            try {
                                Log.d(TAG, "Add to LocalDb FavUsers: d: ${favUser.pk}")
                                // Each user is inserted in its own coroutine, so rows may be
                                // written in any order.
                                favUserDao.insertGlobalUser(favUser)
                            }catch (e: Exception){
                                // The failure is only logged. The caller still receives the
                                // success emitted below, even if some rows were not stored.
                                Log.e(TAG, "Add to LocalDb: error add FavUser to db with key: ${favUser.pk} ${e.message}")
                            }
                        }
                    }
                }
            }
            // Emits no data and no message. A collector can treat it only as a sign that the
            // inserts have finished.
            emit(DataState.data(null, stateEvent = stateEvent))
        }

}
