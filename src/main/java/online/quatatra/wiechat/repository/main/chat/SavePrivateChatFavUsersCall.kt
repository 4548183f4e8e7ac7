/*
 * Sends the chat's chosen favourite user ids to the main API as a Gson JSON array, for example
 * [3,7], with the auth token; a null token makes !! throw.
 */
package online.quatatra.wiechat.repository.main.chat

import com.google.gson.Gson

import online.quatatra.wiechat.api.main.responses.common.GenericResponse
import online.quatatra.wiechat.models.AuthToken

suspend fun savePrivateChatFavUsersCall(
    repository: ChatRepositoryImpl, authToken: AuthToken, slug: String,
    selectedFavUserList: List<Long>
): GenericResponse =
    repository.openApiMainService.savePrivateChatFavUsers(
        authToken.token!!,
        slug,
        Gson().toJson(selectedFavUserList)
    )
