package online.quatatra.wiechat.models

data class ChatFavUser(
    var id: Long,
    var UserId: Long,
    var ChatId: Long,
) {
}
