package online.quatatra.wiechat.models

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

const val AUTH_TOKEN_BUNDLE_KEY = "online.quatatra.wiechat.models.AuthToken"

@Parcelize
data class AuthToken(
    var account_pk: Long? = -1,

    @Expose
    @SerializedName("token")
    var token: String? = null,
) : Parcelable {
}
