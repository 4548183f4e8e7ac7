/*
 * Extension on ChatRepositoryImpl that sends an edit of an existing chat, identified by slug,
 * straight to the main API service and returns its create/update response unchanged.
 */
package online.quatatra.wiechat.repository.main.chat

import okhttp3.MultipartBody
import okhttp3.RequestBody
import online.quatatra.wiechat.api.main.responses.chat.ChatCreateUpdateResponse
import online.quatatra.wiechat.models.AuthToken

suspend fun ChatRepositoryImpl.updateChatApiCall(
    authToken: AuthToken,
    slug: Long,
    type: Long,
    isPrivate: Boolean,
    title: RequestBody,
    body: RequestBody,
    image: MultipartBody.Part?
): ChatCreateUpdateResponse {
    // The token is force-unwrapped, so a null token throws before any request is made.
    return openApiMainService.updateChat(
        authToken.token!!,
        slug,
        type,
        isPrivate,
        title,
        body,
        image
    )
}
