/*
 * Builds NewsFragment instances for dependency injection. It holds two Providers, one for a
 * ViewModelProvider.Factory and one for a Glide RequestOptions, and resolves both in get. It then
 * hands them to newInstance, which calls the fragment's constructor; create is a static shorthand
 * for building the factory itself.
 */
package online.quatatra.wiechat.presentation.main.news;

import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.request.RequestOptions;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NewsFragment_Factory implements Factory<NewsFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<RequestOptions> requestOptionsProvider;

  public NewsFragment_Factory(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<RequestOptions> requestOptionsProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.requestOptionsProvider = requestOptionsProvider;
  }

  @Override
  public NewsFragment get() {
    // Both providers are queried on every call and nothing is cached here, so whether fragments
    // share these objects depends on how the providers were bound.
    return newInstance(viewModelFactoryProvider.get(), requestOptionsProvider.get());
  }

  public static NewsFragment_Factory create(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<RequestOptions> requestOptionsProvider) {
    return new NewsFragment_Factory(viewModelFactoryProvider, requestOptionsProvider);
  }

  public static NewsFragment newInstance(ViewModelProvider.Factory viewModelFactory,
      RequestOptions requestOptions) {
    return new NewsFragment(viewModelFactory, requestOptions);
  }
}
