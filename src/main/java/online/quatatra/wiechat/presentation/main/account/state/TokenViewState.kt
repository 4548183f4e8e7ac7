package online.quatatra.wiechat.presentation.main.account.state

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Represents the current state of the UI.
 */
@Parcelize
class TokenViewState(
    var authTokenValidity: Boolean = false
) : Parcelable
