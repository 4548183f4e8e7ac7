package online.quatatra.wiechat.presentation.main.account.state

/**
 * Uses the fully qualified class name, making clashes with other keys in one Bundle unlikely.
 */
const val ACCOUNT_VIEW_STATE_BUNDLE_KEY =
    "online.quatatra.wiechat.presentation.main.account.state.AccountViewState"
