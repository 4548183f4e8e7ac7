/*
 * Holds notification state as nested Parcelable data: one group holds the loaded list and an
 * exhaustion flag, the other holds one notification.
 */
package online.quatatra.wiechat.domain.worker.state

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import online.quatatra.wiechat.models.UserNotification

@Parcelize
data class NotificationViewState(

    var userNotificationFields : NotificationFields = NotificationFields(),

    var viewNotificationFields : ViewNotificationFields = ViewNotificationFields()

): Parcelable {
    @Parcelize
    data class NotificationFields(
        var notificationList: List<UserNotification>? = null,
        var isQueryExhausted: Boolean? = null
    ) : Parcelable

    @Parcelize
    data class ViewNotificationFields(
        var notification: UserNotification? = null,
    ) : Parcelable
}
