/*
 * Retrofit interface with one suspend call that fetches unread notification activities. It sends
 * the authorization value and current locale as request headers and parses the reply into
 * NotificationsListResponse.
 */
package online.quatatra.wiechat.api.worker

import online.quatatra.wiechat.api.worker.responces.NotificationsListResponse

import retrofit2.http.GET
import retrofit2.http.Header

interface ApiWorkerService {

    @GET("notifications/get_unread_activities")
    suspend fun getActivityData(
        @Header("Authorization") authorization: String,
        @Header("locale") currLocale: String
    ): NotificationsListResponse


}
