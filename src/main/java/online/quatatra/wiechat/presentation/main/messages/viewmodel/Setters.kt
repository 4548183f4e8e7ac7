/*
 * Extension functions on MessageViewModel that each take the current view state, or a new one,
 * change one field or the message list, and hand it back through setViewState. The list operations
 * copy messageList into a mutable list, edit the copy, store it back and return a position for the
 * caller. Most of them act on the post returned by getMessagePost(), so setMessagePost must be
 * called before them.
 */
package online.quatatra.wiechat.presentation.main.messages.viewmodel

import android.os.Parcelable
import online.quatatra.wiechat.models.MessagePost
import online.quatatra.wiechat.presentation.main.messages.state.MessageViewState

fun MessageViewModel.setQuery(query: String){
    val update = getCurrentViewStateOrNew()
    update.messageFields.searchQuery = query
    setViewState(update)
}

fun MessageViewModel.setMessageListData(messageList: List<MessagePost>) {
    val update = getCurrentViewStateOrNew()
    update.messageFields.messageList = messageList
    setViewState(update)
}

fun MessageViewModel.setMessagePost(messagePost: MessagePost) {
    val update = getCurrentViewStateOrNew()
    update.viewMessageFields.messagePost = messagePost
    setViewState(update)
}

fun MessageViewModel.setMessageStartId(messageStartId: Long){
    val update = getCurrentViewStateOrNew()
    update.messageFields.messageStartId = messageStartId
    setViewState(update)
}

fun MessageViewModel.setQueryExhausted(isExhausted: Boolean){
    val update = getCurrentViewStateOrNew()
    update.messageFields.isQueryExhausted = isExhausted
    setViewState(update)
}

fun MessageViewModel.setMessageFilter(filter: String?) {
    // A null filter leaves the state untouched, and setViewState is not called.
    filter?.let{
        val update = getCurrentViewStateOrNew()
        update.messageFields.filter = it
        setViewState(update)
    }
}

fun MessageViewModel.setMessageOrder(order: String){
    val update = getCurrentViewStateOrNew()
    update.messageFields.order = order
    setViewState(update)
}

fun MessageViewModel.setMessageKind(kind: Long){
    val update = getCurrentViewStateOrNew()
    update.messageFields.kind = kind
    setViewState(update)
}

fun MessageViewModel.setSender(sender: Long){
    val update = getCurrentViewStateOrNew()
    update.messageFields.sender = sender
    setViewState(update)
}

fun MessageViewModel.setChatType(type: Long){
    val update = getCurrentViewStateOrNew()
    update.messageFields.type = type
    setViewState(update)
}

fun MessageViewModel.setGroupId(group: Long){
    val update = getCurrentViewStateOrNew()
    update.messageFields.group = group
    setViewState(update)
}

fun MessageViewModel.setLayoutManagerState(layoutManagerState: Parcelable){
    val update = getCurrentViewStateOrNew()
    update.messageFields.layoutManagerState = layoutManagerState
    setViewState(update)
}

fun MessageViewModel.clearLayoutManagerState(){
    val update = getCurrentViewStateOrNew()
    update.messageFields.layoutManagerState = null
    setViewState(update)
}

/**
 * Removes the first list element equal to the current message post. The list is stored again even
 * when nothing matched; a null list leaves the state as it was.
 */
fun MessageViewModel.removeDeletedMessagePost() {
    val list: MutableList<MessagePost>? = this.getCurrentViewStateOrNew().messageFields.messageList?.toMutableList()
    list?.let {
        for(i in 0 until it.size){
            if(it[i] == getMessagePost()){
                it.remove(getMessagePost())
                break
            }
        }
        setMessageListData(it)
    }

}

/**
 * Inserts the current post just after the element whose pk equals the post's toId, and returns
 * that insert position. For example, with pks [5, 7, 9] and toId 7 the post goes in at position 2
 * and 2 is returned. When no pk matches or the list is null, nothing is inserted and 0 is
 * returned.
 */
fun MessageViewModel.addListItem(): Int
{
    val update = this.getCurrentViewStateOrNew()
    val list: MutableList<MessagePost>? = update.messageFields.messageList?.toMutableList()
    var index = 0
    list?.let { it ->
        val obj: MessagePost = getMessagePost()
        for(i in 0 until it.size){
            if(it[i].pk == obj.toId) {
                index = i+1
                it.add(i+1,obj)
                break
            }
        }
        update.messageFields.messageList = it
        setViewState(update)
    }
    return index
}

/**
 * Swaps in the current post at the element with the same pk and returns that position, or 0 when
 * no pk matches or the list is null.
 */
fun MessageViewModel.updateListItem(): Int
{
    val update = this.getCurrentViewStateOrNew()
    val list: MutableList<MessagePost>? = update.messageFields.messageList?.toMutableList()
    var index = 0
    list?.let { it ->
        val obj: MessagePost = getMessagePost()
        for(i in 0 until it.size){
            if(it[i].pk == obj.pk) {
                it[i] = obj
                index = i
                break
            }
        }
        update.messageFields.messageList = it
        setViewState(update)
        // Blocks the calling thread for 300 ms, after the new state has been set.
        Thread.sleep(300)
    }
    return index
}

/**
 * Any orderType other than "DESC" appends the post and returns the new size, one past the post's
 * own index: with 3 items it returns 4 while the post sits at 3. "DESC" puts the post in front and
 * returns 0.
 */
fun MessageViewModel.createListItem(orderType: String): Int
{
    val update = this.getCurrentViewStateOrNew()
    val list: MutableList<MessagePost>? = update.messageFields.messageList?.toMutableList()
    var index = 0
    list?.let { it ->
        val obj: MessagePost = getMessagePost()
        if(orderType != "DESC") {
            it.add(obj)
            index = it.size
        }else{
            it.add(0, obj)
        }
        update.messageFields.messageList = it
        setViewState(update)
        // Blocks the calling thread for 100 ms, after the state has been set.
        Thread.sleep(100)
    }
    return index
}

/**
 * Returns -1 when the list is null, 0 when no pk matches, and otherwise the position the element
 * was removed from.
 */
fun MessageViewModel.removeListItem(key: Long): Int
{
    val update = this.getCurrentViewStateOrNew()
    val list: MutableList<MessagePost>? = update.messageFields.messageList?.toMutableList()
    var index = -1
    list?.let { it ->
        index = 0
        for(i in 0 until it.size){
            if(it[i].pk == key) {
                it.removeAt(i)
                index = i
                break
            }
        }
        update.messageFields.messageList = it
        setViewState(update)
    }
    return index
}

fun MessageViewModel.setUpdatedBody(body: String) {
    val update = getCurrentViewStateOrNew()
    // The updatedMessageFields object is changed in place and then assigned back before the state
    // is pushed.
    val updateMessage = update.updatedMessageFields
    updateMessage.updatedMessageBody = body
    update.updatedMessageFields = updateMessage
    setViewState(update)
}

fun MessageViewModel.setEventType(eventType: Long) {
    val update = getCurrentViewStateOrNew()
    val updateStatus = update.updatedStatusFields
    updateStatus.eventType = eventType
    update.updatedStatusFields = updateStatus
    setViewState(update)
}

fun MessageViewModel.setUpdatedLikes(isLiked: Boolean) {
    val update = getCurrentViewStateOrNew()
    val updateMessage = update.updatedMessageFields
    updateMessage.updatedIsLiked = isLiked
    update.updatedMessageFields = updateMessage
    setViewState(update)
}
