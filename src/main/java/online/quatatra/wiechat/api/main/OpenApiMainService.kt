/*
 * Declares the Retrofit endpoints the main part of the app uses for chats, invites, messages,
 * news, user search, activity, status, account and dictionary data. Every call is a suspend
 * function that takes the Authorization header value from its caller, so the token is attached per
 * request rather than by the interface. Lists are paged with a page number and filtered with
 * search and ordering strings. Create and update calls are multipart, while bulk deletes and small
 * updates are form-encoded. Each reply is parsed into one of the imported response classes, whose
 * fields carry Gson annotations.
 */
package online.quatatra.wiechat.api.main

import okhttp3.MultipartBody
import okhttp3.RequestBody

import online.quatatra.wiechat.api.main.responses.activity.UserActivityListSearchResponse
import online.quatatra.wiechat.api.main.responses.chat.ChatCreateUpdateResponse
import online.quatatra.wiechat.api.main.responses.chat.ChatListSearchResponse
import online.quatatra.wiechat.api.main.responses.chat.ChatStatsResponse
import online.quatatra.wiechat.api.main.responses.common.DeletedListResponse
import online.quatatra.wiechat.api.main.responses.common.DictionaryListResponse
import online.quatatra.wiechat.api.main.responses.common.GenericResponse
import online.quatatra.wiechat.api.main.responses.common.StatusResponse
import online.quatatra.wiechat.api.main.responses.favority.FavUserListSearchResponse
import online.quatatra.wiechat.api.main.responses.favority.InviteResponse
import online.quatatra.wiechat.api.main.responses.messages.MessageCreateUpdateResponse
import online.quatatra.wiechat.api.main.responses.messages.MessageListSearchResponse
import online.quatatra.wiechat.api.main.responses.news.NewsCreateUpdateResponse
import online.quatatra.wiechat.api.main.responses.news.NewsListSearchResponse
import online.quatatra.wiechat.di.main.MainScope
import online.quatatra.wiechat.models.AccountProperties

import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit builds the implementation from these annotations. The paths have no leading slash, so
 * they resolve against the base URL of the Retrofit instance that creates the service. Because the
 * methods return the body type directly, a non-2xx reply surfaces as an HttpException thrown from
 * the suspend call. In multipart calls, title and body are sent as RequestBody parts, while Long
 * and Boolean parts go through the Retrofit converter. A null image part is dropped from the
 * request in createChat, updateChat and updateNews, but createNews requires one. The bulk delete
 * and assign calls send all keys in a single String field built by the caller.
 */
@MainScope
interface OpenApiMainService {
    // CHATS
    // /api/v1/chat/list
    @GET("chat/list")
    suspend fun searchListChatPosts(
        @Header("Authorization") authorization: String,
        @Query("type") type: Long,
        @Query("search") query: String,
        @Query("ordering") ordering: String,
        @Query("page") page: Int,
    ): ChatListSearchResponse

    // api/v1/chat/245/get_chat_stats
    @GET("chat/{chat_id}/get_chat_stats")
    suspend fun getChatStats(
        @Header("Authorization") authorization: String,
        @Path("chat_id") chatId: Long,
        @Query("type") type: Long,
        @Query("last_access_town_time") lastAccessTownTime: Long,
        @Query("last_access_school_time") lastAccessSchoolTime: Long,
    ): ChatStatsResponse

    // api/v1/chat/create
    @Multipart
    @POST("chat/create")
    suspend fun createChat(
        @Header("Authorization") authorization: String,
        @Part("type") type: Long,
        @Part("is_private") isPrivate: Boolean,
        @Part("title") title: RequestBody,
        @Part("body") body: RequestBody,
        @Part image: MultipartBody.Part?
    ): ChatCreateUpdateResponse

    // api/v1/chat/1/update
    @Multipart
    @PUT("chat/{slug}/update")
    suspend fun updateChat(
        @Header("Authorization") authorization: String,
        @Path("slug") slug: Long,
        @Part("type") type: Long,
        @Part("is_private") isPrivate: Boolean,
        @Part("title") title: RequestBody,
        @Part("body") body: RequestBody,
        @Part image: MultipartBody.Part?
    ): ChatCreateUpdateResponse

    // api/v1/chat/98/delete
    @DELETE("chat/{slug}/delete")
    suspend fun deleteChatPost(
        @Header("Authorization") authorization: String,
        @Path("slug") slug: Long,
    ): GenericResponse

    // api/v1/chat/get_deleted_posts
    @GET("chat/get_deleted_posts")
    suspend fun getDeletedChatPosts(
        @Header("Authorization") authorization: String,
    ): DeletedListResponse


    // INVITES
    // "api/v1/invites/list
    @GET("invites/list")
    suspend fun searchListFavUserInvites(
        @Header("Authorization") authorization: String,
        @Query("search") query: String,
        @Query("ordering") ordering: String,
        @Query("page") page: Int,
    ): FavUserListSearchResponse

    // "api/v1/invites/2/selected_fav_user_list
    @GET("invites/{slug}/selected_fav_user_list")
    suspend fun searchListFavUsers(
        @Header("Authorization") authorization: String,
        @Path("slug") slug: Long,
        @Query("search") query: String,
        @Query("page") page: Int,
    ): FavUserListSearchResponse

    // "api/v1/invites/delete
    @FormUrlEncoded
    @POST("invites/delete")
    suspend fun deleteFavUsers(
        @Header("Authorization") authorization: String,
        @Field("invites_pks") invitesPKs: String
    ): GenericResponse

    // "api/v1/invites/2/approve
    @PUT("invites/{slug}/approve")
    suspend fun approveInvite(
        @Header("Authorization") authorization: String,
        @Path("slug") slug: Long
    ): GenericResponse

    // "api/v1/invites/2/create
    @PUT("invites/{slug}/create")
    suspend fun createInvite(
        @Header("Authorization") authorization: String,
        @Path("slug") slug: Long
    ): InviteResponse

    // "api/v1/invites/2/assign_fav_users
    @FormUrlEncoded
    @POST("invites/{chat_id}/assign_fav_users")
    suspend fun savePrivateChatFavUsers(
        @Header("Authorization") authorization: String,
        @Path("chat_id") slug: String,
        @Field("fav_users_pks") favUsersPKs: String
    ): GenericResponse


    // api/v1/message/49/list
    @GET("message/{slug}/list")
    suspend fun searchListMessagePosts(
        @Header("Authorization") authorization: String,
        @Path("slug") slug: Long,
        @Query("kind") kind: Long,
        @Query("search") query: String,
        @Query("ordering") ordering: String,
        @Query("page") page: Int,
    ): MessageListSearchResponse

    // api/v1/message/49/message_from_list
    @GET("message/{message_id}/message_from_list")
    suspend fun searchMessagePostsForActivity(
        @Header("Authorization") authorization: String,
        @Path("message_id") messageId: Long,
        @Query("group_id") groupId: Long,
        @Query("kind") kind: Long,
        @Query("page") page: Int,
    ): MessageListSearchResponse

    // api/v1/message/delete
    @FormUrlEncoded
    @POST("message/delete")
    suspend fun deleteMessages(
        @Header("Authorization") authorization: String,
        @Field("messages_pks") messagesPKs: String
    ): GenericResponse

    // api/v1/message/1/update
    @Multipart
    @PUT("message/{slug}/update")
    suspend fun updateMessage(
        @Header("Authorization") authorization: String,
        @Path("slug") slug: String,
        @Part("group_id") groupID: Long,
        @Part("kind") kind: Long,
        @Part("sender") sender: Long,
        @Part("body") body: RequestBody
    ): MessageCreateUpdateResponse

    // api/v1/message/49/get_deleted_posts
    @GET("message/{group_id}/get_deleted_posts")
    suspend fun getDeletedMessagePosts(
        @Header("Authorization") authorization: String,
        @Path("group_id") slug: Long,
        @Query("kind") kind: Long,
    ): DeletedListResponse


    // NEWS
    // api/v1/news/list
    @GET("news/list")
    suspend fun searchListNewsPosts(
        @Header("Authorization") authorization: String,
        @Query("search") query: String,
        @Query("ordering") ordering: String,
        @Query("page") page: Int,
    ): NewsListSearchResponse

    // api/v1/news/create
    @Multipart
    @POST("news/create")
    suspend fun createNews(
        @Header("Authorization") authorization: String,
        @Part("title") title: RequestBody,
        @Part("body") body: RequestBody,
        @Part image: MultipartBody.Part
    ): NewsCreateUpdateResponse

    // api/v1/news/1/update
    @Multipart
    @PUT("news/{slug}/update")
    suspend fun updateNews(
        @Header("Authorization") authorization: String,
        @Path("slug") slug: Long,
        @Part("title") title: RequestBody,
        @Part("body") body: RequestBody,
        @Part image: MultipartBody.Part?
    ): NewsCreateUpdateResponse

    // api/v1/news/49/delete
    @DELETE("news/{slug}/delete")
    suspend fun deleteNewsPost(
        @Header("Authorization") authorization: String,
        @Path("slug") slug: String,
    ): GenericResponse

    // api/v1/news/get_deleted_posts
    @GET("news/get_deleted_posts")
    suspend fun getDeletedNewsPosts(
        @Header("Authorization") authorization: String,
    ): DeletedListResponse


    // SEARCH USERS
    // api/v1/globaluser/list
    @GET("globaluser/list")
    suspend fun searchListGlobalUsers(
        @Header("Authorization") authorization: String,
        @Query("search") query: String,
    ): FavUserListSearchResponse


    // ACTIVITY
    // /api/v1/activity/list
    @GET("activity/list")
    suspend fun searchListUserActivity(
        @Header("Authorization") authorization: String,
        @Query("search") query: String,
        @Query("ordering") ordering: String,
        @Query("page") page: Int,

        ): UserActivityListSearchResponse

    // /api/v1/activity/set_read
    @FormUrlEncoded
    @PUT("activity/set_read")
    suspend fun setRead(
        @Header("Authorization") authorization: String,
        @Field("activity_id") activityId: Long
    ): GenericResponse


    // /api/v1/status/4/set
    @FormUrlEncoded
    @PUT("status/{pk_subject}/set")
    suspend fun setStatus(
        @Header("Authorization") authorization: String,
        @Path("pk_subject") pkSubject: Long,
        @Field("event_type") eventType: Long,
        @Field("sender_type") senderType: Long,
    ): StatusResponse

    /**
     * Unlike setStatus, the subject key travels as a form field rather than a path segment. No
     * event_type is sent, and the reply is a plain GenericResponse instead of a StatusResponse.
     * The request is a PUT with a form-encoded body, so both Long values are written as text
     * fields next to the Authorization header.
     */
    @FormUrlEncoded
    @PUT("status/increase_viewed")
    suspend fun increaseViewed(
        @Header("Authorization") authorization: String,
        @Field("pk_subject") pkSubject: Long,
        @Field("sender_type") senderType: Long
    ): GenericResponse


    // AUTHENTICATION
    @GET("account/validate")
    suspend fun validateToken(
        @Header("Authorization") authorization: String,
    ): GenericResponse


    // ACCOUNT
    // /api/v1/account/change_password
    @FormUrlEncoded
    @PUT("account/change_password")
    suspend fun updatePassword(
        @Header("Authorization") authorization: String,
        @Field("old_password") currentPassword: String,
        @Field("new_password") newPassword: String,
        @Field("confirm_new_password") confirmNewPassword: String,
    ): GenericResponse


    // ACCOUNT PROPERTIES
    // /api/main/v1/account/properties
    @GET("account/properties")
    suspend fun getAccountProperties(
        @Header("Authorization") authorization: String,
    ): AccountProperties

    /**
     * Every text part here, including town_id and school_id, is a RequestBody built by the caller,
     * unlike the Long parts used for chats and messages. A null image part is left out, so the
     * avatar stays as it is. The reply is only a GenericResponse; updated
     * properties are read back with getAccountProperties.
     */
    @Multipart
    @PUT("account/properties/update")
    suspend fun saveAccountProperties(
        @Header("Authorization") authorization: String,
        @Part("email") email: RequestBody,
        @Part("username") username: RequestBody,
        @Part("town_id") townId: RequestBody,
        @Part("school_id") schoolId: RequestBody,
        @Part image: MultipartBody.Part?
    ): GenericResponse


    // DICTIONARY
    @GET("dictionary/{slug}/getmap/{filter}")
    suspend fun getDictionaryData(
        @Header("Authorization") authorization: String,
        @Path("slug") slug: String,
        @Path("filter") filter: String,
    ): DictionaryListResponse


}
