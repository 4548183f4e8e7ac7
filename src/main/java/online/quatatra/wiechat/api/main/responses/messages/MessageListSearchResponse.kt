package online.quatatra.wiechat.api.main.responses.messages

import android.util.Log

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

import online.quatatra.wiechat.models.MessagePost

class   MessageListSearchResponse (
          @SerializedName("results")
          @Expose
          var results: List<MessageSearchResponse>,
          @SerializedName("detail")
          @Expose
          var detail: String
) {
    private val TAG = "AppDebug"
    /**
     * Never returns null. An item whose conversion throws is logged and skipped; the others are
     * still converted, so the list may be partial or empty.
     */
    fun toList(): List<MessagePost> {
        val messageList: MutableList<MessagePost> =
                ArrayList()
        for (messageResponse in results) {
            try {
                messageList.add(messageResponse.toMessagePost())
            } catch (e: Exception) {
                Log.e(TAG, "updateLocalDb: error converting results to cache data on Message." + e.message)
            }
        }
        return messageList
    }

    override fun toString(): String {
        return "MessageListSearchResponse(results=$results, detail='$detail')"
    }
}
