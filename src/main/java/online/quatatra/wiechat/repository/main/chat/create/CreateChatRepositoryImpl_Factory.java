/*
 * Produces CreateChatRepositoryImpl instances for dagger from the same three dependency types as
 * ChatRepositoryImpl_Factory: the main API service, a ChatPostDao and the session manager. The
 * providers are kept until get() is called, which resolves each one and passes the results to
 * newInstance.
 */
package online.quatatra.wiechat.repository.main.chat.create;

import dagger.internal.Factory;

import javax.inject.Provider;

import online.quatatra.wiechat.api.main.OpenApiMainService;
import online.quatatra.wiechat.datasource.cache.chat.ChatPostDao;
import online.quatatra.wiechat.session.SessionManager;

public final class CreateChatRepositoryImpl_Factory implements Factory<CreateChatRepositoryImpl> {
  private final Provider<OpenApiMainService> openApiMainServiceProvider;

  private final Provider<ChatPostDao> chatPostDaoProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  /**
   * The providers must be non-null for get() to work; this constructor accepts them as given.
   */
  public CreateChatRepositoryImpl_Factory(Provider<OpenApiMainService> openApiMainServiceProvider,
      Provider<ChatPostDao> chatPostDaoProvider, Provider<SessionManager> sessionManagerProvider) {
    this.openApiMainServiceProvider = openApiMainServiceProvider;
    this.chatPostDaoProvider = chatPostDaoProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public CreateChatRepositoryImpl get() {
    // Runs the three provider lookups on every call and constructs a distinct repository each
    // time.
    return newInstance(openApiMainServiceProvider.get(), chatPostDaoProvider.get(), sessionManagerProvider.get());
  }

  public static CreateChatRepositoryImpl_Factory create(
      Provider<OpenApiMainService> openApiMainServiceProvider,
      Provider<ChatPostDao> chatPostDaoProvider, Provider<SessionManager> sessionManagerProvider) {
    return new CreateChatRepositoryImpl_Factory(openApiMainServiceProvider, chatPostDaoProvider, sessionManagerProvider);
  }

  /**
   * Plain constructor call with no provider involved.
   */
  public static CreateChatRepositoryImpl newInstance(OpenApiMainService openApiMainService,
      ChatPostDao chatPostDao, SessionManager sessionManager) {
    return new CreateChatRepositoryImpl(openApiMainService, chatPostDao, sessionManager);
  }
}
