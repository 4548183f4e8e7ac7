/*
 * Gson-mapped body of the login call, carrying a status, error text, the account's profile fields,
 * and its pk and token. The properties are mutable and each names its JSON key through
 * @SerializedName. @Expose marks them for a Gson instance that is set to honour it. The
 * constructor parameters only initialize the properties.
 */
package online.quatatra.wiechat.api.auth.network_responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LoginResponse(
        response: String,
        errorMessage: String,
        email: String,
        username: String,
        townId: Long,
        town: String,
        schoolId: Long,
        school: String,
        imageURI: String,
        pk: Long,
        token: String
) {

    @SerializedName("response")
    @Expose
    var response: String = response

    @SerializedName("error_message")
    @Expose
    var errorMessage: String = errorMessage

    @SerializedName("email")
    @Expose
    var email: String = email

    @SerializedName("username")
    @Expose
    var username: String = username

    @SerializedName("town_id")
    @Expose
    var townId: Long = townId

    @SerializedName("town")
    @Expose
    var town: String = town

    @SerializedName("school_id")
    @Expose
    var schoolId: Long = schoolId

    @SerializedName("school")
    @Expose
    var school: String = school

    /**
     * Unlike the other keys, this JSON key is camel-case imageURI.
     */
    @SerializedName("imageURI")
    @Expose
    var imageURI: String = imageURI

    @SerializedName("pk")
    @Expose
    var pk: Long = pk

    @SerializedName("token")
    @Expose
    var token: String = token

    /**
     * The output leaves out townId, schoolId and pk.
     */
    override fun toString(): String {
        return "LoginResponse(response='$response', errorMessage='$errorMessage', email='$email', username='$username', town='$town', school='$school', imageURI='$imageURI', token='$token')"
    }

}
