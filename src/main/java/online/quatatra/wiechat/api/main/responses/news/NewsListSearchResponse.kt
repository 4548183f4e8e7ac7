package online.quatatra.wiechat.api.main.responses.news

import android.util.Log

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

import online.quatatra.wiechat.models.NewsPost

class   NewsListSearchResponse (
          @SerializedName("results")
          @Expose
          var results: List<NewsSearchResponse>,
          @SerializedName("detail")
          @Expose
          var detail: String
) {
    private val TAG = "AppDebug"
    /**
     * Never returns null. An item whose conversion throws is logged and skipped; the others are
     * still converted, so the result may be partial or empty.
     */
    fun toList(): List<NewsPost>? {
        val list: MutableList<NewsPost> = ArrayList()
        for (response in results) {
            try {
                list.add(response.toNewsPost())
            } catch (e: Exception) {
                Log.e(TAG, "updateLocalDb: error converting results to cache data on Message." + e.message)
            }
        }
        return list
    }

    override fun toString(): String {
        return "NewsListSearchResponse(results=$results, detail='$detail')"
    }
}
