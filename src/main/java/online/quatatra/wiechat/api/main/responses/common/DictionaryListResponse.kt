/*
 * Gson model of a list of key-value pairs; toList turns each "results" entry into a Dictionary
 * through DictionaryResponse.toDictionary, keeping the received order.
 */
package online.quatatra.wiechat.api.main.responses.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import online.quatatra.wiechat.models.Dictionary

class DictionaryListResponse(

    @SerializedName("results")
    @Expose
    var results: List<DictionaryResponse>,

    @SerializedName("detail")
    @Expose
    var detail: String

) {

    /**
     * There is no per-entry catch here, so an exception from one conversion ends the whole call,
     * unlike FavUserListSearchResponse.toList.
     */
    fun toList(): List<Dictionary> {
        val dictionary: MutableList<Dictionary> = ArrayList()
        for (response in results) {
            dictionary.add(
                response.toDictionary()
            )
        }
        return dictionary
    }

    override fun toString(): String {
        return "DictionaryListResponse(results=$results, detail='$detail')"
    }
}
