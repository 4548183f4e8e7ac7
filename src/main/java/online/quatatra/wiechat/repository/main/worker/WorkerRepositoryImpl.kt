/*
 * Fetches the unread activity notifications for the background worker and delivers them as a
 * DataState through a cold Flow. Each collection sends one request through safeApiCall and emits
 * exactly one value, built by an anonymous ApiResponseHandler: the notification list on success,
 * or a dialog error otherwise.
 */
package online.quatatra.wiechat.repository.main.worker

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import online.quatatra.wiechat.api.worker.ApiWorkerService
import online.quatatra.wiechat.api.worker.responces.NotificationsListResponse
import online.quatatra.wiechat.domain.worker.state.NotificationViewState
import online.quatatra.wiechat.repository.safeApiCall
import online.quatatra.wiechat.util.ApiResponseHandler
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.StateEvent

/**
 * Built by hand (ProvideServices) for the notification worker, which WorkManager creates without
 * Dagger.
 */
class WorkerRepositoryImpl(
    val apiWorkerService: ApiWorkerService
) {

    fun getUnreadActivities(
        token: String,
        locale: String,
        stateEvent: StateEvent
    ): Flow<DataState<NotificationViewState>> = flow {
        // safeApiCall switches to IO only around the request; emit is called afterwards in the
        // collector's own context, which flow requires.
        val apiResult = safeApiCall(Dispatchers.IO) {
            apiWorkerService.getActivityData(token, locale)
        }
        emit(
            object : ApiResponseHandler<NotificationViewState, NotificationsListResponse>(
                response = apiResult,
                stateEvent = stateEvent
            ) {
                override suspend fun handleSuccess(resultObj: NotificationsListResponse): DataState<NotificationViewState> {
                    // The response is null, so a success carries only the list from
                    // resultObj.toList() and no message.
                    return DataState.data(
                        response = null,
                        data = NotificationViewState(
                            userNotificationFields = NotificationViewState.NotificationFields(
                                notificationList = resultObj.toList()
                            )
                        ),
                        stateEvent = stateEvent
                    )
                }
            }.getResult()
        )
    }
}
