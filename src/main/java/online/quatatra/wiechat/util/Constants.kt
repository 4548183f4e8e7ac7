/*
 * Holds app-wide values in a companion object, so callers read them as Constants.NAME without
 * creating an instance. It covers Long identifiers for dictionaries, chat kinds and types, invites
 * and message categories; string keys and tags for notifications and background work; and timing,
 * paging, depth and width limits. BASE_URL is the only value computed when the class loads. Every
 * other member is declared const, including the resource id taken from the generated R class.
 */
package online.quatatra.wiechat.util

import online.quatatra.wiechat.R

class Constants {
    companion object {
        /**
         * Private, so other code reaches the server only through BASE_URL, while
         * PASSWORD_RESET_URL repeats the host as its own literal.
         */
        private const val serverURL = "https://messenger.example/"
        /**
         * The system property wiechat.baseUrl when set (read once), else serverURL plus "api/v1/",
         * so serverURL must keep its trailing slash or the two path parts run together.
         */
        val BASE_URL: String = System.getProperty("wiechat.baseUrl") ?: "${serverURL}api/v1/"
        /**
         * These ids are written as Long literals with the L suffix because they are far beyond the
         * Int range.
         */
        const val SCHOOL_DICTIONARY = 373060607236112385L
        const val TOWN_DICTIONARY = 373057583948234753L
        const val REGION_DICTIONARY = 372866792290254849L
        const val DISTRICT_DICTIONARY = 373041204301922305L

        const val CHAT_KIND_TOWN = 373473124550705153L
        const val CHAT_KIND_SCHOOL = 373481175064248321L
        const val CHAT_KIND_SENDER_CHAT = 376651053245923329L
        const val CHAT_KIND_SENDER_USER_ACTIVITY = 376655588043522049L
        const val CHAT_KIND_SENDER_FAVORITY = 376657231489269761L

        const val CHAT_TYPE_OUZS = 373473157937364993L
        const val CHAT_TYPE_USERS = 373475082804133889L

        const val ACTION_TYPE_ADD_EDIT = "ADDEDIT"
        const val ACTION_TYPE_REPLY = "REPLY"

        const val INVITE_REQUESTED_ID = 410039987153666049L
        const val INVITE_APPROVED_ID = 410044241654317057L

        // messages
        const val CHAT = 382934699435098113L
        const val NEWS = 382934672356671489L
        const val MESSAGE = 384766582695395329L

        // NOTIFICATION TAGS
        const val NOTIFICATION_COMMAND = "START_ACTIVITIES"

        // APPLICATION_ID_KEY
        const val APPLICATION_ID_KEY = "YOUR_APPLICATION_ID_KEY"

        // DIFF_WIDTH
        const val DIFF_WIDTH = 340

        // PASSWORD RESET
        const val PASSWORD_RESET_URL = "https://messenger.example/auth/password_reset"

        // TESTING
        const val NETWORK_TIMEOUT = 20000L
        const val TESTING_NETWORK_DELAY = 0L // fake network delay for testing
        const val TESTING_CACHE_DELAY = 0L // fake cache delay for testing
        const val CACHE_TIMEOUT = 2000L // 2 seconds

        // PAGINATION
        const val PAGINATION_PAGE_SIZE = 10

        // INNER TREE DEEP
        const val MAX_INNER_TREE_LEVEL = 10

        // PERMISSIONS
        const val PERMISSIONS_REQUEST_READ_STORAGE = 301

        // WORKFLOW
        const val KEY_NOTIFICATION_DATA = "WORKER_OUTPUT"
        const val NOTIFICATION_WORKER_USER_TOKEN = "TOKEN"
        const val NOTIFICATION_CHANNEL_NAME = "WieChat Notification"
        const val NOTIFICATION_TAG = "UNREAD_MESSAGES"

        const val NOTIFICATION_GROUP_WIECHAT = "GROUP_WIECHAT"

        const val NOTIFICATION_UNIQUE_WORK_NAME = "wieChat"
        const val NOTIFICATION_WORKER_DELAY: Long = 15
        const val NOTIFICATION_WORKER_DELAY_INTERVAL: Long = 1

        /**
         * The value comes from the generated resource class, so it is whatever id the build
         * assigns to that view.
         */
        const val MENU_ACTIVITY_ITEM_ID : Int = R.id.md_scrollview_content
    }
}
