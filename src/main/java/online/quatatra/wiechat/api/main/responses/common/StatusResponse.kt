/*
 * Gson model for a status reply with a text "response" and three optional flags; because the flags
 * are nullable, a key missing from the JSON leaves that flag null.
 */
package online.quatatra.wiechat.api.main.responses.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StatusResponse(

    @SerializedName("response")
    @Expose
    var response: String,

    @SerializedName("is_liked")
    @Expose
    var isLiked: Boolean?,

    @SerializedName("is_subscribed")
    @Expose
    var isSubscribed: Boolean?,

    @SerializedName("is_notified")
    @Expose
    var isNotified: Boolean?

)
