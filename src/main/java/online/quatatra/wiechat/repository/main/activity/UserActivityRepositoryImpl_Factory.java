/*
 * Supplies UserActivityRepositoryImpl instances to dagger, built from the main API service, the
 * user activity DAO and the session manager. The providers are held as fields; get() pulls one
 * value from each and hands them to newInstance, which calls the repository constructor.
 */
package online.quatatra.wiechat.repository.main.activity;

import dagger.internal.Factory;

import javax.inject.Provider;

import online.quatatra.wiechat.api.main.OpenApiMainService;
import online.quatatra.wiechat.datasource.cache.activity.UserActivityDao;
import online.quatatra.wiechat.session.SessionManager;

public final class UserActivityRepositoryImpl_Factory implements Factory<UserActivityRepositoryImpl> {
  private final Provider<OpenApiMainService> openApiMainServiceProvider;

  private final Provider<UserActivityDao> userActivityDaoProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  /**
   * Nothing is resolved here; the providers are first called in get().
   */
  public UserActivityRepositoryImpl_Factory(
      Provider<OpenApiMainService> openApiMainServiceProvider,
      Provider<UserActivityDao> userActivityDaoProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.openApiMainServiceProvider = openApiMainServiceProvider;
    this.userActivityDaoProvider = userActivityDaoProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public UserActivityRepositoryImpl get() {
    // A fresh repository is created on every call, and each provider's get() runs once per call,
    // left to right as Java evaluates arguments.
    return newInstance(openApiMainServiceProvider.get(), userActivityDaoProvider.get(), sessionManagerProvider.get());
  }

  public static UserActivityRepositoryImpl_Factory create(
      Provider<OpenApiMainService> openApiMainServiceProvider,
      Provider<UserActivityDao> userActivityDaoProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new UserActivityRepositoryImpl_Factory(openApiMainServiceProvider, userActivityDaoProvider, sessionManagerProvider);
  }

  /**
   * Takes dependencies that are already resolved and skips the providers, so callers can build the
   * repository with their own instances.
   */
  public static UserActivityRepositoryImpl newInstance(OpenApiMainService openApiMainService,
      UserActivityDao userActivityDao, SessionManager sessionManager) {
    return new UserActivityRepositoryImpl(openApiMainService, userActivityDao, sessionManager);
  }
}
