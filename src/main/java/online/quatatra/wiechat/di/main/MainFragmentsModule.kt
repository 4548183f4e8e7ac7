/*
 * Provides one FragmentFactory per main screen, each told apart by a @Named qualifier, because
 * several unqualified bindings of the same type would conflict. Every factory receives the
 * ViewModelProvider.Factory resolved in MainComponent. Seven of the eight also take Glide's
 * RequestManager, and five take RequestOptions as well. This module does not provide those two, so
 * the graph must bind them elsewhere. Every provider carries MainScope, so each factory exists
 * once per MainComponent.
 */
package online.quatatra.wiechat.di.main

import androidx.fragment.app.FragmentFactory
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions

import dagger.Module
import dagger.Provides

import javax.inject.Named

import online.quatatra.wiechat.fragments.main.account.AccountFragmentFactory
import online.quatatra.wiechat.fragments.main.activity.UserActivityFragmentFactory
import online.quatatra.wiechat.fragments.main.chat.ChatFragmentFactory
import online.quatatra.wiechat.fragments.main.chat.create.CreateChatFragmentFactory
import online.quatatra.wiechat.fragments.main.favority.FavUserFragmentFactory
import online.quatatra.wiechat.fragments.main.messages.MessageFragmentFactory
import online.quatatra.wiechat.fragments.main.news.NewsFragmentFactory
import online.quatatra.wiechat.fragments.main.news.create.CreateNewsFragmentFactory

@Module
object MainFragmentsModule {
    @MainScope
    @Provides
    @Named("AccountFragmentFactory")
    @JvmStatic
    fun provideAccountFragmentFactory(
        viewModelFactory: ViewModelProvider.Factory
    ): FragmentFactory {
        // The account factory takes only the ViewModel factory. A consumer must inject it with the
        // identical @Named string, and a mismatched string fails compilation as a missing binding.
        return AccountFragmentFactory(viewModelFactory)
    }

    @Provides
    @MainScope
    @Named("NewsFragmentFactory")
    @JvmStatic
    fun provideNewsFragmentFactory(
        viewModelFactory: ViewModelProvider.Factory,
        requestOptions: RequestOptions,
        requestManager: RequestManager
    ): FragmentFactory {
        // Annotation order does not matter to Dagger, so this binding is scoped like the others
        // even though @Provides is listed first.
        return NewsFragmentFactory(
            viewModelFactory,
            requestOptions,
            requestManager
        )
    }

    @MainScope
    @Provides
    @Named("CreateNewsFragmentFactory")
    @JvmStatic
    fun provideCreateNewsFragmentFactory(
        viewModelFactory: ViewModelProvider.Factory,
        requestManager: RequestManager
    ): FragmentFactory {
        // The create-news factory gets the RequestManager but no RequestOptions, unlike the news
        // factory above.
        return CreateNewsFragmentFactory(
            viewModelFactory,
            requestManager
        )
    }

    @MainScope
    @Provides
    @Named("ChatFragmentFactory")
    @JvmStatic
    fun provideChatFragmentFactory(
        viewModelFactory: ViewModelProvider.Factory,
        requestOptions: RequestOptions,
        requestManager: RequestManager
    ): FragmentFactory {
        // The chat factory takes the same dependencies as the news factory: the ViewModel factory,
        // RequestOptions and RequestManager, passed in that order.
        return ChatFragmentFactory(
            viewModelFactory,
            requestOptions,
            requestManager
        )
    }

    @MainScope
    @Provides
    @Named("CreateChatFragmentFactory")
    @JvmStatic
    fun provideCreateChatFragmentFactory(
        viewModelFactory: ViewModelProvider.Factory,
        requestManager: RequestManager
    ): FragmentFactory {
        // Mirrors the create-news factory by taking only the ViewModel factory and RequestManager.
        return CreateChatFragmentFactory(
            viewModelFactory,
            requestManager
        )
    }

    @MainScope
    @Provides
    @Named("MessageFragmentFactory")
    @JvmStatic
    fun provideMessageFragmentFactory(
        viewModelFactory: ViewModelProvider.Factory,
        requestOptions: RequestOptions,
        requestManager: RequestManager
    ): FragmentFactory {
        return MessageFragmentFactory(
            viewModelFactory,
            requestOptions,
            requestManager
        )
    }

    @MainScope
    @Provides
    @Named("FavUserFragmentFactory")
    @JvmStatic
    fun provideFavUserFragmentFactory(
        viewModelFactory: ViewModelProvider.Factory,
        requestOptions: RequestOptions,
        requestManager: RequestManager
    ): FragmentFactory {
        return FavUserFragmentFactory(
            viewModelFactory,
            requestOptions,
            requestManager
        )
    }

    @MainScope
    @Provides
    @Named("UserActivityFragmentFactory")
    @JvmStatic
    fun provideUserActivityFragmentFactory(
        viewModelFactory: ViewModelProvider.Factory,
        requestOptions: RequestOptions,
        requestManager: RequestManager
    ): FragmentFactory {
        // Qualifiers match by exact string, so renaming any @Named value here requires the same
        // change at every injection site.
        return UserActivityFragmentFactory(
            viewModelFactory,
            requestOptions,
            requestManager
        )
    }
}
