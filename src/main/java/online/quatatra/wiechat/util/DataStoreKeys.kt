/*
 * Declares three fully qualified string keys, all private to the companion object, so only
 * DataStoreKeys itself can read them.
 */
package online.quatatra.wiechat.util

class DataStoreKeys {

    companion object{
        private const val FAV_USER_MESSAGES_GROUP_ID = "online.quatatra.wiechat.FAV_USER_MESSAGES_GROUP_ID"
        private const val CHAT_MESSAGES_GROUP_ID = "online.quatatra.wiechat.CHAT_MESSAGES_GROUP_ID"
        private const val CHAT_MESSAGES_KIND_ID = "online.quatatra.wiechat.CHAT_MESSAGES_KIND_ID"
    }
}
