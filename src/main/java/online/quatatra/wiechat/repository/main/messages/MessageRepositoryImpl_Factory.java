/*
 * Makes MessageRepositoryImpl instances for dagger out of providers for OpenApiMainService,
 * MessagePostDao and SessionManager. Construction is deferred: the constructor and create only
 * store the providers, and get() resolves them and calls newInstance.
 */
package online.quatatra.wiechat.repository.main.messages;

import dagger.internal.Factory;

import javax.inject.Provider;

import online.quatatra.wiechat.api.main.OpenApiMainService;
import online.quatatra.wiechat.datasource.cache.messages.MessagePostDao;
import online.quatatra.wiechat.session.SessionManager;

public final class MessageRepositoryImpl_Factory implements Factory<MessageRepositoryImpl> {
  private final Provider<OpenApiMainService> openApiMainServiceProvider;

  /**
   * DAO handle; resolved second in get(), after the API service and before the session manager.
   */
  private final Provider<MessagePostDao> messagePostDaoProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  public MessageRepositoryImpl_Factory(Provider<OpenApiMainService> openApiMainServiceProvider,
      Provider<MessagePostDao> messagePostDaoProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.openApiMainServiceProvider = openApiMainServiceProvider;
    this.messagePostDaoProvider = messagePostDaoProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public MessageRepositoryImpl get() {
    // Every call resolves all three providers and builds a separate repository; a provider that
    // throws stops the call before any repository is made.
    return newInstance(openApiMainServiceProvider.get(), messagePostDaoProvider.get(), sessionManagerProvider.get());
  }

  public static MessageRepositoryImpl_Factory create(
      Provider<OpenApiMainService> openApiMainServiceProvider,
      Provider<MessagePostDao> messagePostDaoProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new MessageRepositoryImpl_Factory(openApiMainServiceProvider, messagePostDaoProvider, sessionManagerProvider);
  }

  /**
   * Bypasses the providers, taking resolved dependencies directly.
   */
  public static MessageRepositoryImpl newInstance(OpenApiMainService openApiMainService,
      MessagePostDao messagePostDao, SessionManager sessionManager) {
    return new MessageRepositoryImpl(openApiMainService, messagePostDao, sessionManager);
  }
}
