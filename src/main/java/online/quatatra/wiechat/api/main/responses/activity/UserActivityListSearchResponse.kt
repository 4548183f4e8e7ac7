package online.quatatra.wiechat.api.main.responses.activity

import android.util.Log

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import online.quatatra.wiechat.models.UserActivity

class UserActivityListSearchResponse(
    @Expose
    @SerializedName("results")
    var results: List<UserActivitySearchResponse>,

    @Expose
    @SerializedName("detail")
    var detail: String,
) {
    private val TAG:String = "AppDebug"

    /**
     * Converts in order. An item that throws is logged and skipped; the others are still
     * converted. The error is never rethrown, so callers get a possibly short list.
     */
    fun toList(): List<UserActivity>{
        val list : MutableList<UserActivity> = mutableListOf()
        for(response in results) {
            try{
                list.add(response.toUserActivity())
            } catch (e: Exception) {
                Log.e(TAG, "updateLocalDb: error converting received data on User Activity to UserActivityList" +
                        "${e.message}")
            }
        }
        return list
    }

    override fun toString(): String {
        return "UserActivityListSearchResponse(results=$results, detail='$detail')"
    }
}
