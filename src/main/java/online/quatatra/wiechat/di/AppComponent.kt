package online.quatatra.wiechat.di

import android.app.Application

import dagger.BindsInstance
import dagger.Component

import javax.inject.Singleton

import online.quatatra.wiechat.di.auth.AuthComponent
import online.quatatra.wiechat.di.main.MainComponent
import online.quatatra.wiechat.presentation.BaseActivity
import online.quatatra.wiechat.session.SessionManager

@Singleton
@Component(
    modules = [
        AppModule::class
    ]
)
interface AppComponent {

    val sessionManager: SessionManager

    @Component.Builder
    interface Builder {

        @BindsInstance
        fun application(application: Application): Builder

        fun build(): AppComponent
    }

    fun inject(baseActivity: BaseActivity)

    fun authComponent(): AuthComponent.Factory

    fun mainComponent(): MainComponent.Factory
}
