/*
 * Cache action that removes one stored message, keyed by messagePK, from the local database
 * through the message DAO.
 */
package online.quatatra.wiechat.repository.main.messages

import kotlinx.coroutines.CoroutineScope

class DeleteMessageCacheAction (
    private val repository: MessageRepositoryImpl,
    private val messagePK: Long
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repository.messagePostDao.deleteMessageByPK(messagePK)
    }
}
