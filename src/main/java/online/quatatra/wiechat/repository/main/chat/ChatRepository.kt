/*
 * Declares chat operations for a signed-in user, bound to MainScope for injection: searching posts
 * and favourite users, editing and deleting posts, status changes, view counts, statistics and the
 * keys of deleted posts. Every method takes an AuthToken and a StateEvent and returns a Flow of
 * DataState carrying ChatViewState.
 */
package online.quatatra.wiechat.repository.main.chat

import kotlinx.coroutines.flow.Flow
import okhttp3.MultipartBody
import okhttp3.RequestBody
import online.quatatra.wiechat.di.main.MainScope
import online.quatatra.wiechat.models.AuthToken
import online.quatatra.wiechat.models.ChatPost
import online.quatatra.wiechat.presentation.main.chat.state.ChatViewState
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.StateEvent

@MainScope
interface ChatRepository {

    fun changeStatus(
        authToken: AuthToken,
        pkSubject: Long,
        eventType: Long,
        stateEvent: StateEvent
    ): Flow<DataState<ChatViewState>>

    fun deleteChatPost(
        authToken: AuthToken,
        chatPost: ChatPost,
        stateEvent: StateEvent
    ): Flow<DataState<ChatViewState>>

    /**
     * Takes two separate last-access times as Long values, one for town and one for school,
     * together with the subject key and type.
     */
    fun getChatStats(
        authToken: AuthToken,
        pkSubject: Long,
        type: Long,
        lastAccessTownTime: Long,
        lastAccessSchoolTime: Long,
        stateEvent: StateEvent
    ): Flow<DataState<ChatViewState>>

    fun getDeletedChatPks(
        authToken: AuthToken,
        stateEvent: StateEvent
    ): Flow<DataState<ChatViewState>>

    fun increaseViewed(
        authToken: AuthToken,
        pkSubject: Long,
        stateEvent: StateEvent
    ): Flow<DataState<ChatViewState>>

    /**
     * Sends the whole list of selected user keys in one call, together with the slug.
     */
    fun saveSelectedChatFavUsersPks(
        authToken: AuthToken,
        slug: String,
        selectedFavUserList: List<Long>,
        stateEvent: StateEvent
    ): Flow<DataState<ChatViewState>>

    fun searchChatPosts(
        authToken: AuthToken,
        type: Long,
        query: String,
        filterAndOrder: String,
        page: Int,
        stateEvent: StateEvent
    ): Flow<DataState<ChatViewState>>

    fun searchFavUsers(
        authToken: AuthToken,
        slug: Long,
        query: String,
        page: Int,
        stateEvent: StateEvent
    ): Flow<DataState<ChatViewState>>

    /**
     * Title and body arrive as multipart RequestBody parts, while isPrivate is a plain Boolean.
     * The image is nullable, so a post can be updated without a picture.
     */
    fun updateChatPost(
        authToken: AuthToken,
        slug: Long,
        type: Long,
        title: RequestBody,
        body: RequestBody,
        image: MultipartBody.Part?,
        isPrivate: Boolean,
        stateEvent: StateEvent
    ): Flow<DataState<ChatViewState>>

}
