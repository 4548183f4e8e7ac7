package online.quatatra.wiechat.session

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Process

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import online.quatatra.wiechat.datasource.cache.account.AuthTokenDao
import online.quatatra.wiechat.models.AccountProperties
import online.quatatra.wiechat.models.AuthToken

/**
 * Holds the signed-in user's token and account for the whole app. The account and the
 * registered-user flag are read from the cache whenever the token changes, so the non-suspend
 * getters answer from memory.
 */
@Singleton
class SessionManager
@Inject
constructor(
    private val authTokenDao: AuthTokenDao,
    val application: Application
) {

    private val _cachedToken = MutableLiveData<AuthToken?>()

    val cachedToken: LiveData<AuthToken?>
        get() = _cachedToken

    var accountProperties: AccountProperties = AccountProperties(
        -1, "", "", 0, "", 0, "", "", false
    )
        private set

    private var registeredUser = false

    init {
        CoroutineScope(Dispatchers.IO).launch {
            registeredUser = authTokenDao.getHasUser() != null
        }
    }

    fun login(newValue: AuthToken) {
        setValue(newValue)
    }

    /**
     * Publishes newValue (at once when called on the main thread) and reloads the account that belongs to it.
     */
    fun setValue(newValue: AuthToken?) {
        CoroutineScope(Dispatchers.Main.immediate).launch {
            if (_cachedToken.value != newValue) {
                _cachedToken.value = newValue
            }
            val pk = newValue?.account_pk ?: return@launch
            withContext(Dispatchers.IO) {
                authTokenDao.getAccountProperties(pk)?.let { accountProperties = it }
                registeredUser = authTokenDao.getHasUser() != null
            }
        }
    }

    fun isAdmin(): Boolean = accountProperties.isAdmin

    fun hasRegisteredUser(): Boolean = registeredUser

    /**
     * 0: no connection, 1: mobile data, 2: Wi-Fi, 3: any other transport.
     */
    fun getInternetConnectionType(): Int {
        val connectivityManager =
            application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                ?: return 0
        val capabilities = connectivityManager.getNetworkCapabilities(
            connectivityManager.activeNetwork
        ) ?: return 0
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> 1
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> 2
            else -> 3
        }
    }

    /**
     * Closes every task of the app, then ends its process.
     */
    fun exitApplication() {
        val activityManager =
            application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (task in activityManager.appTasks) {
            task.finishAndRemoveTask()
        }
        Process.killProcess(Process.myPid())
    }
}
