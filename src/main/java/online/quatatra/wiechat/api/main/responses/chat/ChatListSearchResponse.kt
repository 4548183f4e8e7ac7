package online.quatatra.wiechat.api.main.responses.chat

import android.util.Log

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import online.quatatra.wiechat.models.ChatPostUpsert

class ChatListSearchResponse(
    @Expose
    @SerializedName("results")
    var results: List<ChatSearchResponse>,

        @Expose
        @SerializedName("detail")
        var detail: String
)
{
    private val TAG = "AppDebug"

    /**
     * An item whose conversion throws is logged and skipped; the others are still converted, so
     * the list may be shorter than results.
     */
    fun toList(): List<ChatPostUpsert> {
        val list: MutableList<ChatPostUpsert> = ArrayList()
        for (response in results) {
            try {
                list.add(response.toChatPostUpsert())
            } catch (e: Exception) {
                Log.e(TAG, "updateLocalDb: error converting results to cache data on Chat." + e.message)

            }
        }
        return list
    }

    override fun toString(): String {
        return "ChatListSearchResponse(results=$results, detail='$detail')"
    }
}
