/*
 * Holds the registration form's input as a parcelable state object and validates it before
 * submission. The validator returns either a localized error message or the "None" marker from
 * RegistrationError, so callers tell success from failure by that string.
 */
package online.quatatra.wiechat.presentation.auth.state

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import online.quatatra.wiechat.R
import online.quatatra.wiechat.util.StringsProvider
import online.quatatra.wiechat.util.isValidEmailId

@Parcelize
data class RegistrationFields(
    var registration_email: String? = null,
    var registration_username: String? = null,
    var registration_townId: Long? = null,
    var registration_schoolId: Long? = null,

    var registration_password: String? = null,
    var registration_confirm_password: String? = null,

    var registration_image: Uri? = null,

    // actual version and actual version url
    var lastAppVersion: Int = 0,
    var lastAppVersionUrl: String? = null

) : Parcelable {

    // 1 is the version of the installed app
    fun isAppRequireUpdate() = 1 < lastAppVersion

    /**
     * Checks stop at the first failure, in this order: blank fields, email format, password match.
     * For example, with every field filled, a valid email and passwords "abc" and "abd", the
     * result is the mismatch message.
     */
    fun isValidForRegistration(): String {
        if (
            registration_email.isNullOrEmpty() ||
            registration_username.isNullOrEmpty() ||
            registration_password.isNullOrEmpty() ||
            registration_confirm_password.isNullOrEmpty()
        )
            return StringsProvider.Strings.get(R.string.error_mustFillAllFields)
        else if (!"$registration_email".isValidEmailId())
            return StringsProvider.Strings.get(R.string.error_not_valid_email)
        else if (!registration_password.equals(registration_confirm_password))
            return StringsProvider.Strings.get(R.string.passwords_do_not_match)
        return RegistrationError.none()
    }

    class RegistrationError {
        companion object {
            /**
             * Returns the fixed marker that isValidForRegistration gives when every check passes.
             */
            fun none(): String {
                return "None"
            }
        }
    }
}
