package online.quatatra.wiechat.di

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import androidx.room.Room

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import online.quatatra.wiechat.R
import online.quatatra.wiechat.datasource.cache.AppDatabase
import online.quatatra.wiechat.datasource.cache.account.AccountPropertiesDao
import online.quatatra.wiechat.datasource.cache.account.AuthTokenDao
import online.quatatra.wiechat.util.Constants
import online.quatatra.wiechat.util.PreferenceKeys

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
object AppModule {

    @Singleton
    @Provides
    @JvmStatic
    fun provideSharedPreferences(
        application: Application
    ): SharedPreferences {
        return application.getSharedPreferences(
            PreferenceKeys.APP_PREFERENCES,
            Context.MODE_PRIVATE
        )
    }

    @Singleton
    @Provides
    @JvmStatic
    fun provideSharedPrefsEditor(
        sharedPreferences: SharedPreferences
    ): SharedPreferences.Editor {
        return sharedPreferences.edit()
    }

    /**
     * Only fields marked @Expose are read or written.
     */
    @Singleton
    @Provides
    @JvmStatic
    fun provideGsonBuilder(): Gson {
        return GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create()
    }

    /**
     * Returned unbuilt: each subcomponent builds its own service from it.
     */
    @Singleton
    @Provides
    @JvmStatic
    fun provideRetrofitBuilder(gsonBuilder: Gson): Retrofit.Builder {
        return Retrofit.Builder()
            .baseUrl(Constants.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create(gsonBuilder))
    }

    @Singleton
    @Provides
    @JvmStatic
    fun provideAppDb(app: Application): AppDatabase {
        return Room
            .databaseBuilder(app, AppDatabase::class.java, AppDatabase.DATABASE_NAME)
            .build()
    }

    @Singleton
    @Provides
    @JvmStatic
    fun provideAuthTokenDao(db: AppDatabase): AuthTokenDao {
        return db.getAuthTokenDao()
    }

    @Singleton
    @Provides
    @JvmStatic
    fun provideAccountPropertiesDao(db: AppDatabase): AccountPropertiesDao {
        return db.getAccountPropertiesDao()
    }

    @Singleton
    @Provides
    @JvmStatic
    fun provideRequestOptions(): RequestOptions {
        return RequestOptions
            .placeholderOf(R.drawable.ic_img_avatar_60)
            .error(R.drawable.ic_img_avatar_60)
    }

    @Singleton
    @Provides
    @JvmStatic
    fun provideGlideInstance(
        application: Application,
        requestOptions: RequestOptions
    ): RequestManager {
        return Glide.with(application)
            .setDefaultRequestOptions(requestOptions)
    }
}
