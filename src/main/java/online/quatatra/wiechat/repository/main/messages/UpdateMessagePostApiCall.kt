/*
 * Sends an edit of an existing message post to the main API service, naming it by its unique id,
 * chat, kind and sender, with the new content as the request body.
 */
package online.quatatra.wiechat.repository.main.messages

import okhttp3.RequestBody
import online.quatatra.wiechat.api.main.responses.messages.MessageCreateUpdateResponse
import online.quatatra.wiechat.models.AuthToken

class UpdateMessagePostApiCall
constructor(
    private val  impl: MessageRepositoryImpl,
    private val  authToken: AuthToken,
    private val  uniqueId: String,
    private val  chatId: Long,
    private val  kindId: Long,
    private val  userId: Long,
    private val  body: RequestBody
){
    // A null authToken.token makes the `!!` throw NullPointerException, and uniqueId goes out as
    // the slug argument.
    suspend operator fun invoke(): MessageCreateUpdateResponse = impl.openApiMainService.updateMessage(
        authorization = authToken.token !!,
        slug = uniqueId,
        groupID = chatId,
        kind = kindId,
        sender = userId,
        body = body,
    )

}
