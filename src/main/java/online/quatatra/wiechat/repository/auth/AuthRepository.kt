/*
 * Declares the data operations for login, registration, restoring an earlier session, version
 * checks and dictionary lookups, bound to AuthScope for injection. Most methods return a Flow of
 * DataState carrying AuthViewState, so callers collect results over time. returnNoTokenFound
 * instead returns a single DataState, and saveAuthenticatedUserToPrefs returns nothing.
 */
package online.quatatra.wiechat.repository.auth

import kotlinx.coroutines.flow.Flow
import okhttp3.MultipartBody
import okhttp3.RequestBody
import online.quatatra.wiechat.di.auth.AuthScope
import online.quatatra.wiechat.presentation.auth.state.AuthViewState
import online.quatatra.wiechat.presentation.auth.state.RegistrationFields
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.StateEvent

@AuthScope
interface AuthRepository {

    fun attemptLogin(
        stateEvent: StateEvent,
        email: String,
        password: String
    ): Flow<DataState<AuthViewState>>

    /**
     * Takes only the StateEvent, so any earlier user must be found from state the implementation
     * holds rather than from arguments.
     */
    fun checkPreviousAuthUser(
        stateEvent: StateEvent
    ): Flow<DataState<AuthViewState>>
    fun saveAuthenticatedUserToPrefs(email: String)

    fun returnNoTokenFound(
        stateEvent: StateEvent
    ): DataState<AuthViewState>

    /**
     * Receives the fields both as a RegistrationFields object and as separate RequestBody parts.
     * The image is nullable, so registration can be attempted without a picture.
     */
    fun attemptRegistration(
        registrationFields: RegistrationFields,
        stateEvent: StateEvent,
        aid: String,
        email: RequestBody,
        username: RequestBody,
        townId: RequestBody,
        schoolId: RequestBody,
        password: RequestBody,
        confirmPassword: RequestBody,
        image: MultipartBody.Part?
    ): Flow<DataState<AuthViewState>>

    fun getLatestVersion(
        stateEvent: StateEvent,
        authToken: String
    ): Flow<DataState<AuthViewState>>

    fun getDictionaryData(
        dictionaryId: Long,
        dictionaryFilter: Long,
        stateEvent: StateEvent
    ): Flow<DataState<AuthViewState>>
}
