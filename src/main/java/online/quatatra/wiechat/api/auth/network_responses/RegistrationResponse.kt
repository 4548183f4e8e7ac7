/*
 * Gson-mapped body of the registration call, holding only the status string and the error message
 * under the JSON keys response and error_message.
 */
package online.quatatra.wiechat.api.auth.network_responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RegistrationResponse(
        response: String,
        errorMessage: String,
) {
    @SerializedName("response")
    @Expose
    var response: String = response


    @SerializedName("error_message")
    @Expose
    var errorMessage: String = errorMessage

    override fun toString(): String {
        return "RegistrationResponse(response='$response', errorMessage='$errorMessage')"
    }
}
