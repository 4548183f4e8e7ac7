/*
 * Gathers fixed success and status message texts as compile-time string constants. Because they
 * sit in a companion object, callers read them through the class name without creating an
 * instance. No logic lives here: each entry is a literal, and its wording is all it carries.
 */
package online.quatatra.wiechat.util

class SuccessHandling {

    /**
     * Because these are const val, each value is inlined at every use site.
     */
    companion object {
        /**
         * The RESPONSE_ group also holds a negative outcome, the no-permission text, not only
         * successes.
         */
        const val RESPONSE_CHECK_PREVIOUS_AUTH_USER_DONE = "Done checking for previously authenticated user."
        const val RESPONSE_HAS_PERMISSION_TO_EDIT = "You have permission to edit that."
        const val RESPONSE_NO_PERMISSION_TO_EDIT = "You don't have permission to edit that."
        /**
         * Unlike the sentences around them, these two are lowercase with no closing period.
         */
        const val RESPONSE_PASSWORD_UPDATE_SUCCESS = "successfully changed password"
        const val RESPONSE_ACCOUNT_UPDATE_SUCCESS = "successfully changed account"

        /**
         * News post outcomes; the CHAT and MESSAGE groups below repeat the same created, updated
         * and deleted pattern.
         */
        const val SUCCESS_NEWS_CREATED = "News post has been successfully added."
        const val SUCCESS_NEWS_UPDATED = "News post has been successfully updated."
        const val SUCCESS_NEWS_DELETED = "News post has been successfully deleted."
        const val SUCCESS_NEWS_LIKED_STATUS_CHANGED =
            "News like status has been successfully changed"
        const val SUCCESS_NEWS_VIEWED_INCREASED = "Viewed count has been successfully increased"
        const val SUCCESS_CHAT_CREATED = "Chat post has been successfully created."
        const val SUCCESS_CHAT_UPDATED = "Chat post has been successfully updated."
        const val SUCCESS_CHAT_DELETED = "Chat post has been successfully deleted."
        const val SUCCESS_CHAT_LIKED_STATUS_CHANGED =
            "Chat like status has been successfully changed"
        const val SUCCESS_CHAT_VIEWED_INCREASED = "Chat viewed count has been successfully increased"
        /**
         * Subscribed and notified status changes appear only in the chat group.
         */
        const val SUCCESS_CHAT_SUBSCRIBED_STATUS_CHANGED ="Chat subscribed status has been successfully changed"
        const val SUCCESS_CHAT_NOTIFIED_STATUS_CHANGED ="Chat notified status has been successfully changed"
        const val SUCCESS_MESSAGE_CREATED = "Message post has been successfully created."
        const val SUCCESS_MESSAGE_UPDATED = "Message post has been successfully updated."
        const val SUCCESS_MESSAGE_DELETED = "Message post has been successfully deleted."
        /**
         * A replied outcome exists only for messages.
         */
        const val SUCCESS_MESSAGE_REPLIED = "Message post has been successfully replied."
        const val SUCCESS_MESSAGE_LIKED_STATUS_CHANGED =
            "Message like status has been successfully changed"
        const val SUCCESS_SET_READ = "Activity successfully set read"
        const val SUCCESS_SAVED_FAV_USERS = "Invites has been successfully assigned."
        const val SUCCESS_FAV_USER_DELETED ="Invites has been successfully deleted."
        /**
         * Invite creation and approval outcomes.
         */
        const val SUCCESS_INVITE_CREATED = "An invite has been successfully created."
        const val SUCCESS_INVITE_APPROVED = "An invite has been successfully approved."

    }
}
