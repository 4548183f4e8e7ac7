/*
 * Account view model: setStateEvent maps each account event to a repository Flow, launchJob
 * collects it, and handleNewData merges each result into the one AccountViewState that the account
 * screens observe. The cached auth token from SessionManager is read at the moment of each
 * request. Results for the properties and for dictionaries update separate parts of that state.
 */
package online.quatatra.wiechat.presentation.main.account

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import okhttp3.MediaType
import okhttp3.RequestBody

import online.quatatra.wiechat.di.main.MainScope
import online.quatatra.wiechat.models.AccountProperties
import online.quatatra.wiechat.presentation.BaseViewModel
import online.quatatra.wiechat.presentation.main.account.state.AccountStateEvent
import online.quatatra.wiechat.presentation.main.account.state.AccountViewState
import online.quatatra.wiechat.repository.main.account.AccountRepositoryImpl
import online.quatatra.wiechat.session.SessionManager
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateEvent
import online.quatatra.wiechat.util.UIComponentType

@MainScope
class AccountViewModel
@Inject
constructor(
    val sessionManager: SessionManager,
    private val accountRepository: AccountRepositoryImpl
) : BaseViewModel<AccountViewState>() {

    // Only non-null parts are applied, so a dictionary result keeps the loaded account and the
    // other way round.
    override fun handleNewData(data: AccountViewState) {
        data.accountProperties?.let { accountProperties ->
            setAccountPropertiesData(accountProperties)
        }
        data.accountDictionary.accDictionary?.let {
            setDictionaryData(data.accountDictionary)
        }
    }

    // Does nothing if no token is cached.
    override fun setStateEvent(stateEvent: StateEvent) {
        // The token is read once per event, at the time it is set.
        val authToken = sessionManager.cachedToken.value
        authToken?.let {
            // Each branch yields a Flow that launchJob then collects under the event's key.
            val job: Flow<DataState<AccountViewState>> = when (stateEvent) {

                is AccountStateEvent.GetAccountPropertiesEvent -> {
                    accountRepository.getAccountProperties(
                        authToken,
                        stateEvent
                    )
                }

                is AccountStateEvent.UpdateAccountPropertiesEvent -> {
                    // The text values go out as plain-text multipart bodies; ids as their decimal
                    // text.
                    accountRepository.saveAccountProperties(
                        stateEvent,
                        authToken,
                        RequestBody.create(MediaType.parse("text/plain"), stateEvent.email),
                        RequestBody.create(MediaType.parse("text/plain"), stateEvent.username),
                        RequestBody.create(MediaType.parse("text/plain"), stateEvent.townId.toString()),
                        RequestBody.create(MediaType.parse("text/plain"), stateEvent.schoolId.toString()),
                        stateEvent.image
                    )
                }

                is AccountStateEvent.ChangePasswordEvent -> {
                    // The passwords arrive already passed through md5() by ChangePasswordFragment
                    // and go on unchanged.
                    accountRepository.updatePassword(
                        authToken,
                        stateEvent.currentPassword,
                        stateEvent.newPassword,
                        stateEvent.confirmNewPassword,
                        stateEvent
                    )
                }

                is AccountStateEvent.GetDictionaryDataEvent -> {
                    accountRepository.getDictionaryData(
                        authToken,
                        stateEvent.dictType,
                        stateEvent.dictionaryFilter,
                        stateEvent
                    )
                }

                else -> {
                    // Any other event gets a single error emission with UIComponentType.None, so
                    // BaseActivity only logs it and drops it from the queue; the flow then
                    // completes and the job ends.
                    flow {
                        emit(
                            DataState.error(
                                response = Response(
                                    "Invalid state event",
                                    "",
                                    UIComponentType.None,
                                    MessageType.Error
                                ),
                                stateEvent = stateEvent
                            )
                        )
                    }
                }
            }
            // If a job for the same key is still running, launchJob returns and this Flow is never
            // collected.
            launchJob(stateEvent, job)
        }
    }

    override fun initNewViewState(): AccountViewState = AccountViewState()

    private fun setAccountPropertiesData(accountProperties: AccountProperties) {
        // Changes the current state object in place and sets it again, so LiveData observers are
        // notified even though it is the same instance; with no state yet, a new one is made
        // first.
        val update = getCurrentViewStateOrNew()
        update.accountProperties = accountProperties
        setViewState(update)
    }

    private fun setDictionaryData(accountDictionary: AccountViewState.AccountDictionary) {
        val update = getCurrentViewStateOrNew()
        // The whole dictionary holder is replaced, so only the latest dictionary result is kept.
        update.accountDictionary = accountDictionary
        setViewState(update)
    }
}
