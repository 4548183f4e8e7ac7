/*
 * Supplies the main subcomponent's data layer. It builds OpenApiMainService from the graph's
 * Retrofit builder, reads each DAO from AppDatabase, and combines the service, a DAO and
 * SessionManager into one repository per feature. Every binding carries MainScope, so the service,
 * DAOs and repositories are each created once per MainComponent and shared by all consumers inside
 * it. AppDatabase, SessionManager, AccountPropertiesDao and Retrofit.Builder are not provided here
 * and must come from the enclosing graph.
 */
package online.quatatra.wiechat.di.main

import dagger.Module
import dagger.Provides

import online.quatatra.wiechat.api.main.OpenApiMainService
import online.quatatra.wiechat.datasource.cache.AppDatabase
import online.quatatra.wiechat.datasource.cache.account.AccountPropertiesDao
import online.quatatra.wiechat.datasource.cache.activity.UserActivityDao
import online.quatatra.wiechat.datasource.cache.chat.ChatPostDao
import online.quatatra.wiechat.datasource.cache.favority.FavUserDao
import online.quatatra.wiechat.datasource.cache.messages.MessagePostDao
import online.quatatra.wiechat.datasource.cache.news.NewsPostDao
import online.quatatra.wiechat.repository.main.account.AccountRepository
import online.quatatra.wiechat.repository.main.account.AccountRepositoryImpl
import online.quatatra.wiechat.repository.main.activity.UserActivityRepositoryImpl
import online.quatatra.wiechat.repository.main.chat.ChatRepositoryImpl
import online.quatatra.wiechat.repository.main.chat.create.CreateChatRepositoryImpl
import online.quatatra.wiechat.repository.main.favority.FavUserRepositoryImpl
import online.quatatra.wiechat.repository.main.messages.MessageRepositoryImpl
import online.quatatra.wiechat.repository.main.news.NewsRepositoryImpl
import online.quatatra.wiechat.repository.main.news.create.CreateNewsRepositoryImpl
import online.quatatra.wiechat.session.SessionManager

import retrofit2.Retrofit

@Module
object MainModule {
    @MainScope
    @Provides
    @JvmStatic
    fun provideOpenApiMainService(
        retrofitBuilder: Retrofit.Builder
    ): OpenApiMainService {
        // This calls build() on its own, so it yields a separate Retrofit instance from the one
        // AuthModule builds, even if both read the same builder; create() then returns a proxy for
        // the service interface.
        return retrofitBuilder
            .build()
            .create(OpenApiMainService::class.java)
    }

    @MainScope
    @Provides
    @JvmStatic
    fun provideAccountRepository(
        openApiMainService: OpenApiMainService,
        accountPropertiesDao: AccountPropertiesDao,
        sessionManager: SessionManager
    ): AccountRepository {
        // Only this provider returns an interface type. The providers below return concrete Impl
        // classes, so their injection sites must request those classes directly.
        return AccountRepositoryImpl(
            openApiMainService,
            accountPropertiesDao,
            sessionManager
        )
    }

    /**
     * Each DAO is read from its AppDatabase getter. Scoping keeps one reference per
     * MainComponent, and repositories sharing a DAO type receive that same reference.
     */
    @MainScope
    @Provides
    @JvmStatic
    fun provideNewsPostDao(db: AppDatabase)
    : NewsPostDao = db.getNewsPostDao()

    /**
     * Within this module, both provideChatRepository and provideCreateChatRepository take this
     * DAO.
     */
    @MainScope
    @Provides
    @JvmStatic
    fun provideChatPostDao(db: AppDatabase)
    : ChatPostDao = db.getChatPostDao()

    /**
     * Within this module, only provideMessageRepository takes this DAO.
     */
    @MainScope
    @Provides
    @JvmStatic
    fun provideMessagePostDao(db: AppDatabase)
    : MessagePostDao = db.getMessagePostDao()

    /**
     * Within this module, only provideFavUserRepository takes this DAO.
     */
    @MainScope
    @Provides
    @JvmStatic
    fun provideFavUserDao(db: AppDatabase)
    : FavUserDao = db.getFavUserDao()

    /**
     * Within this module, only provideUserActivityRepository takes this DAO.
     */
    @MainScope
    @Provides
    @JvmStatic
    fun provideUserActivityDao(db: AppDatabase)
    : UserActivityDao = db.getUserActivityDao()

    // ----------------- REPOSITORIES -----------------
    @MainScope
    @Provides
    @JvmStatic
    fun provideNewsRepository(
        openApiMainService: OpenApiMainService,
        newsPostDao: NewsPostDao,
        sessionManager: SessionManager
    ): NewsRepositoryImpl {
        // Every feature repository here has the same shape: the shared service, a feature DAO and
        // SessionManager, passed in that constructor order.
        return NewsRepositoryImpl(
            openApiMainService,
            newsPostDao,
            sessionManager
        )
    }

    @MainScope
    @Provides
    @JvmStatic
    fun provideChatRepository(
        openApiMainService: OpenApiMainService,
        chatPostDao: ChatPostDao,
        sessionManager: SessionManager
    ): ChatRepositoryImpl {
        // The chat repository receives the same scoped ChatPostDao reference that the create-chat
        // repository gets below.
        return ChatRepositoryImpl(
            openApiMainService,
            chatPostDao,
            sessionManager
        )
    }

    @MainScope
    @Provides
    @JvmStatic
    fun provideUserActivityRepository(
        openApiMainService: OpenApiMainService,
        userActivityDao: UserActivityDao,
        sessionManager: SessionManager
    ): UserActivityRepositoryImpl {
        // Because the repository is scoped, any state it holds lives as long as the MainComponent,
        // not just as long as one screen.
        return UserActivityRepositoryImpl(
            openApiMainService,
            userActivityDao,
            sessionManager
        )
    }

    @MainScope
    @Provides
    @JvmStatic
    fun provideFavUserRepository(
        openApiMainService: OpenApiMainService,
        favUserDao: FavUserDao,
        sessionManager: SessionManager
    ): FavUserRepositoryImpl {
        return FavUserRepositoryImpl(
            openApiMainService,
            favUserDao,
            sessionManager
        )
    }

    @MainScope
    @Provides
    @JvmStatic
    fun provideMessageRepository(
        openApiMainService: OpenApiMainService,
        messagePostDao: MessagePostDao,
        sessionManager: SessionManager
    ): MessageRepositoryImpl {
        // SessionManager comes from the parent graph, so changing its binding there changes what
        // every repository in this module receives.
        return MessageRepositoryImpl(
            openApiMainService,
            messagePostDao,
            sessionManager
        )
    }

    @MainScope
    @Provides
    @JvmStatic
    fun provideCreateNewsRepository(
        openApiMainService: OpenApiMainService,
        newsPostDao: NewsPostDao,
        sessionManager: SessionManager
    ): CreateNewsRepositoryImpl {
        // Takes the same NewsPostDao as NewsRepositoryImpl, so a change to provideNewsPostDao
        // affects both repositories.
        return CreateNewsRepositoryImpl(
            openApiMainService,
            newsPostDao,
            sessionManager
        )
    }

    @MainScope
    @Provides
    @JvmStatic
    fun provideCreateChatRepository(
        openApiMainService: OpenApiMainService,
        chatPostDao: ChatPostDao,
        sessionManager: SessionManager
    ): CreateChatRepositoryImpl {
        // Takes the same ChatPostDao as ChatRepositoryImpl, so a change to provideChatPostDao
        // reaches both.
        return CreateChatRepositoryImpl(
            openApiMainService,
            chatPostDao,
            sessionManager
        )
    }
}
