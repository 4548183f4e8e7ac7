/*
 * Gson-mapped body of the latest-version call, holding a status, error text, and the newest app
 * version number with its URL. Each property names its snake_case JSON key, and the constructor
 * arguments only seed initial values.
 */
package online.quatatra.wiechat.api.auth.network_responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AppVersionResponse(
    response: String,
    errorMessage: String,
    lastAppVersion: Int,
    lastAppVersionUrl: String,
) {
    @SerializedName("response")
    @Expose
    var response: String = response

    @SerializedName("error_message")
    @Expose
    var errorMessage: String = errorMessage

    @SerializedName("last_app_version")
    @Expose
    var lastAppVersion: Int = lastAppVersion

    @SerializedName("last_app_version_url")
    @Expose
    var lastAppVersionUrl: String = lastAppVersionUrl

    override fun toString(): String {
        return "RegistrationResponse(response='$response', errorMessage='$errorMessage')"
    }
}
