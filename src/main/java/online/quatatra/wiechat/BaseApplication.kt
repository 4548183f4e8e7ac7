/*
 * Application subclass that builds the app-wide Dagger graph at startup, installs the iOS emoji
 * set, and hands out lazily created auth and main subcomponents. Each subcomponent is cached until
 * its release method nulls it, so the next getter call builds a fresh one from appComponent. The
 * companion exposes the running instance once onCreate has assigned it.
 */
package online.quatatra.wiechat

import android.app.Application
import com.vanniktech.emoji.EmojiManager
import com.vanniktech.emoji.ios.IosEmojiProvider
import online.quatatra.wiechat.di.AppComponent
import online.quatatra.wiechat.di.DaggerAppComponent
import online.quatatra.wiechat.di.auth.AuthComponent
import online.quatatra.wiechat.di.main.MainComponent

class BaseApplication : Application() {

    lateinit var appComponent: AppComponent
    private var authComponent: AuthComponent? = null
    private var mainComponent: MainComponent? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        initAppComponent()
        EmojiManager.install(IosEmojiProvider())
    }

    fun releaseMainComponent() {
        mainComponent = null
    }

    fun mainComponent(): MainComponent {
        // The Elvis operator keeps the existing MainComponent, and a new one is created only on
        // first use or after releaseMainComponent.
        mainComponent = mainComponent ?: appComponent.mainComponent().create()
        return mainComponent as MainComponent
    }

    fun releaseAuthComponent() {
        authComponent = null
    }

    fun authComponent(): AuthComponent {
        authComponent = authComponent ?: appComponent.authComponent().create()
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
