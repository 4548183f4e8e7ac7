/*
 * Holds the sign-in inputs and checks them, returning an error text or the "None" marker.
 */
package online.quatatra.wiechat.presentation.auth.state

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import online.quatatra.wiechat.R
import online.quatatra.wiechat.util.StringsProvider

@Parcelize
data class LoginFields(
    var login_email: String? = null,
    var login_password: String? = null
) : Parcelable {

    /**
     * Returns the message of the failed check, or LoginError.none() when both fields are filled.
     */
    fun isValidForLogin(): String {
        // Null and empty both fail; a value of only spaces passes.
        if (login_email.isNullOrEmpty() || login_password.isNullOrEmpty())
            return StringsProvider.Strings.get(R.string.error_mustFillAllFields)
        // The success value is the string "None", so any text other than it means failure.
        return LoginError.none()
    }

    class LoginError {
        companion object {
            fun none(): String {
                return "None"
            }
        }
    }
}
