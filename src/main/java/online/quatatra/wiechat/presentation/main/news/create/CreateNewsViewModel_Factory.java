/*
 * Builds CreateNewsViewModel objects for dependency injection. It resolves a
 * CreateNewsRepositoryImpl and a SessionManager from stored Providers in get and passes them to
 * newInstance, which calls the view-model constructor. create builds the factory from those two
 * providers.
 */
package online.quatatra.wiechat.presentation.main.news.create;

import dagger.internal.Factory;

import javax.inject.Provider;

import online.quatatra.wiechat.repository.main.news.create.CreateNewsRepositoryImpl;
import online.quatatra.wiechat.session.SessionManager;

public final class CreateNewsViewModel_Factory implements Factory<CreateNewsViewModel> {
  /**
   * Typed to the concrete CreateNewsRepositoryImpl, so the injection graph must be able to supply
   * that class itself.
   */
  private final Provider<CreateNewsRepositoryImpl> createNewsRepositoryProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  public CreateNewsViewModel_Factory(
      Provider<CreateNewsRepositoryImpl> createNewsRepositoryProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.createNewsRepositoryProvider = createNewsRepositoryProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public CreateNewsViewModel get() {
    // Every call builds a new view model; any sharing of the repository or session manager comes
    // from the providers' own bindings.
    return newInstance(createNewsRepositoryProvider.get(), sessionManagerProvider.get());
  }

  public static CreateNewsViewModel_Factory create(
      Provider<CreateNewsRepositoryImpl> createNewsRepositoryProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new CreateNewsViewModel_Factory(createNewsRepositoryProvider, sessionManagerProvider);
  }

  public static CreateNewsViewModel newInstance(CreateNewsRepositoryImpl createNewsRepository,
      SessionManager sessionManager) {
    return new CreateNewsViewModel(createNewsRepository, sessionManager);
  }
}
