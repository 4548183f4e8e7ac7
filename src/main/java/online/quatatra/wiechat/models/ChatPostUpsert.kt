package online.quatatra.wiechat.models

/**
 * Every field is mutable and non-null, so each must be supplied when constructing.
 */
data class ChatPostUpsert(
    var pk: Long,
    var type: Long,
    var title: String,
    var body: String,
    var image: String,
    var date_updated: Long,
    var user_id: Long,
    var username: String,
    var viewed_count: Long,
    var likes_count: Long,
    var is_private: Boolean,
    var is_subscribed: Boolean,
    var is_notified: Boolean,
    var is_liked: Boolean
)
