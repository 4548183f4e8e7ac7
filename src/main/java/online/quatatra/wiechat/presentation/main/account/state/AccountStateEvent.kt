package online.quatatra.wiechat.presentation.main.account.state

import okhttp3.MultipartBody

import online.quatatra.wiechat.util.StateEvent

/**
 * Events the account screens dispatch. errorInfo supplies the message for a failure.
 */
sealed class AccountStateEvent : StateEvent {

    object GetAccountPropertiesEvent : AccountStateEvent() {

        override fun errorInfo(): String {
            return "Error retrieving account properties."
        }

        override fun toString(): String {
            return "GetAccountPropertiesEvent"
        }
    }

    /**
     * image is null when no new avatar was picked; the server then keeps the old one.
     */
    data class UpdateAccountPropertiesEvent(
        val email: String,
        val username: String,
        val townId: Long,
        val town: String,
        val schoolId: Long,
        val school: String,
        val image: MultipartBody.Part?
    ) : AccountStateEvent() {

        override fun errorInfo(): String {
            return "Error updating account properties."
        }

        override fun toString(): String {
            return "UpdateAccountPropertiesEvent"
        }
    }

    data class ChangePasswordEvent(
        val currentPassword: String,
        val newPassword: String,
        val confirmNewPassword: String
    ) : AccountStateEvent() {

        override fun errorInfo(): String {
            return "Error changing password."
        }

        override fun toString(): String {
            return "ChangePasswordEvent"
        }
    }

    /**
     * toString carries the dictionary id, so the region, district, town and school requests run
     * as separate jobs.
     */
    data class GetDictionaryDataEvent(
        val dictType: Long,
        val dictionaryFilter: Long
    ) : AccountStateEvent() {

        override fun errorInfo(): String {
            return "Error retrieving dictionary data."
        }
    }
}
