/*
 * Supplies AuthRepositoryImpl objects for dependency injection. Six Providers are captured at
 * construction and resolved together in get: two cache DAOs for auth tokens and account
 * properties, the ApiAuthService, a SessionManager, SharedPreferences and a
 * SharedPreferences.Editor. get forwards them in that order to newInstance, which calls the
 * repository constructor. create is the static way to build the factory.
 */
package online.quatatra.wiechat.repository.auth;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import online.quatatra.wiechat.api.auth.ApiAuthService;
import online.quatatra.wiechat.datasource.cache.account.AccountPropertiesDao;
import online.quatatra.wiechat.datasource.cache.account.AuthTokenDao;
import online.quatatra.wiechat.session.SessionManager;

public final class AuthRepositoryImpl_Factory implements Factory<AuthRepositoryImpl> {
  /**
   * Provider of the DAO for stored auth tokens, the first constructor argument.
   */
  private final Provider<AuthTokenDao> authTokenDaoProvider;

  private final Provider<AccountPropertiesDao> accountPropertiesDaoProvider;

  /**
   * Provider of the ApiAuthService. It is resolved on each get like the others, so this class
   * never holds a service instance itself.
   */
  private final Provider<ApiAuthService> apiAuthServiceProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  /**
   * The editor has its own provider, separate from sharedPreferencesProvider. This class does not
   * check that the two belong together.
   */
  private final Provider<SharedPreferences.Editor> sharedPrefsEditorProvider;

  public AuthRepositoryImpl_Factory(Provider<AuthTokenDao> authTokenDaoProvider,
      Provider<AccountPropertiesDao> accountPropertiesDaoProvider,
      Provider<ApiAuthService> apiAuthServiceProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<SharedPreferences.Editor> sharedPrefsEditorProvider) {
    this.authTokenDaoProvider = authTokenDaoProvider;
    this.accountPropertiesDaoProvider = accountPropertiesDaoProvider;
    this.apiAuthServiceProvider = apiAuthServiceProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.sharedPrefsEditorProvider = sharedPrefsEditorProvider;
  }

  @Override
  public AuthRepositoryImpl get() {
    // All six providers are queried on every call in constructor-parameter order, and each call
    // returns a new repository. A singleton repository would have to come from the binding that
    // wraps this factory, not from this class.
    return newInstance(authTokenDaoProvider.get(), accountPropertiesDaoProvider.get(), apiAuthServiceProvider.get(), sessionManagerProvider.get(), sharedPreferencesProvider.get(), sharedPrefsEditorProvider.get());
  }

  public static AuthRepositoryImpl_Factory create(
      Provider<AuthTokenDao> authTokenDaoProvider,
      Provider<AccountPropertiesDao> accountPropertiesDaoProvider,
      Provider<ApiAuthService> apiAuthServiceProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<SharedPreferences.Editor> sharedPrefsEditorProvider) {
    return new AuthRepositoryImpl_Factory(authTokenDaoProvider, accountPropertiesDaoProvider, apiAuthServiceProvider, sessionManagerProvider, sharedPreferencesProvider, sharedPrefsEditorProvider);
  }

  /**
   * Plain constructor call for callers that already have all six dependencies. The argument order
   * is fixed by the AuthRepositoryImpl constructor: DAOs first, then the API service, the session
   * manager and the two preference objects.
   */
  public static AuthRepositoryImpl newInstance(AuthTokenDao authTokenDao,
      AccountPropertiesDao accountPropertiesDao, ApiAuthService apiAuthService,
      SessionManager sessionManager, SharedPreferences sharedPreferences,
      SharedPreferences.Editor sharedPrefsEditor) {
    return new AuthRepositoryImpl(authTokenDao, accountPropertiesDao, apiAuthService, sessionManager, sharedPreferences, sharedPrefsEditor);
  }
}
