/*
 * Declares account operations for a signed-in user, bound to MainScope for injection. Every method
 * takes an AuthToken and a StateEvent and returns a Flow of DataState, which carries
 * AccountViewState for every method except validateToken.
 */
package online.quatatra.wiechat.repository.main.account

import kotlinx.coroutines.flow.Flow
import okhttp3.MultipartBody
import okhttp3.RequestBody
import online.quatatra.wiechat.di.main.MainScope
import online.quatatra.wiechat.models.AuthToken
import online.quatatra.wiechat.presentation.main.account.state.AccountViewState
import online.quatatra.wiechat.presentation.main.account.state.TokenViewState
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.StateEvent

@MainScope
interface AccountRepository {

    fun getAccountProperties(
        authToken: AuthToken,
        stateEvent: StateEvent
    ): Flow<DataState<AccountViewState>>

    /**
     * Profile fields arrive as multipart RequestBody parts. The image is nullable, so the profile
     * can be saved without a new picture.
     */
    fun saveAccountProperties(
        stateEvent: StateEvent,
        authToken: AuthToken,
        email: RequestBody,
        username: RequestBody,
        townId: RequestBody,
        schoolId: RequestBody,
        image: MultipartBody.Part?
    ): Flow<DataState<AccountViewState>>

    fun updatePassword(
        authToken: AuthToken,
        currentPassword: String,
        newPassword: String,
        confirmNewPassword: String,
        stateEvent: StateEvent
    ): Flow<DataState<AccountViewState>>

    /**
     * Emits TokenViewState rather than AccountViewState, so its results feed a separate view state
     * from the other account calls.
     */
    fun validateToken(
        authToken: AuthToken,
        stateEvent: StateEvent
    ): Flow<DataState<TokenViewState>>

    fun getDictionaryData(
        authToken: AuthToken,
        dictionaryId: Long,
        dictionaryFilter: Long,
        stateEvent: StateEvent
    ): Flow<DataState<AccountViewState>>
}
