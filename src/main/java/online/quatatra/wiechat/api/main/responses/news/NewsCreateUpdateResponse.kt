/*
 * Maps the JSON body returned after a news post is created or updated, then converts it into a
 * NewsPost model. toNewsPost copies every property except response.
 */
package online.quatatra.wiechat.api.main.responses.news

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import online.quatatra.wiechat.models.NewsPost

class NewsCreateUpdateResponse(
        @SerializedName("response")
        @Expose
        var response: String,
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
     * Positional arguments must match NewsPost's constructor order; date_updated fills the slot
     * after image.
     */
    fun toNewsPost()  : NewsPost{
        return NewsPost(pk,title,userId,body,image,date_updated,username,viewedCount,likesCount,isLiked)
    }
}
