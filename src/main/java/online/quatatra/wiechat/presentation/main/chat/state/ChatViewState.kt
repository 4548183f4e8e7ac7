package online.quatatra.wiechat.presentation.main.chat.state

/**
 * Bundle key for ChatViewState; it equals that class's fully qualified name.
 */
const val CHAT_VIEW_STATE_BUNDLE_KEY =
    "online.quatatra.wiechat.presentation.main.chat.state.ChatViewState"
