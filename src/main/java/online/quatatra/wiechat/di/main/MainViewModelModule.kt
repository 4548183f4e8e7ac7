/*
 * Registers the main screens' ViewModels in a Dagger map keyed by class, and binds
 * MainViewModelFactory as the ViewModelProvider.Factory that MainFragmentsModule passes to every
 * fragment factory. Dagger exposes the map both as Map<Class<out ViewModel>, ViewModel> and with
 * Provider<ViewModel> values, and either form can be injected.
 */
package online.quatatra.wiechat.di.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

import online.quatatra.wiechat.di.main.keys.MainViewModelKey
import online.quatatra.wiechat.presentation.main.account.AccountViewModel
import online.quatatra.wiechat.presentation.main.activity.viewmodel.UserActivityViewModel
import online.quatatra.wiechat.presentation.main.chat.create.CreateChatViewModel
import online.quatatra.wiechat.presentation.main.chat.viewmodel.ChatViewModel
import online.quatatra.wiechat.presentation.main.favority.viewmodel.FavUserViewModel
import online.quatatra.wiechat.presentation.main.messages.viewmodel.MessageViewModel
import online.quatatra.wiechat.presentation.main.news.create.CreateNewsViewModel
import online.quatatra.wiechat.presentation.main.news.viewmodel.NewsViewModel
import online.quatatra.wiechat.viewmodels.MainViewModelFactory

/**
 * Like AuthViewModelModule, these map entries carry no scope. Dagger builds a new ViewModel each
 * time its provider is invoked. Each key class may appear only once, because a duplicate map key
 * fails at compile time.
 */
@Module
abstract class MainViewModelModule {

    // viewModels Bindings
    @Binds
    @IntoMap
    @MainViewModelKey(AccountViewModel::class)
    abstract fun bindAccountViewModel(
        accoutViewModel: AccountViewModel
    ): ViewModel

    @Binds
    @IntoMap
    @MainViewModelKey(NewsViewModel::class)
    abstract fun bindNewsViewModel(
        newsViewModel: NewsViewModel
    ): ViewModel

    @Binds
    @IntoMap
    @MainViewModelKey(CreateNewsViewModel::class)
    abstract fun bindCreateNewsViewModel(
        createNewsViewModel: CreateNewsViewModel
    ): ViewModel

    /**
     * Adding a ViewModel takes one more entry like this one with its own key class; nothing else
     * in this module has to change.
     */
    @Binds
    @IntoMap
    @MainViewModelKey(ChatViewModel::class)
    abstract fun bindChatViewModel(
        chatViewModel: ChatViewModel
    ): ViewModel

    @Binds
    @IntoMap
    @MainViewModelKey(CreateChatViewModel::class)
    abstract fun bindCreateChatViewModel(
        createChatViewModel: CreateChatViewModel
    ): ViewModel

    @Binds
    @IntoMap
    @MainViewModelKey(MessageViewModel::class)
    abstract fun bindMessageViewModel(
        messageViewModel: MessageViewModel
    ): ViewModel

    /**
     * The parameter is typed as the concrete class, and the map stores it upcast to ViewModel.
     */
    @Binds
    @IntoMap
    @MainViewModelKey(FavUserViewModel::class)
    abstract fun bindFavUserViewModel(
        favUserViewModel: FavUserViewModel
    ): ViewModel

    @Binds
    @IntoMap
    @MainViewModelKey(UserActivityViewModel::class)
    abstract fun bindUserActivityViewModel(
        userActivityViewModel: UserActivityViewModel
    ): ViewModel

    /**
     * This binding carries no scope annotation, so any caching of MainViewModelFactory depends on
     * that class itself, whereas AuthViewModelModule scopes its factory binding.
     */
    @Binds
    abstract fun bindViewModelFactory(
        factory: MainViewModelFactory
    ): ViewModelProvider.Factory
}
