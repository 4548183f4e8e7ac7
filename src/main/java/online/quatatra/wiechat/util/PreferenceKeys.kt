package online.quatatra.wiechat.util

/**
 * Only holds constants in its companion, so it is never instantiated.
 */
class PreferenceKeys {

    companion object {

        /**
         * Every key below starts with this package prefix, so it stays clear of other stored keys.
         */
        const val APP_PREFERENCES = "online.quatatra.wiechat.APP_PREFERENCES"

        /**
         * Filter and order keys come in pairs, one pair per list type.
         */
        const val FAV_USER_FILTER =
            "online.quatatra.wiechat.FAV_USER_FILTER" // for local use only
        const val FAV_USER_ORDER =
            "online.quatatra.wiechat.FAV_USER_ORDER" // for local use only

        const val NEWS_FILTER =
            "online.quatatra.wiechat.NEWS_FILTER" // for local use only
        const val NEWS_ORDER =
            "online.quatatra.wiechat.NEWS_ORDER" // for local use only

        const val CHAT_FILTER =
            "online.quatatra.wiechat.CHAT_FILTER" // for local use only
        const val CHAT_ORDER =
            "online.quatatra.wiechat.CHAT_ORDER" // for local use only

        const val MESSAGE_FILTER =
            "online.quatatra.wiechat.MESSAGE_FILTER" // for local use only
        const val MESSAGE_ORDER =
            "online.quatatra.wiechat.MESSAGE_ORDER" // for local use only

        const val USER_ACTIVITY_FILTER =
            "online.quatatra.wiechat.USER_ACTIVITY_FILTER" // for local use only
        const val USER_ACTIVITY_ORDER =
            "online.quatatra.wiechat.USER_ACTIVITY_ORDER" // for local use only

        //for local use only to store additional data
        const val MESSAGE_START_ID =
            "online.quatatra.wiechat.MESSAGE_START_ID" // for local use only
        const val IS_USER_SUBSCRIBED =
            "online.quatatra.wiechat.IS_USER_SUBSCRIBED" // for local use only
        /**
         * The stored string carries a CHAT_ prefix that the constant name lacks. Look it up by the
         * constant.
         */
        const val GROUP_ID_MESSAGE =
            "online.quatatra.wiechat.CHAT_GROUP_ID_MESSAGE" // for local use only
        /**
         * The stored string ends in MESSAGING_CHAT, which differs from the constant name.
         */
        const val CHAT_KIND_CHAT =
            "online.quatatra.wiechat.CHAT_KIND_MESSAGING_CHAT" // for local use only
        const val CHAT_KIND_MESSAGING =
            "online.quatatra.wiechat.CHAT_KIND_MESSAGING" // for local use only
        const val CHAT_KIND_CHAT_MESSAGING =
            "online.quatatra.wiechat.CHAT_KIND_CHAT_MESSAGING" // for local use only
        const val CHAT_KIND_SENDER =
            "online.quatatra.wiechat.CHAT_KIND_SENDER"// for local use only
        const val CHAT_TYPE_CHAT =
            "online.quatatra.wiechat.CHAT_TYPE_MESSAGING_CHAT" // for local use only
        const val CHAT_TYPE_MESSAGING =
            "online.quatatra.wiechat.CHAT_TYPE_MESSAGING"// for local use only

        /**
         * These four have no package prefix. Editing one of these strings changes text that is
         * already stored.
         */
        const val READY_TO_APPROVE_INVITE =
            "APPROVE" // for local use only
        const val WAIT_TO_APPROVE_INVITE =
            "WAIT_APPROVE" // for local use only
        const val READY_TO_SEND_INVITE =
            "INVITE" // for local use only
        const val READY_TO_MESSAGING =
            "MESSAGING" // for local use only

        const val ENABLE_NOTIFICATIONS =
            "online.quatatra.wiechat.ENABLE_NOTIFICATIONS" // for local use only

        const val CURRENT_FRAGMENT_TAG =
            "online.quatatra.wiechat.CURRENT_FRAGMENT_TAG" // for local use only

        const val PREVIOUS_AUTH_USER =
            "online.quatatra.wiechat.PREVIOUS_AUTH_USER" // for local use only
    }
}
