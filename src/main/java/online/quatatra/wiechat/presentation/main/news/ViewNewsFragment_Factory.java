/*
 * Produces ViewNewsFragment instances for dependency injection. Stored Providers for a
 * ViewModelProvider.Factory and a Glide RequestManager are resolved in get and passed through
 * newInstance to the fragment constructor. create builds the factory from the two providers.
 */
package online.quatatra.wiechat.presentation.main.news;

import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.RequestManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ViewNewsFragment_Factory implements Factory<ViewNewsFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<RequestManager> requestManagerProvider;

  public ViewNewsFragment_Factory(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<RequestManager> requestManagerProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.requestManagerProvider = requestManagerProvider;
  }

  @Override
  public ViewNewsFragment get() {
    return newInstance(viewModelFactoryProvider.get(), requestManagerProvider.get());
  }

  public static ViewNewsFragment_Factory create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<RequestManager> requestManagerProvider) {
    return new ViewNewsFragment_Factory(viewModelFactoryProvider, requestManagerProvider);
  }

  /**
   * Lets code that already holds both dependencies build the fragment directly, without providers;
   * get goes through this same path.
   */
  public static ViewNewsFragment newInstance(ViewModelProvider.Factory viewModelFactory,
      RequestManager requestManager) {
    return new ViewNewsFragment(viewModelFactory, requestManager);
  }
}
