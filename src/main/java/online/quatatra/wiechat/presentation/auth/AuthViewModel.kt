/*
 * Turns authentication requests into repository flows and folds their results back into one
 * AuthViewState. A caller passes an AuthStateEvent to setStateEvent, which picks the matching
 * repository call and hands the resulting flow to launchJob from BaseViewModel. handleNewData
 * receives the returned view states, copies token and dictionary data into the current state, and
 * raises readyToNavigate once registration fields arrive. The setters all follow one pattern: read
 * the current or a new state, skip equal values, then publish the change.
 */
package online.quatatra.wiechat.presentation.auth

import android.content.SharedPreferences

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import okhttp3.MediaType
import okhttp3.RequestBody

import online.quatatra.wiechat.models.AuthToken
import online.quatatra.wiechat.presentation.BaseViewModel
import online.quatatra.wiechat.presentation.auth.state.AuthDictionary
import online.quatatra.wiechat.presentation.auth.state.AuthStateEvent
import online.quatatra.wiechat.presentation.auth.state.AuthViewState
import online.quatatra.wiechat.presentation.auth.state.LoginFields
import online.quatatra.wiechat.presentation.auth.state.RegistrationFields
import online.quatatra.wiechat.repository.auth.AuthRepository
import online.quatatra.wiechat.session.SessionManager
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateEvent
import online.quatatra.wiechat.util.UIComponentType

class AuthViewModel
    @Inject
    constructor(
        val authRepository: AuthRepository,
        val sessionManager: SessionManager,
        private val sharedPreferences: SharedPreferences
    ) : BaseViewModel<AuthViewState>() {

    // Only ever set to true, and only by handleNewData when a result carries registration fields;
    // nothing in this class resets it.
    private val _readyToNavigate = MutableLiveData<Boolean>()
    val readyToNavigate: LiveData<Boolean>
        get() = _readyToNavigate

    // authDictionary is passed on every time, unlike the nullable token and registration fields,
    // and setDictionaryData ignores it when it equals what the state already holds.
    override fun handleNewData(data: AuthViewState) {
        data.authToken?.let { authToken ->
            setAuthToken(authToken)
        }
        setDictionaryData(data.authDictionary)

        // The registration fields themselves are not stored here; a non-null value alone is the
        // signal that navigation may proceed.
        data.registrationFields?.let { registrationFields ->
            _readyToNavigate.value = true
        }

    }

    override fun setStateEvent(stateEvent: StateEvent) {
        // Each branch yields a Flow of DataState that goes, with the same stateEvent, to launchJob
        // below, and every repository call also receives the event object itself.
        val job: Flow<DataState<AuthViewState>> = when (stateEvent) {
            is AuthStateEvent.LoginAttemptEvent -> {
                authRepository.attemptLogin(
                    stateEvent,
                    stateEvent.email,
                    stateEvent.password
                )
            }
            is AuthStateEvent.RegisterAttemptEvent -> {
                //converting types for retrofit params
                val email: RequestBody =
                    RequestBody.create(MediaType.parse("text/plain"), stateEvent.email)
                // Numeric ids become text through toString, so an id of 12 is sent as the
                // plain-text body "12".
                val username: RequestBody =
                    RequestBody.create(MediaType.parse("text/plain"), stateEvent.username)
                val schoolId: RequestBody =
                    RequestBody.create(MediaType.parse("text/plain"), stateEvent.schoolId.toString())
                val townId: RequestBody =
                    RequestBody.create(MediaType.parse("text/plain"), stateEvent.townId.toString())
                val password: RequestBody =
                    RequestBody.create(MediaType.parse("text/plain"), stateEvent.password)
                val confirmPassword: RequestBody =
                    RequestBody.create(
                        MediaType.parse("text/plain"),
                        stateEvent.confirm_password
                    )
                // A plain-value copy of the same form data, given to the repository next to the
                // text bodies; the image is passed through without conversion.
                val temp_reg = RegistrationFields(
                    stateEvent.email,
                    stateEvent.username,
                    stateEvent.townId,
                    stateEvent.schoolId,
                    stateEvent.password,
                    stateEvent.confirm_password
                )

                authRepository.attemptRegistration(
                    temp_reg,
                    stateEvent,
                    stateEvent.aid,
                    email,
                    username,
                    townId,
                    schoolId,
                    password,
                    confirmPassword,
                    stateEvent.image
                )
            }
            is AuthStateEvent.GetDictionaryDataEvent -> {
                authRepository.getDictionaryData(
                    stateEvent.dictionaryId,
                    stateEvent.dictionaryFilter,
                    stateEvent,
                )
            }
            is AuthStateEvent.CheckPreviousAuthEvent -> {
                authRepository.checkPreviousAuthUser(stateEvent)
            }
            is AuthStateEvent.CheckLatestVersionEvent -> {
                // With no cached token, the version check is still requested, using an empty
                // string as the token.
                authRepository.getLatestVersion(
                    stateEvent,
                    getToken() ?: ""
                )
            }
            else -> {
                // Any other StateEvent produces a one-element flow carrying an error Response
                // meant for a Toast, so an unknown event still goes through launchJob as a
                // DataState.
                flow {
                    emit(
                        DataState.error(
                            response = Response(
                                "Invalid state event",
                                "",
                                UIComponentType.Toast,
                                MessageType.Error
                            ),
                            stateEvent = stateEvent
                        )
                    )
                }
            }
        }
        launchJob(stateEvent, job)
    }

    override fun initNewViewState(): AuthViewState {
        return AuthViewState()
    }

    fun checkLatestVersion() {
        setStateEvent(
            AuthStateEvent.CheckLatestVersionEvent
        )
    }

    fun setRegistrationFields(registrationFields: RegistrationFields) {
        // The equality check returns early so an unchanged value never triggers setViewState;
        // setLoginFields, setAuthToken and setDictionaryData use the same pattern.
        val update = getCurrentViewStateOrNew()
        if (update.registrationFields == registrationFields) {
            return
        }
        update.registrationFields = registrationFields
        setViewState(update)
    }

    fun setLoginFields(loginFields: LoginFields) {
        val update = getCurrentViewStateOrNew()
        if (update.loginFields == loginFields) {
            return
        }
        update.loginFields = loginFields
        setViewState(update)
    }

    fun setAuthToken(authToken: AuthToken) {
        val update = getCurrentViewStateOrNew()
        if (update.authToken == authToken) {
            return
        }
        update.authToken = authToken
        setViewState(update)
    }

    fun getIsRegisteredUserExists(): Boolean {
        return sessionManager.hasRegisteredUser()
    }
    private fun setDictionaryData(authDictionary: AuthDictionary) {
        val update = getCurrentViewStateOrNew()
        if (update.authDictionary == authDictionary) {
            return
        }
        update.authDictionary = authDictionary
        setViewState(update)
    }

    // Used by setStateEvent for the version check; it reads the cached value once at call time and
    // does not observe later changes.
    fun getToken(): String? {
        // The cached value may be null before any login, so the result can be null.
        val token = sessionManager.cachedToken.value

        return token?.token

    }
    // Notifications count as enabled when this preference has never been written, because true is
    // the default.
    fun getCurrentNotificationStatus(): Boolean = sharedPreferences.getBoolean(
        "online.quatatra.wiechat.ENABLE_NOTIFICATIONS",
        true
    )
    // Calls cancelActiveJobs after the base class cleanup whenever the view model is cleared.
    override fun onCleared() {
        super.onCleared()
        cancelActiveJobs()
    }
}
