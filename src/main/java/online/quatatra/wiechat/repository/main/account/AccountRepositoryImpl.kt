/*
 * Account data for the main screens is loaded, saved and checked against the remote service here,
 * and each result comes back as a DataState tagged with the caller's StateEvent. Every public
 * method returns a cold Flow, so nothing runs until the Flow is collected. Account properties go
 * through NetworkBoundResource, which pairs an API call on IO with a read of the cached
 * account_properties row. Saving changes, updating the password, loading dictionaries and checking
 * the token each make one safeApiCall, pass the reply to an ApiResponseHandler subclass and emit
 * that handler's single result. Token validation uses ApiResponseHandlerError so that a failed
 * check turns into data rather than an error message.
 */
package online.quatatra.wiechat.repository.main.account

import android.util.Log

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import okhttp3.MultipartBody
import okhttp3.RequestBody

import online.quatatra.wiechat.api.main.OpenApiMainService
import online.quatatra.wiechat.api.main.responses.common.DictionaryListResponse
import online.quatatra.wiechat.api.main.responses.common.GenericResponse
import online.quatatra.wiechat.datasource.cache.account.AccountPropertiesDao
import online.quatatra.wiechat.di.main.MainScope
import online.quatatra.wiechat.models.AccountProperties
import online.quatatra.wiechat.models.AuthToken
import online.quatatra.wiechat.presentation.main.account.state.AccountViewState
import online.quatatra.wiechat.presentation.main.account.state.TokenViewState
import online.quatatra.wiechat.repository.NetworkBoundResource
import online.quatatra.wiechat.repository.safeApiCall
import online.quatatra.wiechat.session.SessionManager
import online.quatatra.wiechat.util.ApiResponseHandler
import online.quatatra.wiechat.util.ApiResponseHandlerError
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateEvent
import online.quatatra.wiechat.util.UIComponentType

@MainScope
class AccountRepositoryImpl
/**
 * The service performs the remote calls, the DAO reads and writes the cached account row, and the
 * session manager is only refreshed after properties are fetched.
 */
@Inject
constructor(
    val openApiMainService: OpenApiMainService,
    val accountPropertiesDao: AccountPropertiesDao,
    val sessionManager: SessionManager
) : AccountRepository
{

    // This tag is used only by the debug log in updateCache.
    private val TAG: String = "AppDebug"

    // The caller must pass a token and an account_pk. If either is null, the `!!` inside the
    // lambdas throws at the moment NetworkBoundResource invokes that lambda.
    override fun getAccountProperties(
        authToken: AuthToken,
        stateEvent: StateEvent,
    ): Flow<DataState<AccountViewState>>
    {
        return object: NetworkBoundResource
            <AccountProperties, AccountProperties, AccountViewState>(
            IO,
            stateEvent,
            apiCall = {
                openApiMainService.getAccountProperties(
                    authToken.token!!
                )
            },
            cacheCall = {
                accountPropertiesDao.searchByPk(authToken.account_pk!!)
            }
        ){
            // Every field of the fetched object is written into the cached row whose key is
            // networkObject.pk, so values stored earlier are overwritten even when the server
            // sends them unchanged.
            override suspend fun updateCache(networkObject: AccountProperties)
            {
                Log.d(TAG, "updateCache: $networkObject ")
                accountPropertiesDao.updateAccountProperties(
                    networkObject.pk,
                    networkObject.email,
                    networkObject.username,
                    networkObject.townId,
                    networkObject.town,
                    networkObject.schoolId,
                    networkObject.school,
                    networkObject.imageURI,
                    networkObject.isAdmin,
                )
                // The session answers isAdmin() from the account it read at sign-in, which the login
                // reply leaves without is_admin: read it again now the cache holds the fetched one.
                sessionManager.setValue(authToken)
            }

            // The cached row is wrapped as the view state with no response, so the screen updates
            // without showing a message.
            override fun handleCacheSuccess(
                resultObj: AccountProperties
            ): DataState<AccountViewState>
            {
                return DataState.data(
                    data = AccountViewState(
                        accountProperties = resultObj
                    ),
                    stateEvent = stateEvent,
                    response = null
                )
            }

        }.result
    }

    // Every text field arrives as a ready-made RequestBody. The image part may be null, which
    // sends the update without a new picture.
    override fun saveAccountProperties(
        stateEvent: StateEvent,
        authToken: AuthToken,
        email: RequestBody,
        username: RequestBody,
        townId: RequestBody,
        schoolId: RequestBody,
        image: MultipartBody.Part?
    ): Flow<DataState<AccountViewState>> = flow {
        // safeApiCall wraps the upload, so a failed request reaches the handler as a response
        // value rather than as an exception thrown from here.
        val response = safeApiCall(IO) {
            openApiMainService.saveAccountProperties(
                authToken.token!!,
                email,
                username,
                townId,
                schoolId,
                image
            )
        }

        val responseHandler = object : ApiResponseHandler<AccountViewState, GenericResponse>(
            response = response,
            stateEvent = stateEvent
        ) {
            // The multipart values are not written to the cache directly. Instead the properties
            // are fetched again, because the request carries only townId and schoolId while the
            // cached row also stores the town and school names.
            override suspend fun handleSuccess(resultObj: GenericResponse): DataState<AccountViewState> {
                // update changes in "account_properties" cache table
                val properties = openApiMainService.getAccountProperties(
                    authToken.token!!
                )
                accountPropertiesDao.updateAccountProperties(
                    properties.pk,
                    properties.email,
                    properties.username,
                    properties.townId,
                    properties.town,
                    properties.schoolId,
                    properties.school,
                    properties.imageURI,
                    properties.isAdmin
                )

                // data is null, so this state carries only the server's success text. Screens keep
                // showing their current properties until they read the cache again.
                return DataState.data(
                    response = Response(
                        resultObj.response,
                        "",
                        UIComponentType.None,
                        MessageType.Success
                    ),
                    stateEvent = stateEvent,
                    data = null
                )
            }

        }

        // Exactly one state is emitted per collection, and collecting the Flow again repeats both
        // the upload and the refetch.
        emit(responseHandler.getResult())
    }

    // All three password strings are sent to the server as given. No local check that the new
    // password and its confirmation match happens here.
    override fun updatePassword(
        authToken: AuthToken,
        currentPassword: String,
        newPassword: String,
        confirmNewPassword: String,
        stateEvent: StateEvent
    ): Flow<DataState<AccountViewState>> = flow {
        val response =  safeApiCall(IO){
            openApiMainService.updatePassword(
                authToken.token!!,
                currentPassword,
                newPassword,
                confirmNewPassword
            )
        }

        val responseHandler = object: ApiResponseHandler<AccountViewState, GenericResponse>(
            response = response,
            stateEvent = stateEvent
        ){
            // A successful password change returns only the server's message. No cache or session
            // state is touched.
            override suspend fun handleSuccess(resultObj: GenericResponse): DataState<AccountViewState>
            {
                return DataState.data(
                    response = Response(
                        resultObj.response,
                        "",
                        UIComponentType.None,
                        MessageType.Success
                    ),
                    stateEvent = stateEvent,
                    data = null
                )
            }

        }
        emit(responseHandler.getResult())
    }

    // Each call fetches one dictionary. The Long arguments are sent as decimal strings, so a
    // dictionaryId of 7 becomes "7".
    override fun getDictionaryData(
        authToken: AuthToken,
        dictionaryId: Long,
        dictionaryFilter: Long,
        stateEvent: StateEvent
    ): Flow<DataState<AccountViewState>> = flow {
        val response = safeApiCall(IO){
            openApiMainService.getDictionaryData(
                "YOUR_AUTHORIZATION_TOKEN",
                dictionaryId.toString(),
                dictionaryFilter.toString(),
            )
        }

        val responseHandler = object: ApiResponseHandler<AccountViewState, DictionaryListResponse>(
            response = response,
            stateEvent = stateEvent,
        ){
            override suspend fun handleSuccess(resultObj: DictionaryListResponse):
                    DataState<AccountViewState> {

                // The list is stored alongside the dictionaryId it was fetched for, so a receiver
                // handling several dictionaries can tell which request this result answers.
                return DataState.data(
                    response = null,
                    stateEvent = stateEvent,
                    data = AccountViewState(
                        accountDictionary = AccountViewState.AccountDictionary(
                            dictionaryId = dictionaryId,
                            accDictionary = resultObj.toList()
                        )
                    )
                )
            }

        }
        emit(responseHandler.getResult())
    }

    // A null token is not rejected locally. It is sent as an empty string, and whatever error the
    // server returns flows into handleError.
    override fun validateToken(
        authToken: AuthToken,
        stateEvent: StateEvent
    ): Flow<DataState<TokenViewState>> = flow {
        // The call result, success or failure, goes to the error-aware handler below instead of
        // producing a message for the user.
        val response = safeApiCall(IO){
            openApiMainService.validateToken(
                authToken.token ?: ""
            )
        }

        val responseHandler =
            object: ApiResponseHandlerError<TokenViewState, GenericResponse>(
                response = response,
                stateEvent = stateEvent,
            ){

                // Any error response counts as an ended session: the token cached for this account
                // is cleared and a data state with authTokenValidity = false is returned instead of
                // an error message. If account_pk is null, nothing is cleared, but the same
                // inactive state is still returned.
                override suspend fun handleError(resultObj: DataState<TokenViewState>):
                        DataState<TokenViewState> {
                    authToken.account_pk?.let {
                        accountPropertiesDao.nullifyToken(it)
                    }
                    return DataState.data(
                        response = null,
                        stateEvent = stateEvent,
                        data = TokenViewState(
                            authTokenValidity = false,
                        )
                    )
                }

                // Any success reply marks the token as valid. The body's content is ignored.
                override suspend fun handleSuccess(resultObj: GenericResponse):
                        DataState<TokenViewState> {

                    return DataState.data(
                        response = null,
                        stateEvent = stateEvent,
                        data = TokenViewState(
                            authTokenValidity = true
                        )
                    )
                }

            }

        // Whatever the outcome, this Flow emits once with authTokenValidity set to true or false.
        // Callers therefore get a validity flag rather than an error message for a rejected token.
        emit(responseHandler.getResult())
    }
}
