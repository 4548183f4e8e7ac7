package online.quatatra.wiechat.presentation.main.favority.state

/**
 * Its value is the full name of FavUserViewState.
 */
const val FAV_USER_VIEW_STATE_BUNDLE_KEY =
    "online.quatatra.wiechat.presentation.main.favority.state.FavUserViewState"
