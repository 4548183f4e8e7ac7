package online.quatatra.wiechat.api.main.responses.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A plain status reply: response carries the server's message text.
 */
class GenericResponse(
    @SerializedName("response")
    @Expose
    var response: String,

    @SerializedName("error_message")
    @Expose
    var errorMessage: String? = null
)
