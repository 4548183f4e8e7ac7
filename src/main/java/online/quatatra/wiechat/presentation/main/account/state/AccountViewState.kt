/*
 * Keeps the account screen's properties and dictionary in one parcelable object, which can be
 * stored in a Bundle under the key defined below.
 */
package online.quatatra.wiechat.presentation.main.account.state

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

import online.quatatra.wiechat.models.AccountProperties
import online.quatatra.wiechat.models.Dictionary

/**
 * Represents the current state of the UI.
 */
@Parcelize
class AccountViewState(
    var accountProperties: AccountProperties? = null,
    var accountDictionary: AccountDictionary = AccountDictionary()
) : Parcelable {

    /**
     * A fresh instance has id zero and a null list, not an empty one.
     */
    @Parcelize
    data class AccountDictionary(
        var dictionaryId: Long = 0L,
        var accDictionary: List<Dictionary>? = null
    ) : Parcelable
}

const val ACCOUNT_VIEW_STATE_BUNDLE_KEY =
    "online.quatatra.wiechat.presentation.main.account.state.AccountViewState"
