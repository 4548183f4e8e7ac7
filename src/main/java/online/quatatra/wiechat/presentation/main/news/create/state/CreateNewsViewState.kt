/*
 * Holds the create-news screen's draft title, body and image Uri as a Parcelable, so it can be
 * saved in a Bundle under the key below.
 */
package online.quatatra.wiechat.presentation.main.news.create.state

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CreateNewsViewState(
    var newsFields: NewNewsFields = NewNewsFields()
) : Parcelable {

    /**
     * Every field starts null until it is set.
     */
    @Parcelize
    data class NewNewsFields(
        var newNewsTitle: String? = null,
        var newNewsBody: String? = null,
        var newImageUri: Uri? = null
    ) : Parcelable
}

const val CREATE_NEWS_VIEW_STATE_BUNDLE_KEY
    = "online.quatatra.wiechat.ui.main.news.create.state.CreateNewsViewState"
