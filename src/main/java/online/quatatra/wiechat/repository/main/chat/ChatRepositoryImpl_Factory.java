/*
 * Creates ChatRepositoryImpl objects for dagger from providers of the main API service, the chat
 * post DAO and the session manager. get() resolves the three providers and delegates construction
 * to newInstance; create is a static route to the same constructor.
 */
package online.quatatra.wiechat.repository.main.chat;

import dagger.internal.Factory;

import javax.inject.Provider;

import online.quatatra.wiechat.api.main.OpenApiMainService;
import online.quatatra.wiechat.datasource.cache.chat.ChatPostDao;
import online.quatatra.wiechat.session.SessionManager;

public final class ChatRepositoryImpl_Factory implements Factory<ChatRepositoryImpl> {
  private final Provider<OpenApiMainService> openApiMainServiceProvider;

  private final Provider<ChatPostDao> chatPostDaoProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  public ChatRepositoryImpl_Factory(Provider<OpenApiMainService> openApiMainServiceProvider,
      Provider<ChatPostDao> chatPostDaoProvider, Provider<SessionManager> sessionManagerProvider) {
    this.openApiMainServiceProvider = openApiMainServiceProvider;
    this.chatPostDaoProvider = chatPostDaoProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public ChatRepositoryImpl get() {
    // Resolution happens per call, so each get() yields a new ChatRepositoryImpl built from
    // whatever the providers return at that moment.
    return newInstance(openApiMainServiceProvider.get(), chatPostDaoProvider.get(), sessionManagerProvider.get());
  }

  /**
   * Equivalent to calling the constructor; it neither resolves nor validates the providers.
   */
  public static ChatRepositoryImpl_Factory create(
      Provider<OpenApiMainService> openApiMainServiceProvider,
      Provider<ChatPostDao> chatPostDaoProvider, Provider<SessionManager> sessionManagerProvider) {
    return new ChatRepositoryImpl_Factory(openApiMainServiceProvider, chatPostDaoProvider, sessionManagerProvider);
  }

  /**
   * Used by get(); can also be called directly with dependencies already in hand.
   */
  public static ChatRepositoryImpl newInstance(OpenApiMainService openApiMainService,
      ChatPostDao chatPostDao, SessionManager sessionManager) {
    return new ChatRepositoryImpl(openApiMainService, chatPostDao, sessionManager);
  }
}
