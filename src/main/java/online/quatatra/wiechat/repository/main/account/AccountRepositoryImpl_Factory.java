/*
 * Builds AccountRepositoryImpl objects for a dagger graph from three Provider handles: the main
 * API service, the account properties DAO and the session manager. Making the factory only stores
 * the handles. get() resolves them and passes the values on to newInstance.
 */
package online.quatatra.wiechat.repository.main.account;

import dagger.internal.Factory;

import javax.inject.Provider;

import online.quatatra.wiechat.api.main.OpenApiMainService;
import online.quatatra.wiechat.datasource.cache.account.AccountPropertiesDao;
import online.quatatra.wiechat.session.SessionManager;

public final class AccountRepositoryImpl_Factory implements Factory<AccountRepositoryImpl> {
  private final Provider<OpenApiMainService> openApiMainServiceProvider;

  private final Provider<AccountPropertiesDao> accountPropertiesDaoProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  /**
   * Stores the handles without resolving or null-checking them, so a null provider surfaces as a
   * NullPointerException in get(), not here.
   */
  public AccountRepositoryImpl_Factory(
      Provider<OpenApiMainService> openApiMainServiceProvider,
      Provider<AccountPropertiesDao> accountPropertiesDaoProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.openApiMainServiceProvider = openApiMainServiceProvider;
    this.accountPropertiesDaoProvider = accountPropertiesDaoProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public AccountRepositoryImpl get() {
    // Each call resolves the providers in argument order (service, DAO, session) and builds a new
    // repository; whether those dependencies are shared across calls depends on the providers.
    return newInstance(openApiMainServiceProvider.get(), accountPropertiesDaoProvider.get(), sessionManagerProvider.get());
  }

  public static AccountRepositoryImpl_Factory create(
      Provider<OpenApiMainService> openApiMainServiceProvider,
      Provider<AccountPropertiesDao> accountPropertiesDaoProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new AccountRepositoryImpl_Factory(openApiMainServiceProvider, accountPropertiesDaoProvider, sessionManagerProvider);
  }

  public static AccountRepositoryImpl newInstance(OpenApiMainService openApiMainService,
      AccountPropertiesDao accountPropertiesDao, SessionManager sessionManager) {
    return new AccountRepositoryImpl(openApiMainService, accountPropertiesDao, sessionManager);
  }
}
