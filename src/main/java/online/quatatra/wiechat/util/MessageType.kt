package online.quatatra.wiechat.util

/**
 * Sealed, so a when over message types can be exhaustive.
 */
sealed class MessageType {

    object Success : MessageType()

    object Error : MessageType()

    object Info : MessageType()

    object None : MessageType() // If there is something we don't want to show to the user
}
