package online.quatatra.wiechat.presentation.main.messages.state

/**
 * State saved under an earlier key is not found if this string changes.
 */
const val MESSAGE_VIEW_STATE_BUNDLE_KEY = "online.quatatra.wiechat.presentation.main.message.state.MessageViewState"
