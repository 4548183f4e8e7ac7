/*
 * Cache call that returns the messages the DAO's returnSelectedMessages finds for the given
 * selectedUsersPKs list.
 */
package online.quatatra.wiechat.repository.main.messages

import online.quatatra.wiechat.models.MessagePost

class AddToFavSelectedMessages (
    private val repository: MessageRepositoryImpl,
    private val selectedUsersPKs: List<Long>
) : suspend() -> List<MessagePost> {
    override suspend fun invoke(): List<MessagePost> {
        return repository.messagePostDao.returnSelectedMessages(selectedUsersPKs)
    }
}
