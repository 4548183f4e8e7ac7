/*
 * Supplies the auth subcomponent's network service and repository. A Retrofit builder from the
 * enclosing graph is built into an ApiAuthService, which then feeds AuthRepositoryImpl along with
 * the session manager, DAOs and shared preferences. Both bindings are cached per AuthComponent.
 */
package online.quatatra.wiechat.di.auth

import android.content.SharedPreferences

import dagger.Module
import dagger.Provides

import online.quatatra.wiechat.api.auth.ApiAuthService
import online.quatatra.wiechat.datasource.cache.account.AccountPropertiesDao
import online.quatatra.wiechat.datasource.cache.account.AuthTokenDao
import online.quatatra.wiechat.repository.auth.AuthRepository
import online.quatatra.wiechat.repository.auth.AuthRepositoryImpl
import online.quatatra.wiechat.session.SessionManager

import retrofit2.Retrofit

@Module
object AuthModule {
    @AuthScope
    @Provides
    @JvmStatic
    fun provideApiAuthService(
        retrofitBuilder: Retrofit.Builder
    ): ApiAuthService
    {
        // build() produces a Retrofit from the builder's current settings, and create() returns a
        // proxy that implements the service interface.
        return retrofitBuilder
            .build()
            .create(ApiAuthService::class.java)
    }

    @AuthScope
    @Provides
    @JvmStatic
    fun provideAuthRepository(
        sessionManager: SessionManager,
        authTokenDao: AuthTokenDao,
        accountPropertiesDao: AccountPropertiesDao,
        service: ApiAuthService,
        preferences: SharedPreferences,
        editor: SharedPreferences.Editor
    ): AuthRepository {
        // Dagger resolves provider parameters by type, so their order need not match this
        // constructor, which takes the DAOs first and the session manager fourth.
        return AuthRepositoryImpl(
            authTokenDao,
            accountPropertiesDao,
            service,
            sessionManager,
            preferences,
            editor
        )
    }
}
