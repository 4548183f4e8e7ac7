/*
 * Reads a page of locally stored message posts for one chat, filtered by kind and a starting
 * message id.
 */
package online.quatatra.wiechat.repository.main.messages

import online.quatatra.wiechat.models.MessagePost

class SearchMessagePostsForActivityCacheLoad
constructor(
    private val impl: MessageRepositoryImpl,
    private val kind: Long,
    private val messageStartId: Long,
    private val page: Int,
    private val chatId: Long
){
     // chatId is passed to the DAO as its groupId argument.
     suspend operator fun invoke() : List<MessagePost> =  impl.messagePostDao.searchMessagePostsForActivity(
         kind = kind,
         messageStartId = messageStartId,
         page = page,
         groupId = chatId
     )
}
