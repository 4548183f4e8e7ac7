/*
 * Sends a delete request for the given message primary keys, passing the auth token and the keys
 * serialized by Gson as one JSON array string.
 */
package online.quatatra.wiechat.repository.main.messages

import com.google.gson.Gson

import online.quatatra.wiechat.api.main.responses.common.GenericResponse
import online.quatatra.wiechat.models.AuthToken

suspend fun deleteMessagesApiCall(repository: MessageRepositoryImpl, authToken: AuthToken, messagesPKs: List<Long>): GenericResponse {
    return repository.openApiMainService.deleteMessages(authToken.token!!, Gson().toJson(messagesPKs))
}
