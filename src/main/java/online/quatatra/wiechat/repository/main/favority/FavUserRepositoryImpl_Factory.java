/*
 * Builds FavUserRepositoryImpl objects for dagger from providers of OpenApiMainService, FavUserDao
 * and SessionManager. The factory only holds the providers; get() asks each for a value and builds
 * the repository through newInstance, which can also be called on its own with ready-made
 * dependencies.
 */
package online.quatatra.wiechat.repository.main.favority;

import dagger.internal.Factory;

import javax.inject.Provider;

import online.quatatra.wiechat.api.main.OpenApiMainService;
import online.quatatra.wiechat.datasource.cache.favority.FavUserDao;
import online.quatatra.wiechat.session.SessionManager;

public final class FavUserRepositoryImpl_Factory implements Factory<FavUserRepositoryImpl> {
  private final Provider<OpenApiMainService> openApiMainServiceProvider;

  private final Provider<FavUserDao> favUserDaoProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  /**
   * Holds the provider handles as final fields, so one factory keeps the same providers for its
   * whole life.
   */
  public FavUserRepositoryImpl_Factory(Provider<OpenApiMainService> openApiMainServiceProvider,
      Provider<FavUserDao> favUserDaoProvider, Provider<SessionManager> sessionManagerProvider) {
    this.openApiMainServiceProvider = openApiMainServiceProvider;
    this.favUserDaoProvider = favUserDaoProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public FavUserRepositoryImpl get() {
    // A new FavUserRepositoryImpl comes back on each call, since newInstance always uses new.
    return newInstance(openApiMainServiceProvider.get(), favUserDaoProvider.get(), sessionManagerProvider.get());
  }

  public static FavUserRepositoryImpl_Factory create(
      Provider<OpenApiMainService> openApiMainServiceProvider,
      Provider<FavUserDao> favUserDaoProvider, Provider<SessionManager> sessionManagerProvider) {
    return new FavUserRepositoryImpl_Factory(openApiMainServiceProvider, favUserDaoProvider, sessionManagerProvider);
  }

  public static FavUserRepositoryImpl newInstance(OpenApiMainService openApiMainService,
      FavUserDao favUserDao, SessionManager sessionManager) {
    return new FavUserRepositoryImpl(openApiMainService, favUserDao, sessionManager);
  }
}
