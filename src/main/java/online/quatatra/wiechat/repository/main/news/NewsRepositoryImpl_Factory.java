/*
 * Delivers NewsRepositoryImpl instances to dagger, built from providers of OpenApiMainService,
 * NewsPostDao and SessionManager. get() resolves the providers and hands the values to
 * newInstance; create offers the same setup as the constructor through a static call.
 */
package online.quatatra.wiechat.repository.main.news;

import dagger.internal.Factory;

import javax.inject.Provider;

import online.quatatra.wiechat.api.main.OpenApiMainService;
import online.quatatra.wiechat.datasource.cache.news.NewsPostDao;
import online.quatatra.wiechat.session.SessionManager;

public final class NewsRepositoryImpl_Factory implements Factory<NewsRepositoryImpl> {
  private final Provider<OpenApiMainService> openApiMainServiceProvider;

  private final Provider<NewsPostDao> newsPostDaoProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  /**
   * Only stores the providers; none is called until get(), and none is checked for null.
   */
  public NewsRepositoryImpl_Factory(Provider<OpenApiMainService> openApiMainServiceProvider,
      Provider<NewsPostDao> newsPostDaoProvider, Provider<SessionManager> sessionManagerProvider) {
    this.openApiMainServiceProvider = openApiMainServiceProvider;
    this.newsPostDaoProvider = newsPostDaoProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public NewsRepositoryImpl get() {
    // Each call constructs a new NewsRepositoryImpl, so any sharing of the service, DAO or session
    // manager between instances comes from the providers, not this factory.
    return newInstance(openApiMainServiceProvider.get(), newsPostDaoProvider.get(), sessionManagerProvider.get());
  }

  public static NewsRepositoryImpl_Factory create(
      Provider<OpenApiMainService> openApiMainServiceProvider, Provider<NewsPostDao> newsPostDaoProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new NewsRepositoryImpl_Factory(openApiMainServiceProvider, newsPostDaoProvider, sessionManagerProvider);
  }

  public static NewsRepositoryImpl newInstance(OpenApiMainService openApiMainService,
      NewsPostDao newsPostDao, SessionManager sessionManager) {
    return new NewsRepositoryImpl(openApiMainService, newsPostDao, sessionManager);
  }
}
