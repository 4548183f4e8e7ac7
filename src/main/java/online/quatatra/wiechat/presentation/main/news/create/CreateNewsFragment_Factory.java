/*
 * Creates CreateNewsFragment instances for dependency injection. It keeps Providers for a
 * ViewModelProvider.Factory and a Glide RequestManager and resolves both whenever get runs. The
 * resolved values go to newInstance, which invokes the fragment constructor; create is the static
 * entry point for making the factory.
 */
package online.quatatra.wiechat.presentation.main.news.create;

import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.RequestManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CreateNewsFragment_Factory implements Factory<CreateNewsFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<RequestManager> requestManagerProvider;

  public CreateNewsFragment_Factory(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<RequestManager> requestManagerProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.requestManagerProvider = requestManagerProvider;
  }

  @Override
  public CreateNewsFragment get() {
    // No instance is retained, so each get returns a new fragment built from whatever the
    // providers return at that moment.
    return newInstance(viewModelFactoryProvider.get(), requestManagerProvider.get());
  }

  public static CreateNewsFragment_Factory create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<RequestManager> requestManagerProvider) {
    return new CreateNewsFragment_Factory(viewModelFactoryProvider, requestManagerProvider);
  }

  public static CreateNewsFragment newInstance(ViewModelProvider.Factory viewModelFactory,
      RequestManager requestManager) {
    return new CreateNewsFragment(viewModelFactory, requestManager);
  }
}
