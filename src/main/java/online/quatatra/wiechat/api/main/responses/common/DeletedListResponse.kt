/*
 * Gson model of a list of deleted items; toList maps each "results" entry to a DeletedPk through
 * DeletedResponse, keeping the received order.
 */
package online.quatatra.wiechat.api.main.responses.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import online.quatatra.wiechat.models.DeletedPk

class DeletedListResponse(

    @SerializedName("results")
    @Expose
    var results: List<DeletedResponse>,

    @SerializedName("detail")
    @Expose
    var detail: String
) {

    /**
     * An empty results list gives an empty list, and the detail text is not carried over to the
     * output.
     */
    fun toList(): List<DeletedPk> {
        val list: MutableList<DeletedPk> = ArrayList()
        for (response in results) {
            list.add(
                response.toDeletedPk()
            )
        }
        return list
    }

    override fun toString(): String {
        return "DeletedListResponse(results=$results, detail='$detail')"
    }
}
