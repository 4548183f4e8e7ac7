/*
 * Rebuilds a chat's cached favourite-user list once the server confirms the save, and returns a
 * success state. handleSuccess compares the server reply with a fixed confirmation text. On a
 * match it works on the IO dispatcher: it first deletes the chat's users, keyed by slug parsed as
 * Long, and then launches one SaveFavUserPkInsertAction per selected user id. The slug must be
 * numeric text, because toLong throws otherwise.
 */
package online.quatatra.wiechat.repository.main.chat

import android.util.Log

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import online.quatatra.wiechat.api.main.responses.common.GenericResponse
import online.quatatra.wiechat.presentation.main.chat.state.ChatViewState
import online.quatatra.wiechat.repository.buildError
import online.quatatra.wiechat.util.ApiResponseHandler
import online.quatatra.wiechat.util.ApiResult
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateEvent
import online.quatatra.wiechat.util.UIComponentType

class SaveFavUsersHandler(
    result: ApiResult<GenericResponse?>,
    private val stateEvent: StateEvent,
    private val selectedFavUserList: List<Long>,
    private val repository: ChatRepositoryImpl,
    private val slug: String
) : ApiResponseHandler<ChatViewState, GenericResponse>(result, stateEvent) {

    override suspend fun handleSuccess(resultObj: GenericResponse): DataState<ChatViewState> {
        val message = resultObj.response
        // Only this exact text counts as success; every other reply goes to the error branch and
        // leaves the cache untouched.
        if (message == "Invites has been successfully assigned.") {
            withContext(Dispatchers.IO) {
                val job = launch {
                    Log.d(repository.TAG, "updateLocalDb: deleting chat Users")
                    repository.chatPostDao.deleteChatUsers(slug.toLong())
                }
                // Joining keeps the delete ahead of every insert; without it, an insert could land
                // first and then be wiped out by the delete.
                job.join()
                // Insert new users into cache
                for (userId in selectedFavUserList) {
                    // The inserts run as concurrent children of the withContext scope, so their
                    // order is not fixed. Each child catches its own exception, so one failed user
                    // is logged and the others are still inserted.
                    launch {
                        try {
                            SaveFavUserPkInsertAction(repository, userId, slug)(this)
                        } catch (e: Exception) {
                            Log.e(
                                repository.TAG,
                                "updateLocalDb: error updating cache data on fav User with chat: ${slug}. ${e.message}"
                            )
                        }
                    }
                }
            }

            // Returned only after withContext has waited for the delete and every insert child, so
            // the cache already holds the new list, less any insert that failed and was logged.
            return DataState.data(
                response = Response(
                    "Invites has been successfully assigned.",
                    "",
                    UIComponentType.None,
                    MessageType.Success
                ),
                stateEvent = stateEvent
            )
        } else {
            // A reply with any other text is shown to the user as a dialog, no matter what the
            // server actually said.
            return buildError(
                "Unknown error",
                UIComponentType.Dialog,
                stateEvent
            )
        }

    }

}
