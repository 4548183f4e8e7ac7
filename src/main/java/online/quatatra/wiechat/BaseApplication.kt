package online.quatatra.wiechat

import android.app.Application
import com.vanniktech.emoji.EmojiManager
import com.vanniktech.emoji.ios.IosEmojiProvider
import online.quatatra.wiechat.di.AppComponent
import online.quatatra.wiechat.di.DaggerAppComponent
import online.quatatra.wiechat.di.auth.AuthComponent

/**
 * Holds the app-wide Dagger graph plus auth and main subcomponents that are built lazily and
 * cached until released.
 */
class BaseApplication : Application() {

    lateinit var appComponent: AppComponent
    private var authComponent: AuthComponent? = null

    override fun onCreate() {
        super.onCreate()
        // Set first so anything started below can already read instance; reading it before
        // onCreate throws, since it is lateinit.
        instance = this
        initAppComponent()
        EmojiManager.install(IosEmojiProvider())
    }

    fun releaseAuthComponent() {
        authComponent = null
    }

    fun authComponent(): AuthComponent {
        // Same caching as mainComponent, cleared by releaseAuthComponent.
        this.authComponent = this.authComponent ?: appComponent.authComponent().create()
        return authComponent as AuthComponent
    }

    private fun initAppComponent() {
        appComponent = DaggerAppComponent.builder().application(this).build()
    }

    companion object {
        lateinit var instance: BaseApplication
            private set
        var avatarSignature = System.currentTimeMillis()
    }
}
