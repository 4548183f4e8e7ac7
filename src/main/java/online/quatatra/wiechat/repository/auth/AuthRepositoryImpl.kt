/*
 * Runs the sign-in side of the app. Each public operation returns a cold Flow that checks its
 * input where needed and calls ApiAuthService or the account DAOs through safeApiCall or
 * safeCacheCall. An anonymous ApiResponseHandler or CacheResponseHandler then maps the outcome
 * into one emitted DataState<AuthViewState>. A successful login stores the account properties and
 * token in the cache and writes the email to SharedPreferences; checkPreviousAuthUser reads that
 * email back to restore the token, so it finds a user only after some earlier login completed.
 * getLatestVersion compares the installed version code with the server's and may hand the UI a
 * dialog callback that downloads a new APK through DownloadManager; a one-shot broadcast receiver
 * then opens the system installer.
 */
package online.quatatra.wiechat.repository.auth

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.util.Log
import android.widget.Toast

import androidx.core.content.FileProvider

import java.io.File
import java.util.Locale

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import okhttp3.MultipartBody
import okhttp3.RequestBody

import online.quatatra.wiechat.R
import online.quatatra.wiechat.api.auth.ApiAuthService
import online.quatatra.wiechat.api.auth.network_responses.AppVersionResponse
import online.quatatra.wiechat.api.auth.network_responses.LoginResponse
import online.quatatra.wiechat.api.auth.network_responses.RegistrationResponse
import online.quatatra.wiechat.api.main.responses.common.DictionaryListResponse
import online.quatatra.wiechat.datasource.cache.account.AccountPropertiesDao
import online.quatatra.wiechat.datasource.cache.account.AuthTokenDao
import online.quatatra.wiechat.di.auth.AuthScope
import online.quatatra.wiechat.models.AccountProperties
import online.quatatra.wiechat.models.AuthToken
import online.quatatra.wiechat.presentation.YesCancelCallback
import online.quatatra.wiechat.presentation.auth.state.AuthDictionary
import online.quatatra.wiechat.presentation.auth.state.AuthViewState
import online.quatatra.wiechat.presentation.auth.state.LoginFields
import online.quatatra.wiechat.presentation.auth.state.RegistrationFields
import online.quatatra.wiechat.repository.buildError
import online.quatatra.wiechat.repository.safeApiCall
import online.quatatra.wiechat.repository.safeCacheCall
import online.quatatra.wiechat.session.SessionManager
import online.quatatra.wiechat.util.ApiResponseHandler
import online.quatatra.wiechat.util.ApkFileManager
import online.quatatra.wiechat.util.CacheResponseHandler
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateEvent
import online.quatatra.wiechat.util.UIComponentType

/**
 * The injected SharedPreferences is used for reading and the separate Editor for writing, and both
 * go through the same preference key, so the two must refer to the same preferences file for the
 * previous-user lookup to work.
 */
@AuthScope
class AuthRepositoryImpl
@Inject
constructor(
    val authTokenDao: AuthTokenDao,
    val accountPropertiesDao: AccountPropertiesDao,
    internal val apiAuthService: ApiAuthService,
    val sessionManager: SessionManager,
    val sharedPreferences: SharedPreferences,
    private val sharedPrefsEditor: SharedPreferences.Editor
): AuthRepository {

    // Every Log.d call in this class uses this tag.
    internal val TAG: String = "AppDebug"

    // Emits exactly one DataState: either a validation error or the mapped result of the login
    // call. Nothing reaches the network unless the fields pass validation.
    override fun attemptLogin(stateEvent: StateEvent, email: String, password: String): Flow<DataState<AuthViewState>> = flow {

        val loginFieldErrors = LoginFields(email, password).isValidForLogin()
        // Any result other than LoginError.none() is passed to buildError and shown as a dialog.
        // The flow then ends early.
        if(loginFieldErrors != LoginFields.LoginError.none()){
            Log.d(TAG, "emitting error: $loginFieldErrors")
            emit(
                buildError(
                    loginFieldErrors,
                    UIComponentType.Dialog,
                    stateEvent
                )
            )
            return@flow
        }

        // The service receives the raw email and password together with the device locale string,
        // for example "en_US". The wrapped result is mapped by the handler below.
        val apiResult = safeApiCall(Dispatchers.IO){
            apiAuthService.login(
                "YOUR_API_KEY",
                Locale.getDefault().toString(),
                email,
                password
            )
        }

        val response = object: ApiResponseHandler<AuthViewState, LoginResponse>(
            response = apiResult,
            stateEvent = stateEvent
        ){
            override suspend fun handleSuccess(resultObj: LoginResponse): DataState<AuthViewState> {

                Log.d(TAG, "handleSuccess ")

                // The server can report failed credentials inside a successful response body, so
                // this check must come before any account fields are read or cached.
                if (resultObj.response == "Error") {
                    return DataState.error(
                        response = Response(
                            message = "Invalid credentials",
                            "",
                            uiComponentType = UIComponentType.Dialog,
                            messageType = MessageType.Error
                        ),
                        stateEvent = stateEvent
                    )
                }

                // isAdmin is always stored as false here, whatever the server returns.
                val accountProperties = AccountProperties(
                    pk = resultObj.pk,
                    email = resultObj.email,
                    username = resultObj.username,
                    townId = resultObj.townId,
                    town = resultObj.town,
                    schoolId = resultObj.schoolId,
                    school = resultObj.school,
                    imageURI = resultObj.imageURI,
                    isAdmin = false
                )

                // Account properties are saved before the token. A negative row id means the
                // insert failed, and the method returns before any token is written. If the later
                // token insert fails, these properties stay in the cache.
                val accountPropertiesRowId = accountPropertiesDao.insertAndReplace(accountProperties)
                if(accountPropertiesRowId < 0){
                    return DataState.error(
                        response = Response(
                            message = "Error saving account properties.\nTry restarting the app.",
                            "",
                            uiComponentType = UIComponentType.Dialog,
                            messageType = MessageType.Error
                        ),
                        stateEvent = stateEvent
                    )
                }

                // The token is keyed by the same pk as the account row, which is how
                // checkPreviousAuthUser later joins the two.
                val authToken = AuthToken(resultObj.pk, resultObj.token)
                val authTokenRowId = authTokenDao.insert(authToken)
                if (authTokenRowId < 0) {
                    return DataState.error(
                        response = Response(
                            message = "Error saving authentication token.\nTry restarting the app.",
                            "",
                            uiComponentType = UIComponentType.Dialog,
                            messageType = MessageType.Error
                        ),
                        stateEvent = stateEvent
                    )
                }
                // The email is recorded only after both inserts succeed, so a stored email always
                // points to an account whose rows were written at that time.
                saveAuthenticatedUserToPrefs(resultObj.email)

                // A null response means no message is shown; the token travels in the view state
                // instead.
                return DataState.data(
                    response = null,
                    data = AuthViewState(
                        authToken = authToken
                    ),
                    stateEvent = stateEvent
                )
            }

        }.getResult()

        emit(response)
    }

    // Validation runs on registrationFields, but the request is built from the separate
    // RequestBody parts and the optional image, so callers must build both from the same input.
    override fun attemptRegistration(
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
    ): Flow<DataState<AuthViewState>> = flow {

        // A failed validation is emitted as a dialog error and ends the flow before the upload
        // starts.
        val registrationFieldsErrors = registrationFields.isValidForRegistration()
        if(registrationFieldsErrors != RegistrationFields.RegistrationError.none()){
            emit(
                buildError(
                    registrationFieldsErrors,
                    UIComponentType.Dialog,
                    stateEvent
                )
            )
            return@flow
        }

        val apiResult = safeApiCall(Dispatchers.IO){
            apiAuthService.register(
                "YOUR_API_KEY",
                aid,
                Locale.getDefault().toString(),
                email,
                username,
                townId,
                schoolId,
                password,
                confirmPassword,
                image
            )
        }

        val response = object: ApiResponseHandler<AuthViewState, RegistrationResponse>(
            response = apiResult,
            stateEvent = stateEvent
        ){
            override suspend fun handleSuccess(resultObj: RegistrationResponse): DataState<AuthViewState> {

                // On a server-side failure, the server's own errorMessage becomes the dialog text.
                if (resultObj.response == "Error") {
                    return DataState.error(
                        response = Response(
                            message = resultObj.errorMessage,
                            "",
                            uiComponentType = UIComponentType.Dialog,
                            messageType = MessageType.Error
                        ),
                        stateEvent = stateEvent
                    )
                }

                // On success, the server's response text is returned as a Success message with no
                // UI component. Data is null, so registering does not store a token or log the
                // user in.
                return DataState.data(
                    response = Response(
                        message = resultObj.response,
                        "",
                        uiComponentType = UIComponentType.None,
                        messageType = MessageType.Success
                    ),
                    data = null,
                    stateEvent = stateEvent
                )
            }

        }.getResult()

        emit(response)
    }

    // Restores a session without the network: preferences give the email, the email gives the
    // cached account, and the account's pk gives the token.
    override fun checkPreviousAuthUser(stateEvent: StateEvent): Flow<DataState<AuthViewState>> = flow {
        Log.d(TAG, "checkPreviousAuthUser: ")

        val previousAuthUserEmail: String? = sharedPreferences.getString("online.quatatra.wiechat.PREVIOUS_AUTH_USER", null)

        // A missing or blank stored email ends the check at once with the same "done" result that
        // the cache path returns.
        if (previousAuthUserEmail.isNullOrBlank()) {
            Log.d(TAG, "checkPreviousAuthUser: No previously authenticated user found.")
            emit(returnNoTokenFound(stateEvent))
            return@flow
        }

        // The DAO lookup runs on IO. CacheResponseHandler turns its outcome into the DataState
        // that is emitted below.
        val cacheResult = safeCacheCall (Dispatchers.IO) {
            accountPropertiesDao.searchByEmail(previousAuthUserEmail)
        }
        val response = object: CacheResponseHandler<AuthViewState, AccountProperties>(
            response = cacheResult,
            stateEvent = stateEvent
        ) {
            override suspend fun handleSuccess(resultObj: AccountProperties): DataState<AuthViewState> {
                // A token is returned only when the account has a pk of zero or more, a token row
                // exists for that pk, and its token is non-null. Every other case falls through to
                // the "done" error.
                if (resultObj.pk > -1) {
                    authTokenDao.searchByPk(resultObj.pk)?.let { authToken ->
                        if(authToken.token != null)
                            return DataState.data(
                                response = null,
                                data = AuthViewState(
                                    authToken = authToken
                                ),
                                stateEvent = stateEvent
                            )
                    }
                }
                Log.d(TAG, "createCacheRequestAndReturn: AuthToken not found...")

                // This error carries UIComponentType.None and the same text as returnNoTokenFound,
                // so "no user found" looks identical whichever step failed.
                return DataState.error(
                    response = Response(
                        message = "Done checking for previously authenticated user.",
                        "",
                        uiComponentType = UIComponentType.None,
                        messageType = MessageType.Error
                    ),
                    stateEvent = stateEvent
                )

            }

        }.getResult()

        emit(response)

    }

    // The caller's token is sent as the authorization value. The emitted state always carries
    // either version data or an update dialog.
    override fun getLatestVersion(stateEvent: StateEvent, token: String): Flow<DataState<AuthViewState>> = flow {

        Log.d(TAG, "getLatestVersion: ")

        val apiResult = safeApiCall(Dispatchers.IO){
            apiAuthService.getLatestVersion(
                authorization = token
            )
        }

        val response = object: ApiResponseHandler<AuthViewState, AppVersionResponse>(
            response = apiResult,
            stateEvent = stateEvent
        ){
            override suspend fun handleSuccess(resultObj: AppVersionResponse): DataState<AuthViewState> {
                val application = sessionManager.application
                // Compares the installed integer versionCode with the server's. For example,
                // installed 41 against server 42 enters the update branch, while 42 against 42
                // skips to the final return.
                if(application.packageManager.getPackageInfo(application.packageName, 0).versionCode < resultObj.lastAppVersion){
                    // Only when the connection type is something other than 1 is the user
                    // prompted. Otherwise the version data is returned with no dialog.
                    if (sessionManager.getInternetConnectionType() != 1) {
                        // Proceeding starts the download; cancelling exits the application. This
                        // leaves no way to keep using an outdated build from this dialog.
                        val callback = object : YesCancelCallback {
                            override fun proceed() {
                                val downloadManager = sessionManager.application.applicationContext.getSystemService(
                                    Context.DOWNLOAD_SERVICE) as DownloadManager?

                                val apkFileManager = ApkFileManager(sessionManager.application.applicationContext!!)

                                val apkFile = apkFileManager.getApkFileFromStorage(UPGRADE_APK)

                                val destinationUri = Uri.parse(FILE_BASE_PATH + apkFile.path)

                                // An earlier copy is removed first because tryToInstallApk treats
                                // an existing file as a finished download. A leftover file could
                                // otherwise be installed after a failed download.
                                if(apkFile.exists()) {
                                    apkFile.delete()
                                }

                                val downloadUri = Uri.parse(resultObj.lastAppVersionUrl)
                                val request = DownloadManager.Request(downloadUri)

                                // The notification stays visible after completion, and the MIME
                                // type marks the file as an Android package.
                                request.setNotificationVisibility(
                                    DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                                    .setMimeType(MIME_TYPE)
                                    .setTitle("Downloading...")
                                    .setDescription("WieChat Application")
                                    .setDestinationUri(destinationUri)

                                // The receiver is registered before enqueue so the completion
                                // broadcast cannot arrive before anything is listening.
                                // autoInstall is true, so the installer opens when the download
                                // finishes.
                                if (downloadManager != null) {
                                    // Registered per download; the receiver unregisters itself
                                    // when the download completes.
                                    registerDownloadCompletionReceiver(
                                        sessionManager.application.applicationContext!!,
                                        UPGRADE_APK,
                                        true
                                    )
                                    downloadManager.enqueue(request)
                                }

                                Toast.makeText(
                                    sessionManager.application.applicationContext,
                                    sessionManager.application.resources.getString(
                                        R.string.loading_update),
                                    Toast.LENGTH_LONG
                                ).show()
                            }

                            override fun cancel() {
                                sessionManager.exitApplication()
                            }
                        }

                        // The message and the "OK" label go to an ApplicationUpdateDialog that
                        // holds the callback above. The view state carries null registration
                        // fields, so no version data is passed on in this case.
                        return DataState.data(
                            response = Response(
                                message = sessionManager.application.resources.getString(
                                    R.string.response_check_latest_version),
                                "OK",
                                uiComponentType = UIComponentType.ApplicationUpdateDialog(callback),
                                messageType = MessageType.Info
                            ),
                            data = AuthViewState(registrationFields = null),
                            stateEvent = stateEvent
                        )

                    } else {
                        // The version number and URL are returned inside RegistrationFields, which
                        // is the only place AuthViewState holds them.
                        return DataState.data(
                            response = null,
                            data = AuthViewState(
                                registrationFields = RegistrationFields(
                                    lastAppVersion = resultObj.lastAppVersion,
                                    lastAppVersionUrl = resultObj.lastAppVersionUrl
                                )
                            ),
                            stateEvent = stateEvent
                        )
                    }

                }
                // Reached when the installed build is not older than the server's, and it carries
                // the same version payload as the branch above.
                return DataState.data(
                    response = null,
                    data = AuthViewState(
                        registrationFields = RegistrationFields(
                            lastAppVersion = resultObj.lastAppVersion,
                            lastAppVersionUrl = resultObj.lastAppVersionUrl
                        )
                    ),
                    stateEvent = stateEvent
                )
            }

        }.getResult()

        emit(response)

    }

    // Opens the installer if the downloaded file exists. Otherwise it shows a short failure toast,
    // so file existence stands in for download success.
    private fun tryToInstallApk(context: Context, apkFileName: String) {
        val apkFileManager = ApkFileManager(context)

        val apkFile = apkFileManager.getApkFileFromStorage(apkFileName)

        if (!apkFile.exists()){
            Toast.makeText(
                sessionManager.application.applicationContext,
                "Download Failed !",
                Toast.LENGTH_SHORT
            ).show()
        } else {
            // startActivity works from the receiver's context because the intent built below
            // always carries FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(getInstallationIntent(context, apkFile))
        }
    }

    // Chooses how to hand the APK to the installer by API level. Up to Marshmallow, a plain file
    // URI with an explicit MIME type is used. Newer levels use a FileProvider content URI with a
    // read grant instead.
    private fun getInstallationIntent(context: Context, apkFile: File): Intent {
        val intent: Intent
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            val apkUri = Uri.fromFile(apkFile)

            intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(apkUri, MIME_TYPE)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        } else {
            // The authority is the package name plus PROVIDER_PATH, for example "com.example"
            // becomes "com.example.fileprovider". It must match a FileProvider declared with that
            // authority, or getUriForFile throws.
            val apkUri = FileProvider.getUriForFile(
                context,
                context.packageName + PROVIDER_PATH,
                apkFile
            )

            intent = Intent(Intent.ACTION_VIEW)
            // The read grant lets the installer open the content URI. Without it, the installer
            // cannot read the file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
            intent.data = apkUri
        }
        return intent
    }

    // Registers a one-shot listener for download completion. After the first broadcast it
    // optionally installs apkFileName, then unregisters itself, so each call handles a single
    // completion.
    private fun registerDownloadCompletionReceiver(context: Context, apkFileName: String, autoInstall: Boolean) {
        val receiver =
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    if (autoInstall) {
                        tryToInstallApk(context, apkFileName)
                    }
                    context.unregisterReceiver(this)
                }
            }
        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        // DOWNLOAD_COMPLETE is sent by the download provider, so the receiver must be exported;
        // from Android 14 on, registering without a flag throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            context.registerReceiver(receiver, filter)
        }
    }

    // apply() writes asynchronously. The key matches the one checkPreviousAuthUser reads, and a
    // later login overwrites the stored email.
    override fun saveAuthenticatedUserToPrefs(email: String) {
        sharedPrefsEditor.putString("online.quatatra.wiechat.PREVIOUS_AUTH_USER", email)
        sharedPrefsEditor.apply()
    }

    // Reports "no stored user" as an error with no UI component, so the caller can end the check
    // without showing a dialog.
    override fun returnNoTokenFound(stateEvent: StateEvent): DataState<AuthViewState> {
        return DataState.error(
            response = Response(
                message = "Done checking for previously authenticated user.",
                "",
                uiComponentType = UIComponentType.None,
                messageType = MessageType.Error
            ),
            stateEvent = stateEvent
        )
    }

    // Both ids are sent as decimal strings, for example 3L becomes "3". The returned list is
    // tagged with dictionaryId so the view state records which dictionary it holds.
    override fun getDictionaryData(
        dictionaryId: Long,
        dictionaryFilter: Long,
        stateEvent: StateEvent
    ): Flow<DataState<AuthViewState>> = flow {

        val apiResult = safeApiCall(Dispatchers.IO){
            apiAuthService.getDictionaryData(
                "YOUR_API_KEY",
                Locale.getDefault().toString(),
                dictionaryId.toString(),
                dictionaryFilter.toString()
            )
        }

        val response = object: ApiResponseHandler<AuthViewState, DictionaryListResponse>(
            response = apiResult,
            stateEvent = stateEvent
        ){
            override suspend fun handleSuccess(resultObj: DictionaryListResponse): DataState<AuthViewState> {

                val dictionary = resultObj.toList()

                return DataState.data(
                    response = null,
                    data = AuthViewState(
                        authDictionary = AuthDictionary(dictionaryId, dictionary)
                    ),
                    stateEvent = stateEvent
                )
            }

        }.getResult()

        emit(response)
    }

    // UPGRADE_APK names the file for both the download and the later install, so the two stay in
    // step through this single constant.
    companion object {
        private const val UPGRADE_APK = "wie_chat_upgrade.apk"
        private const val FILE_BASE_PATH = "file://"
        private const val MIME_TYPE = "application/vnd.android.package-archive"
        private const val PROVIDER_PATH = ".fileprovider"
    }
}
