/*
 * Gson model for one deleted item that holds only the "pk" key; DeletedListResponse.toList calls
 * toDeletedPk on each entry to build the DeletedPk list.
 */
package online.quatatra.wiechat.api.main.responses.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import online.quatatra.wiechat.models.DeletedPk

class DeletedResponse(

    @SerializedName("pk")
    @Expose
    var pk: Long

) {

    fun toDeletedPk(): DeletedPk {
        return DeletedPk(
            pk = pk
        )
    }

    override fun toString(): String {
        return "DeletedChatResponse(" +
                "pk=$pk, " +
                ")"
    }
}
