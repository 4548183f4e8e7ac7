package online.quatatra.wiechat.presentation.auth.state

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

import online.quatatra.wiechat.models.Dictionary

/**
 * The items of one dictionary, tagged with the dictionary's id.
 */
@Parcelize
data class AuthDictionary(
    var dictionaryId: Long = 0L,
    var authDictionary: List<Dictionary>? = null
) : Parcelable
