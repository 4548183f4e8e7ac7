/*
 * Stores an account's login token as a Parcelable Room row in auth_token, keyed by account_pk in
 * column pk. Only token is read from JSON, so account_pk stays -1 until set.
 */
package online.quatatra.wiechat.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

const val AUTH_TOKEN_BUNDLE_KEY = "online.quatatra.wiechat.models.AuthToken"

@Parcelize
@Entity(tableName = "auth_token")
data class AuthToken(
    @PrimaryKey
    @ColumnInfo(name = "pk")
    var account_pk: Long? = -1,

    @Expose
    @SerializedName("token")
    var token: String? = null,
) : Parcelable {
}
