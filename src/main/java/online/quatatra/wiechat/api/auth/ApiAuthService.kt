/*
 * Retrofit interface for the auth-stage endpoints: login, registration, latest-version lookup and
 * dictionary maps. Every call is a suspend function that sends an Authorization header and returns
 * a Gson-mapped response object. All calls but the version check also send a locale header. The
 * interface carries @AuthScope, which ties it to the auth Dagger subcomponent.
 */
package online.quatatra.wiechat.api.auth

import okhttp3.MultipartBody
import okhttp3.RequestBody
import online.quatatra.wiechat.api.auth.network_responses.AppVersionResponse
import online.quatatra.wiechat.api.auth.network_responses.LoginResponse
import online.quatatra.wiechat.api.auth.network_responses.RegistrationResponse
import online.quatatra.wiechat.api.main.responses.common.DictionaryListResponse
import online.quatatra.wiechat.di.auth.AuthScope
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

@AuthScope
interface ApiAuthService {

    @FormUrlEncoded
    @POST("account/login")
    suspend fun login(
        @Header("Authorization") authorization: String,
        @Header("locale") locale: String,
        @Field("email") email: String,
        @Field("password") password: String
    ): LoginResponse

    /**
     * Multipart lets the optional image travel with the text fields, each of which must already be
     * wrapped as a RequestBody. When image is null, Retrofit leaves that part out.
     */
    @Multipart
    @POST("account/register")
    suspend fun register(
        @Header("Authorization") authorization: String,
        @Header("aid") androidId: String,
        @Header("locale") locale: String,
        @Part("email") email: RequestBody,
        @Part("username") username: RequestBody,
        @Part("town_id") townId: RequestBody,
        @Part("school_id") schoolId: RequestBody,
        @Part("password") password: RequestBody,
        @Part("password2") password2: RequestBody,
        @Part image: MultipartBody.Part?
    ): RegistrationResponse

    @GET("account/get_latest_version")
    suspend fun getLatestVersion(@Header("Authorization") authorization: String): AppVersionResponse

    /**
     * Retrofit path-encodes slug and filter into the two placeholder segments of the URL.
     */
    @GET("dictionary/{slug}/getmap/{filter}")
    suspend fun getDictionaryData(
        @Header("Authorization") authorization: String,
        @Header("locale") locale: String,
        @Path("slug") slug: String,
        @Path("filter") filter: String
    ): DictionaryListResponse
}
