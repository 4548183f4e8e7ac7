/*
 * Gson model for one dictionary entry that pairs a numeric "key" with a text "value"; toDictionary
 * copies both into a Dictionary, and DictionaryListResponse.toList calls it on each entry.
 */
package online.quatatra.wiechat.api.main.responses.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import online.quatatra.wiechat.models.Dictionary

class DictionaryResponse(

    @SerializedName("key")
    @Expose
    var key: Long,

    @SerializedName("value")
    @Expose
    var value: String


) {

    fun toDictionary(): Dictionary {
        return Dictionary(
            key = key,
            value = value
        )
    }

    override fun toString(): String {
        return "DictionaryResponse(" +
                "key=$key, " +
                "value='$value', " +
                ")"
    }
}
