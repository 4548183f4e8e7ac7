/*
 * Builds NewsViewModel objects for dependency injection from four Providers: a SessionManager, a
 * NewsRepositoryImpl, a SharedPreferences and a SharedPreferences.Editor. get resolves all four in
 * constructor order and passes them to newInstance. create builds the factory from the four
 * providers.
 */
package online.quatatra.wiechat.presentation.main.news.viewmodel;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import online.quatatra.wiechat.repository.main.news.NewsRepositoryImpl;
import online.quatatra.wiechat.session.SessionManager;

public final class NewsViewModel_Factory implements Factory<NewsViewModel> {
  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<NewsRepositoryImpl> newsRepositoryProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  /**
   * The editor comes from its own provider. Nothing in this class ties it to the preferences
   * object supplied by sharedPreferencesProvider.
   */
  private final Provider<SharedPreferences.Editor> editorProvider;

  public NewsViewModel_Factory(Provider<SessionManager> sessionManagerProvider,
      Provider<NewsRepositoryImpl> newsRepositoryProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<SharedPreferences.Editor> editorProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
    this.newsRepositoryProvider = newsRepositoryProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.editorProvider = editorProvider;
  }

  @Override
  public NewsViewModel get() {
    // Each call resolves all four providers again and returns a new view model; no instance is
    // kept between calls.
    return newInstance(sessionManagerProvider.get(), newsRepositoryProvider.get(), sharedPreferencesProvider.get(), editorProvider.get());
  }

  public static NewsViewModel_Factory create(Provider<SessionManager> sessionManagerProvider,
      Provider<NewsRepositoryImpl> newsRepositoryProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<SharedPreferences.Editor> editorProvider) {
    return new NewsViewModel_Factory(sessionManagerProvider, newsRepositoryProvider, sharedPreferencesProvider, editorProvider);
  }

  /**
   * Direct construction path for callers that already hold the four dependencies; the argument
   * order matches the NewsViewModel constructor.
   */
  public static NewsViewModel newInstance(SessionManager sessionManager,
      NewsRepositoryImpl newsRepository, SharedPreferences sharedPreferences,
      SharedPreferences.Editor editor) {
    return new NewsViewModel(sessionManager, newsRepository, sharedPreferences, editor);
  }
}
