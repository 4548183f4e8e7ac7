/*
 * Requests the auth screens can make; each carries its inputs plus an errorInfo text for when it
 * fails.
 */
package online.quatatra.wiechat.presentation.auth.state

import okhttp3.MultipartBody

import online.quatatra.wiechat.util.StateEvent

sealed class AuthStateEvent : StateEvent {

    /**
     * Where an event reaches BaseViewModel.launchJob, toString is the job key; this fixed name
     * means a second login with other credentials is dropped while the first still runs.
     */
    data class LoginAttemptEvent(
        val email: String,
        val password: String
    ) : AuthStateEvent() {

        override fun errorInfo(): String {
            return "Login attempt failed."
        }

        override fun toString(): String {
            return "LoginStateEvent"
        }
    }

    data class RegisterAttemptEvent(
        val aid: String,
        val email: String,
        val username: String,
        val townId: Long,
        val schoolId: Long,
        val password: String,
        val confirm_password: String,
        val image: MultipartBody.Part
    ) : AuthStateEvent() {

        override fun errorInfo(): String {
            return "Register attempt failed."
        }

        override fun toString(): String {
            return "RegisterAttemptEvent"
        }
    }

    /**
     * One job per dictionary and filter, so loading one level does not block another.
     */
    data class GetDictionaryDataEvent(
        val dictionaryId: Long,
        val dictionaryFilter: Long
    ) : AuthStateEvent() {

        /**
         * Without a toString override the data class prints both ids, so dictionary 2 with filter
         * 5 and with filter 6 get separate keys.
         */
        override fun errorInfo(): String {
            return "Error retrieving dictionary data."
        }
    }

    /**
     * Objects with fixed names, so at most one of each runs at a time.
     */
    object CheckPreviousAuthEvent : AuthStateEvent() {

        override fun errorInfo(): String {
            return "Error checking for previously authenticated user."
        }

        override fun toString(): String {
            return "CheckPreviousAuthEvent"
        }
    }

    object CheckLatestVersionEvent : AuthStateEvent() {

        override fun errorInfo(): String {
            return "Error checking for the latest version."
        }

        override fun toString(): String {
            return "CheckLatestVersionEvent"
        }
    }
}
