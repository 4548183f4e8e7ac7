/*
 * Carries nullable message and status text plus display and message kinds.
 */
package online.quatatra.wiechat.util

data class Response(
    val message: String?,
    val status: String?,
    val uiComponentType: UIComponentType,
    val messageType: MessageType
)
