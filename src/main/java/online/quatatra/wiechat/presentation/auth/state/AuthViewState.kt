package online.quatatra.wiechat.presentation.auth.state

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

import online.quatatra.wiechat.models.AuthToken

/**
 * Represents the current state of the auth screens.
 */
@Parcelize
class AuthViewState(
    var registrationFields: RegistrationFields? = null,
    var loginFields: LoginFields? = null,
    var authToken: AuthToken? = null,
    var authDictionary: AuthDictionary = AuthDictionary()
) : Parcelable
