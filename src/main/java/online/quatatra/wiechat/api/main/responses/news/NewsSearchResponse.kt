/*
 * Describes one news item inside NewsListSearchResponse.results and converts it to a NewsPost. It
 * reads the same keys as the create/update response, apart from response.
 */
package online.quatatra.wiechat.api.main.responses.news

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import online.quatatra.wiechat.models.NewsPost

class NewsSearchResponse (
        @SerializedName("pk")
        @Expose
        var pk: Long,
        @SerializedName("title")
        @Expose
        var title: String,
        @SerializedName("user_id")
        @Expose
        var userId: Long,
        @SerializedName("body")
        @Expose
        var body: String,
        @SerializedName("image")
        @Expose
        var image: String,
        @SerializedName("date_updated")
        @Expose
        var date_updated: Long,
        @SerializedName("username")
        @Expose
        var username: String,
        @SerializedName("viewed_count")
        @Expose
        var viewedCount: Long,
        @SerializedName("likes_count")
        @Expose
        var likesCount: Long,
        @SerializedName("is_liked")
        @Expose
        var isLiked: Boolean
) {
    /**
     * Called once per item by NewsListSearchResponse.toList, which logs and skips an item if this
     * throws. Arguments follow NewsPost's positional order.
     */
    fun toNewsPost()  : NewsPost{
        return NewsPost(pk,title,userId,body,image,date_updated,username,viewedCount,likesCount,isLiked)
    }

    /**
     * Debug text only; body and isLiked are not included.
     */
    override fun toString(): String {
        return "NewsSearchResponse(pk=$pk, title='$title', user_id='$userId',  image='$image', date_updated='$date_updated', username='$username')" +
                "viewedCount='$viewedCount',  likesCount='$likesCount',  "
    }
}
