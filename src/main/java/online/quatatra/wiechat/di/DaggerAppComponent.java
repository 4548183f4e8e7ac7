/*
 * Assembles the application's object graph from one Application instance and hands its parts to
 * activities. The builder takes the Application. The constructor wires app-wide providers for the
 * database and its DAOs, the session manager, a Retrofit builder, Gson, shared preferences and
 * Glide. Two nested component classes reuse those providers and add their own services,
 * repositories, view models, view-model factories and fragment factories. Most providers are
 * wrapped by DoubleCheck, so each builds its object lazily on the first get() and returns that
 * same object afterwards for the life of the component holding it.
 */
package online.quatatra.wiechat.di;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentFactory;
import androidx.lifecycle.ViewModel;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

import online.quatatra.wiechat.api.auth.ApiAuthService;
import online.quatatra.wiechat.api.main.OpenApiMainService;
import online.quatatra.wiechat.datasource.cache.AppDatabase;
import online.quatatra.wiechat.datasource.cache.account.AccountPropertiesDao;
import online.quatatra.wiechat.datasource.cache.account.AuthTokenDao;
import online.quatatra.wiechat.datasource.cache.activity.UserActivityDao;
import online.quatatra.wiechat.datasource.cache.chat.ChatPostDao;
import online.quatatra.wiechat.datasource.cache.favority.FavUserDao;
import online.quatatra.wiechat.datasource.cache.messages.MessagePostDao;
import online.quatatra.wiechat.datasource.cache.news.NewsPostDao;
import online.quatatra.wiechat.di.auth.AuthComponent;
import online.quatatra.wiechat.di.auth.AuthFragmentsModule_ProvideFragmentFactoryFactory;
import online.quatatra.wiechat.di.auth.AuthModule_ProvideApiAuthServiceFactory;
import online.quatatra.wiechat.di.auth.AuthModule_ProvideAuthRepositoryFactory;
import online.quatatra.wiechat.di.main.MainComponent;
import online.quatatra.wiechat.di.main.MainFragmentsModule_ProvideAccountFragmentFactoryFactory;
import online.quatatra.wiechat.di.main.MainFragmentsModule_ProvideChatFragmentFactoryFactory;
import online.quatatra.wiechat.di.main.MainFragmentsModule_ProvideCreateChatFragmentFactoryFactory;
import online.quatatra.wiechat.di.main.MainFragmentsModule_ProvideCreateNewsFragmentFactoryFactory;
import online.quatatra.wiechat.di.main.MainFragmentsModule_ProvideFavUserFragmentFactoryFactory;
import online.quatatra.wiechat.di.main.MainFragmentsModule_ProvideMessageFragmentFactoryFactory;
import online.quatatra.wiechat.di.main.MainFragmentsModule_ProvideNewsFragmentFactoryFactory;
import online.quatatra.wiechat.di.main.MainFragmentsModule_ProvideUserActivityFragmentFactoryFactory;
import online.quatatra.wiechat.di.main.MainModule_ProvideAccountRepositoryFactory;
import online.quatatra.wiechat.di.main.MainModule_ProvideChatPostDaoFactory;
import online.quatatra.wiechat.di.main.MainModule_ProvideChatRepositoryFactory;
import online.quatatra.wiechat.di.main.MainModule_ProvideCreateChatRepositoryFactory;
import online.quatatra.wiechat.di.main.MainModule_ProvideCreateNewsRepositoryFactory;
import online.quatatra.wiechat.di.main.MainModule_ProvideFavUserDaoFactory;
import online.quatatra.wiechat.di.main.MainModule_ProvideFavUserRepositoryFactory;
import online.quatatra.wiechat.di.main.MainModule_ProvideMessagePostDaoFactory;
import online.quatatra.wiechat.di.main.MainModule_ProvideMessageRepositoryFactory;
import online.quatatra.wiechat.di.main.MainModule_ProvideNewsPostDaoFactory;
import online.quatatra.wiechat.di.main.MainModule_ProvideNewsRepositoryFactory;
import online.quatatra.wiechat.di.main.MainModule_ProvideOpenApiMainServiceFactory;
import online.quatatra.wiechat.di.main.MainModule_ProvideUserActivityDaoFactory;
import online.quatatra.wiechat.di.main.MainModule_ProvideUserActivityRepositoryFactory;
import online.quatatra.wiechat.presentation.BaseActivity;
import online.quatatra.wiechat.presentation.BaseActivity_MembersInjector;
import online.quatatra.wiechat.presentation.auth.AuthActivity;
import online.quatatra.wiechat.presentation.auth.AuthActivity_MembersInjector;
import online.quatatra.wiechat.presentation.auth.AuthViewModel;
import online.quatatra.wiechat.presentation.auth.AuthViewModel_Factory;
import online.quatatra.wiechat.presentation.main.MainActivity;
import online.quatatra.wiechat.presentation.main.MainActivity_MembersInjector;
import online.quatatra.wiechat.presentation.main.account.AccountViewModel;
import online.quatatra.wiechat.presentation.main.account.AccountViewModel_Factory;
import online.quatatra.wiechat.presentation.main.activity.viewmodel.UserActivityViewModel;
import online.quatatra.wiechat.presentation.main.activity.viewmodel.UserActivityViewModel_Factory;
import online.quatatra.wiechat.presentation.main.chat.create.CreateChatViewModel;
import online.quatatra.wiechat.presentation.main.chat.create.CreateChatViewModel_Factory;
import online.quatatra.wiechat.presentation.main.chat.viewmodel.ChatViewModel;
import online.quatatra.wiechat.presentation.main.chat.viewmodel.ChatViewModel_Factory;
import online.quatatra.wiechat.presentation.main.favority.viewmodel.FavUserViewModel;
import online.quatatra.wiechat.presentation.main.favority.viewmodel.FavUserViewModel_Factory;
import online.quatatra.wiechat.presentation.main.messages.viewmodel.MessageViewModel;
import online.quatatra.wiechat.presentation.main.messages.viewmodel.MessageViewModel_Factory;
import online.quatatra.wiechat.presentation.main.news.create.CreateNewsViewModel;
import online.quatatra.wiechat.presentation.main.news.create.CreateNewsViewModel_Factory;
import online.quatatra.wiechat.presentation.main.news.viewmodel.NewsViewModel;
import online.quatatra.wiechat.presentation.main.news.viewmodel.NewsViewModel_Factory;
import online.quatatra.wiechat.repository.auth.AuthRepository;
import online.quatatra.wiechat.repository.main.account.AccountRepository;
import online.quatatra.wiechat.repository.main.account.AccountRepositoryImpl;
import online.quatatra.wiechat.repository.main.account.AccountRepositoryImpl_Factory;
import online.quatatra.wiechat.repository.main.activity.UserActivityRepositoryImpl;
import online.quatatra.wiechat.repository.main.chat.ChatRepositoryImpl;
import online.quatatra.wiechat.repository.main.chat.create.CreateChatRepositoryImpl;
import online.quatatra.wiechat.repository.main.favority.FavUserRepositoryImpl;
import online.quatatra.wiechat.repository.main.messages.MessageRepositoryImpl;
import online.quatatra.wiechat.repository.main.news.NewsRepositoryImpl;
import online.quatatra.wiechat.repository.main.news.create.CreateNewsRepositoryImpl;
import online.quatatra.wiechat.session.SessionManager;
import online.quatatra.wiechat.session.SessionManager_Factory;
import online.quatatra.wiechat.viewmodels.AuthViewModelFactory;
import online.quatatra.wiechat.viewmodels.AuthViewModelFactory_Factory;
import online.quatatra.wiechat.viewmodels.MainViewModelFactory;
import online.quatatra.wiechat.viewmodels.MainViewModelFactory_Factory;

import retrofit2.Retrofit;

@SuppressWarnings("ALL")
public final class DaggerAppComponent implements AppComponent {
  /**
   * Self-reference handed to the subcomponent factories so each subcomponent can read this
   * component's provider fields directly.
   */
  private final DaggerAppComponent appComponent = this;

  /**
   * Shared by the base, auth and main injections and by most repositories and view models;
   * DoubleCheck makes every one of them receive the same SessionManager.
   */
  private Provider<SessionManager> sessionManagerProvider;

  /**
   * Unlike the other provider fields here it is not wrapped in DoubleCheck; InstanceFactory
   * returns the Application it was given.
   */
  private Provider<Application> applicationProvider;

  /**
   * Single database provider from which the token and account-properties DAOs, and in the main
   * component the news, chat, message, favourite-user and user-activity DAOs, are all derived.
   */
  private Provider<AppDatabase> provideAppDbProvider;

  private Provider<AuthTokenDao> provideAuthTokenDaoProvider;

  private Provider<AccountPropertiesDao> provideAccountPropertiesDaoProvider;

  /**
   * Both subcomponents build their API services from this one cached builder, which is created
   * from the Gson provider.
   */
  private Provider<Retrofit.Builder> provideRetrofitBuilderProvider;

  private Provider<Gson> provideGsonBuilderProvider;

  private Provider<SharedPreferences> provideSharedPreferencesProvider;

  /**
   * Derived from provideSharedPreferencesProvider, so the editor is obtained from the same cached
   * SharedPreferences object that view models read.
   */
  private Provider<SharedPreferences.Editor> provideSharedPrefsEditorProvider;

  /**
   * Passed both to the Glide provider and directly to several main fragment factories, so they all
   * draw on the same cached options object.
   */
  private Provider<RequestOptions> provideRequestOptionsProvider;

  private Provider<RequestManager> provideGlideInstanceProvider;

  /**
   * Private so instances come only from the builder, which has already checked that an Application
   * was supplied.
   */
  private DaggerAppComponent(Application applicationParam) {

    initialize(applicationParam);
  }

  /**
   * Callers chain application(...) and then build() to get the component.
   */
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Providers must exist before the providers that take them, so they are assigned in dependency
   * order. Fields assigned inside nested expressions are set before anything reads them, because
   * Java evaluates arguments left to right.
   */
  private void initialize(final Application applicationParam) {
    // Evaluated innermost first: applicationProvider, then the database provider, then the
    // auth-token DAO provider are assigned as the arguments are computed. By the time the second
    // argument applicationProvider is read, it already holds the wrapped Application. The
    // SessionManager thus depends on the token DAO and the Application.
    this.sessionManagerProvider = DoubleCheck.provider(SessionManager_Factory.create(provideAuthTokenDaoProvider = DoubleCheck.provider(AppModule_ProvideAuthTokenDaoFactory.create(provideAppDbProvider = DoubleCheck.provider(AppModule_ProvideAppDbFactory.create(applicationProvider = InstanceFactory.create(applicationParam))))), applicationProvider));
    // Must come after the line above, since provideAppDbProvider is only assigned there; reusing
    // it keeps both account DAOs on the same database object.
    this.provideAccountPropertiesDaoProvider = DoubleCheck.provider(AppModule_ProvideAccountPropertiesDaoFactory.create(provideAppDbProvider));
    // The Gson provider is assigned inline and then passed to the Retrofit builder provider.
    this.provideRetrofitBuilderProvider = DoubleCheck.provider(AppModule_ProvideRetrofitBuilderFactory.create(provideGsonBuilderProvider = DoubleCheck.provider(AppModule_ProvideGsonBuilderFactory.create())));
    // The preferences provider is assigned inline and also kept in its field, because
    // subcomponents pass preferences and editor to view models separately.
    this.provideSharedPrefsEditorProvider = DoubleCheck.provider(AppModule_ProvideSharedPrefsEditorFactory.create(provideSharedPreferencesProvider = DoubleCheck.provider(AppModule_ProvideSharedPreferencesFactory.create(applicationProvider))));
    // The raw local variable and the field receive the same DoubleCheck provider; the next line
    // passes the local.
    Provider provideRequestOptionsProvider = this.provideRequestOptionsProvider = DoubleCheck.provider(AppModule_ProvideRequestOptionsFactory.create());
    // Glide depends on the Application and the same RequestOptions provider, so one options object
    // backs the one Glide instance.
    this.provideGlideInstanceProvider = DoubleCheck.provider(AppModule_ProvideGlideInstanceFactory.create(applicationProvider, provideRequestOptionsProvider));
  }

  /**
   * Every call returns the same SessionManager, building it together with the database and token
   * DAO on the first call.
   */
  @Override
  public SessionManager getSessionManager() {
    return sessionManagerProvider.get();
  }

  /**
   * Sets only the session manager; the auth and main inject methods below set that same field
   * themselves and then add their own fields.
   */
  @Override
  public void inject(BaseActivity baseActivity) {
    injectBaseActivity(baseActivity);
  }

  /**
   * Each call returns a new factory. Each create() on it builds a fresh subcomponent with its own
   * providers, while objects from this component stay shared.
   */
  @Override
  public AuthComponent.Factory authComponent() {
    return new AuthComponentFactory(appComponent);
  }

  @Override
  public MainComponent.Factory mainComponent() {
    return new MainComponentFactory(appComponent);
  }

  /**
   * Returns the same instance it was given, after setting its field.
   */
  private BaseActivity injectBaseActivity(BaseActivity instance) {
    BaseActivity_MembersInjector.injectSessionManager(instance, sessionManagerProvider.get());
    return instance;
  }

  /**
   * Collects the one required input, the Application, before the component is built.
   */
  private static final class Builder implements AppComponent.Builder {
    private Application application;

    /**
     * Rejects null at once through Preconditions.checkNotNull, which throws NullPointerException;
     * returns this for chaining.
     */
    @Override
    public Builder application(Application application) {
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public AppComponent build() {
      // Throws IllegalStateException if application(...) was never called, so the graph is never
      // wired without an Application.
      Preconditions.checkBuilderRequirement(application, Application.class);
      return new DaggerAppComponent(application);
    }
  }

  /**
   * Holds only the parent component. Calling create() twice yields two independent sets of
   * auth-level objects.
   */
  private static final class AuthComponentFactory implements AuthComponent.Factory {
    private final DaggerAppComponent appComponent;

    private AuthComponentFactory(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AuthComponent create() {
      return new AuthComponentImpl(appComponent);
    }
  }

  /**
   * Follows the same pattern as the auth factory: each create() yields a new MainComponentImpl
   * with its own repository, view-model and fragment-factory instances.
   */
  private static final class MainComponentFactory implements MainComponent.Factory {
    private final DaggerAppComponent appComponent;

    private MainComponentFactory(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public MainComponent create() {
      return new MainComponentImpl(appComponent);
    }
  }

  /**
   * An auth service built from the shared Retrofit builder feeds the auth repository, which feeds
   * AuthViewModel. That view model is exposed through a class-keyed map to the view-model factory,
   * which both the fragment factory and AuthActivity receive.
   */
  private static final class AuthComponentImpl implements AuthComponent {
    private final AuthComponentImpl authComponentImpl = this;

    private final DaggerAppComponent appComponent;

    private Provider<ApiAuthService> provideApiAuthServiceProvider;

    private Provider<AuthRepository> provideAuthRepositoryProvider;

    private Provider<AuthViewModel> authViewModelProvider;

    /**
     * Keyed by view-model class; the value for AuthViewModel.class is a DoubleCheck provider, so
     * repeated get() on it returns one AuthViewModel per component.
     */
    private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

    /**
     * Cached, so the fragment factory and the activity receive the same view-model factory object.
     */
    private Provider<AuthViewModelFactory> authViewModelFactoryProvider;

    private Provider<FragmentFactory> provideFragmentFactoryProvider;

    /**
     * initialize reads the parent's provider fields, which are already set because the parent's
     * constructor ran its own initialize before any factory could be obtained.
     */
    private AuthComponentImpl(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;

      initialize();
    }

    /**
     * Order matters: the auth service provider must exist before the repository that takes it, and
     * the view model before the map that holds it.
     */
    private void initialize() {
      this.provideApiAuthServiceProvider = DoubleCheck.provider(AuthModule_ProvideApiAuthServiceFactory.create(appComponent.provideRetrofitBuilderProvider));
      // The repository provider is assigned inline as the first argument. It combines the session
      // manager, both account DAOs, the auth service, and shared preferences with their editor.
      this.authViewModelProvider = DoubleCheck.provider(AuthViewModel_Factory.create(provideAuthRepositoryProvider = DoubleCheck.provider(AuthModule_ProvideAuthRepositoryFactory.create(appComponent.sessionManagerProvider, appComponent.provideAuthTokenDaoProvider, appComponent.provideAccountPropertiesDaoProvider, provideApiAuthServiceProvider, appComponent.provideSharedPreferencesProvider, appComponent.provideSharedPrefsEditorProvider)), appComponent.sessionManagerProvider, appComponent.provideSharedPreferencesProvider));
      // Capacity 1 equals the single put; the raw cast lets a Provider<AuthViewModel> stand as a
      // Provider<ViewModel>.
      this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(1).put(AuthViewModel.class, (Provider) authViewModelProvider).build();
      this.authViewModelFactoryProvider = DoubleCheck.provider(AuthViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider));
      // The raw cast drops the generic type of the factory provider so it is accepted as this
      // module factory's argument.
      this.provideFragmentFactoryProvider = DoubleCheck.provider(AuthFragmentsModule_ProvideFragmentFactoryFactory.create((Provider) authViewModelFactoryProvider));
    }

    @Override
    public void inject(AuthActivity authActivity) {
      injectAuthActivity(authActivity);
    }

    /**
     * Sets the base-class session manager first, then the fragment factory and the view-model
     * factory. Both cached providers come from this component, so the fragment factory wraps the
     * very AuthViewModelFactory the activity gets.
     */
    private AuthActivity injectAuthActivity(AuthActivity instance) {
      BaseActivity_MembersInjector.injectSessionManager(instance, appComponent.sessionManagerProvider.get());
      AuthActivity_MembersInjector.injectFragmentFactory(instance, provideFragmentFactoryProvider.get());
      AuthActivity_MembersInjector.injectProviderFactory(instance, authViewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * One OpenApiMainService built from the shared Retrofit builder feeds a repository per feature,
   * and each repository feeds its view model. The eight view models go into one class-keyed map
   * behind MainViewModelFactory. That factory is handed to eight fragment factories, which
   * MainActivity receives.
   */
  private static final class MainComponentImpl implements MainComponent {
    private final MainComponentImpl mainComponentImpl = this;

    private final DaggerAppComponent appComponent;

    private Provider<OpenApiMainService> provideOpenApiMainServiceProvider;

    private Provider<NewsPostDao> provideNewsPostDaoProvider;

    private Provider<NewsRepositoryImpl> provideNewsRepositoryProvider;

    private Provider<NewsViewModel> newsViewModelProvider;

    private Provider<CreateNewsRepositoryImpl> provideCreateNewsRepositoryProvider;

    private Provider<CreateNewsViewModel> createNewsViewModelProvider;

    private Provider<ChatPostDao> provideChatPostDaoProvider;

    private Provider<ChatRepositoryImpl> provideChatRepositoryProvider;

    private Provider<ChatViewModel> chatViewModelProvider;

    private Provider<CreateChatRepositoryImpl> provideCreateChatRepositoryProvider;

    private Provider<CreateChatViewModel> createChatViewModelProvider;

    private Provider<MessagePostDao> provideMessagePostDaoProvider;

    private Provider<MessageRepositoryImpl> provideMessageRepositoryProvider;

    private Provider<MessageViewModel> messageViewModelProvider;

    private Provider<FavUserDao> provideFavUserDaoProvider;

    private Provider<FavUserRepositoryImpl> provideFavUserRepositoryProvider;

    private Provider<FavUserViewModel> favUserViewModelProvider;

    private Provider<UserActivityDao> provideUserActivityDaoProvider;

    private Provider<UserActivityRepositoryImpl> provideUserActivityRepositoryProvider;

    private Provider<UserActivityViewModel> userActivityViewModelProvider;

    /**
     * Feeds AccountViewModel only; the account repository injected into MainActivity comes from
     * the separate provideAccountRepositoryProvider.
     */
    private Provider<AccountRepositoryImpl> accountRepositoryImplProvider;

    private Provider<AccountViewModel> accountViewModelProvider;

    /**
     * Holds eight entries, one per view model. Each value is a cached provider, so a view model
     * requested twice by class is the same object within this component.
     */
    private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

    /**
     * One cached factory shared by all eight fragment factories.
     */
    private Provider<MainViewModelFactory> mainViewModelFactoryProvider;

    private Provider<FragmentFactory> provideAccountFragmentFactoryProvider;

    private Provider<FragmentFactory> provideNewsFragmentFactoryProvider;

    private Provider<FragmentFactory> provideCreateNewsFragmentFactoryProvider;

    private Provider<FragmentFactory> provideChatFragmentFactoryProvider;

    private Provider<FragmentFactory> provideCreateChatFragmentFactoryProvider;

    private Provider<FragmentFactory> provideMessageFragmentFactoryProvider;

    private Provider<FragmentFactory> provideFavUserFragmentFactoryProvider;

    private Provider<FragmentFactory> provideUserActivityFragmentFactoryProvider;

    private Provider<AccountRepository> provideAccountRepositoryProvider;

    private MainComponentImpl(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;

      initialize();
    }

    /**
     * Runs in dependency order: the service first, then each feature's DAO, repository and view
     * model, then the map, the view-model factory and finally the fragment factories that take it.
     */
    private void initialize() {
      // Every main repository below takes this one service provider.
      this.provideOpenApiMainServiceProvider = DoubleCheck.provider(MainModule_ProvideOpenApiMainServiceFactory.create(appComponent.provideRetrofitBuilderProvider));
      // Built straight from the implementation's own factory, using the parent's
      // account-properties DAO and session manager.
      this.accountRepositoryImplProvider = DoubleCheck.provider(AccountRepositoryImpl_Factory.create(provideOpenApiMainServiceProvider, appComponent.provideAccountPropertiesDaoProvider, appComponent.sessionManagerProvider));
      this.accountViewModelProvider = DoubleCheck.provider(AccountViewModel_Factory.create(appComponent.sessionManagerProvider, accountRepositoryImplProvider));
      // Each feature DAO is derived from the parent's single database provider.
      this.provideNewsPostDaoProvider = DoubleCheck.provider(MainModule_ProvideNewsPostDaoFactory.create(appComponent.provideAppDbProvider));
      this.provideNewsRepositoryProvider = DoubleCheck.provider(MainModule_ProvideNewsRepositoryFactory.create(provideOpenApiMainServiceProvider, provideNewsPostDaoProvider, appComponent.sessionManagerProvider));
      this.newsViewModelProvider = DoubleCheck.provider(NewsViewModel_Factory.create(appComponent.sessionManagerProvider, provideNewsRepositoryProvider, appComponent.provideSharedPreferencesProvider, appComponent.provideSharedPrefsEditorProvider));
      // The news and create-news repositories receive the same NewsPostDao provider, so both use
      // one cached DAO.
      this.provideCreateNewsRepositoryProvider = DoubleCheck.provider(MainModule_ProvideCreateNewsRepositoryFactory.create(provideOpenApiMainServiceProvider, provideNewsPostDaoProvider, appComponent.sessionManagerProvider));
      this.createNewsViewModelProvider = DoubleCheck.provider(CreateNewsViewModel_Factory.create(provideCreateNewsRepositoryProvider, appComponent.sessionManagerProvider));
      // The chat and create-chat repositories likewise share this one DAO provider.
      this.provideChatPostDaoProvider = DoubleCheck.provider(MainModule_ProvideChatPostDaoFactory.create(appComponent.provideAppDbProvider));
      this.provideChatRepositoryProvider = DoubleCheck.provider(MainModule_ProvideChatRepositoryFactory.create(provideOpenApiMainServiceProvider, provideChatPostDaoProvider, appComponent.sessionManagerProvider));
      this.chatViewModelProvider = DoubleCheck.provider(ChatViewModel_Factory.create(appComponent.sessionManagerProvider, provideChatRepositoryProvider, appComponent.provideSharedPreferencesProvider, appComponent.provideSharedPrefsEditorProvider));
      this.provideCreateChatRepositoryProvider = DoubleCheck.provider(MainModule_ProvideCreateChatRepositoryFactory.create(provideOpenApiMainServiceProvider, provideChatPostDaoProvider, appComponent.sessionManagerProvider));
      // Unlike the list view models, this one takes shared preferences but not the editor; the
      // create-news view model above takes neither.
      this.createChatViewModelProvider = DoubleCheck.provider(CreateChatViewModel_Factory.create(provideCreateChatRepositoryProvider, appComponent.provideSharedPreferencesProvider, appComponent.sessionManagerProvider));
      this.provideMessagePostDaoProvider = DoubleCheck.provider(MainModule_ProvideMessagePostDaoFactory.create(appComponent.provideAppDbProvider));
      this.provideMessageRepositoryProvider = DoubleCheck.provider(MainModule_ProvideMessageRepositoryFactory.create(provideOpenApiMainServiceProvider, provideMessagePostDaoProvider, appComponent.sessionManagerProvider));
      this.messageViewModelProvider = DoubleCheck.provider(MessageViewModel_Factory.create(appComponent.sessionManagerProvider, provideMessageRepositoryProvider, appComponent.provideSharedPreferencesProvider, appComponent.provideSharedPrefsEditorProvider));
      this.provideFavUserDaoProvider = DoubleCheck.provider(MainModule_ProvideFavUserDaoFactory.create(appComponent.provideAppDbProvider));
      this.provideFavUserRepositoryProvider = DoubleCheck.provider(MainModule_ProvideFavUserRepositoryFactory.create(provideOpenApiMainServiceProvider, provideFavUserDaoProvider, appComponent.sessionManagerProvider));
      this.favUserViewModelProvider = DoubleCheck.provider(FavUserViewModel_Factory.create(appComponent.sessionManagerProvider, provideFavUserRepositoryProvider, appComponent.provideSharedPreferencesProvider, appComponent.provideSharedPrefsEditorProvider));
      this.provideUserActivityDaoProvider = DoubleCheck.provider(MainModule_ProvideUserActivityDaoFactory.create(appComponent.provideAppDbProvider));
      this.provideUserActivityRepositoryProvider = DoubleCheck.provider(MainModule_ProvideUserActivityRepositoryFactory.create(provideOpenApiMainServiceProvider, provideUserActivityDaoProvider, appComponent.sessionManagerProvider));
      this.userActivityViewModelProvider = DoubleCheck.provider(UserActivityViewModel_Factory.create(appComponent.sessionManagerProvider, provideUserActivityRepositoryProvider, appComponent.provideSharedPreferencesProvider, appComponent.provideSharedPrefsEditorProvider));
      // Capacity 8 equals the eight put calls, and each raw cast widens a typed provider to
      // Provider<ViewModel>. A view-model class not put here has no entry in the map handed to
      // MainViewModelFactory.
      this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(8).put(AccountViewModel.class, (Provider) accountViewModelProvider).put(NewsViewModel.class, (Provider) newsViewModelProvider).put(CreateNewsViewModel.class, (Provider) createNewsViewModelProvider).put(ChatViewModel.class, (Provider) chatViewModelProvider).put(CreateChatViewModel.class, (Provider) createChatViewModelProvider).put(MessageViewModel.class, (Provider) messageViewModelProvider).put(FavUserViewModel.class, (Provider) favUserViewModelProvider).put(UserActivityViewModel.class, (Provider) userActivityViewModelProvider).build();
      this.mainViewModelFactoryProvider = DoubleCheck.provider(MainViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider));
      // The account factory takes only the view-model factory. The news, chat, message,
      // favourite-user and user-activity factories also take RequestOptions and Glide, while the
      // two create factories take Glide alone.
      this.provideAccountFragmentFactoryProvider = DoubleCheck.provider(MainFragmentsModule_ProvideAccountFragmentFactoryFactory.create((Provider) mainViewModelFactoryProvider));
      this.provideNewsFragmentFactoryProvider = DoubleCheck.provider(MainFragmentsModule_ProvideNewsFragmentFactoryFactory.create((Provider) mainViewModelFactoryProvider, appComponent.provideRequestOptionsProvider, appComponent.provideGlideInstanceProvider));
      this.provideCreateNewsFragmentFactoryProvider = DoubleCheck.provider(MainFragmentsModule_ProvideCreateNewsFragmentFactoryFactory.create((Provider) mainViewModelFactoryProvider, appComponent.provideGlideInstanceProvider));
      this.provideChatFragmentFactoryProvider = DoubleCheck.provider(MainFragmentsModule_ProvideChatFragmentFactoryFactory.create((Provider) mainViewModelFactoryProvider, appComponent.provideRequestOptionsProvider, appComponent.provideGlideInstanceProvider));
      this.provideCreateChatFragmentFactoryProvider = DoubleCheck.provider(MainFragmentsModule_ProvideCreateChatFragmentFactoryFactory.create((Provider) mainViewModelFactoryProvider, appComponent.provideGlideInstanceProvider));
      this.provideMessageFragmentFactoryProvider = DoubleCheck.provider(MainFragmentsModule_ProvideMessageFragmentFactoryFactory.create((Provider) mainViewModelFactoryProvider, appComponent.provideRequestOptionsProvider, appComponent.provideGlideInstanceProvider));
      this.provideFavUserFragmentFactoryProvider = DoubleCheck.provider(MainFragmentsModule_ProvideFavUserFragmentFactoryFactory.create((Provider) mainViewModelFactoryProvider, appComponent.provideRequestOptionsProvider, appComponent.provideGlideInstanceProvider));
      this.provideUserActivityFragmentFactoryProvider = DoubleCheck.provider(MainFragmentsModule_ProvideUserActivityFragmentFactoryFactory.create((Provider) mainViewModelFactoryProvider, appComponent.provideRequestOptionsProvider, appComponent.provideGlideInstanceProvider));
      // A second, independent cached provider built from the same three inputs as
      // accountRepositoryImplProvider. The repository MainActivity receives is therefore held
      // separately from the one inside AccountViewModel.
      this.provideAccountRepositoryProvider = DoubleCheck.provider(MainModule_ProvideAccountRepositoryFactory.create(provideOpenApiMainServiceProvider, appComponent.provideAccountPropertiesDaoProvider, appComponent.sessionManagerProvider));
    }

    @Override
    public void inject(MainActivity mainActivity) {
      injectMainActivity(mainActivity);
    }

    /**
     * Sets the base session manager, the eight fragment factories and the account repository; each
     * get() here returns this component's cached object.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      BaseActivity_MembersInjector.injectSessionManager(instance, appComponent.sessionManagerProvider.get());
      MainActivity_MembersInjector.injectAccountFragmentFactory(instance, provideAccountFragmentFactoryProvider.get());
      MainActivity_MembersInjector.injectNewsFragmentFactory(instance, provideNewsFragmentFactoryProvider.get());
      MainActivity_MembersInjector.injectCreateNewsFragmentFactory(instance, provideCreateNewsFragmentFactoryProvider.get());
      MainActivity_MembersInjector.injectChatFragmentFactory(instance, provideChatFragmentFactoryProvider.get());
      MainActivity_MembersInjector.injectCreateChatFragmentFactory(instance, provideCreateChatFragmentFactoryProvider.get());
      MainActivity_MembersInjector.injectMessageFragmentFactory(instance, provideMessageFragmentFactoryProvider.get());
      MainActivity_MembersInjector.injectFavUserFragmentFactory(instance, provideFavUserFragmentFactoryProvider.get());
      MainActivity_MembersInjector.injectUserActivityFragmentFactory(instance, provideUserActivityFragmentFactoryProvider.get());
      MainActivity_MembersInjector.injectAccountRepository(instance, provideAccountRepositoryProvider.get());
      return instance;
    }
  }
}
