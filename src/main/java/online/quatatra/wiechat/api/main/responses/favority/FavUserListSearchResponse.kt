package online.quatatra.wiechat.api.main.responses.favority

import android.util.Log

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import online.quatatra.wiechat.models.FavUser

class FavUserListSearchResponse(
    @SerializedName("results")
    @Expose
    var results: List<FavUserSearchResponse>,
    @SerializedName("detail")
    @Expose
    var detail: String
) {
    private val TAG: String = "AppDebug"
    fun toList(): List<FavUser> {
        val favUsers: MutableList<FavUser> = ArrayList()

        // One try per entry. An entry whose conversion throws is logged and skipped; the others
        // are still converted, and the list is returned instead of an exception.
        for (response in results) {
            try {
                favUsers.add(
                    response.toFavUser()
                )
            } catch (e: Exception){
                Log.e(TAG, "updateLocalDb: error converting results to cache data on FavUser." + e.message)
            }
        }

        return favUsers
    }

    override fun toString(): String {
        return "FavUserInvitesListSearchResponse(results=$results, detail='$detail')"
    }
}
