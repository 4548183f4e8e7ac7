/*
 * Supplies UpdateNewsFragment objects to the injection graph. Providers for a
 * ViewModelProvider.Factory and a Glide RequestManager are stored at construction and resolved in
 * get. get then delegates to newInstance for the constructor call; create wraps the two providers
 * in a new factory.
 */
package online.quatatra.wiechat.presentation.main.news;

import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.RequestManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpdateNewsFragment_Factory implements Factory<UpdateNewsFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<RequestManager> requestManagerProvider;

  public UpdateNewsFragment_Factory(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<RequestManager> requestManagerProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.requestManagerProvider = requestManagerProvider;
  }

  @Override
  public UpdateNewsFragment get() {
    // Dependencies are resolved in constructor order, view-model factory first. Every call yields
    // a fresh fragment.
    return newInstance(viewModelFactoryProvider.get(), requestManagerProvider.get());
  }

  public static UpdateNewsFragment_Factory create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<RequestManager> requestManagerProvider) {
    return new UpdateNewsFragment_Factory(viewModelFactoryProvider, requestManagerProvider);
  }

  public static UpdateNewsFragment newInstance(ViewModelProvider.Factory viewModelFactory,
      RequestManager requestManager) {
    return new UpdateNewsFragment(viewModelFactory, requestManager);
  }
}
