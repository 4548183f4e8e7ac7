/*
 * Room database that holds the app's local cache in eight entity tables, covering auth tokens,
 * account properties, chat and news posts, favourite users, messages and user activity. Room
 * generates the implementation of this abstract class and of each DAO getter, and the DAOs are the
 * only way the rest of the code reads or writes these tables.
 */
package online.quatatra.wiechat.datasource.cache

import androidx.room.Database
import androidx.room.RoomDatabase

import online.quatatra.wiechat.datasource.cache.account.AccountPropertiesDao
import online.quatatra.wiechat.datasource.cache.account.AuthTokenDao
import online.quatatra.wiechat.datasource.cache.activity.UserActivityDao
import online.quatatra.wiechat.datasource.cache.chat.ChatPostDao
import online.quatatra.wiechat.datasource.cache.favority.FavUserDao
import online.quatatra.wiechat.datasource.cache.messages.MessagePostDao
import online.quatatra.wiechat.datasource.cache.news.NewsPostDao
import online.quatatra.wiechat.models.*

@Database(
     entities = [
          AuthToken::class,
          AccountProperties::class,
          ChatPost::class,
          NewsPost::class,
          FavUser::class,
          MessagePost::class,
          ChatFavUser::class,
          UserActivity::class
          ],
     version = 1
)
/**
 * Schema version is 1. Any change to the listed entities needs a higher version and a migration,
 * or Room fails when opening a database created with the old schema.
 */
abstract class AppDatabase : RoomDatabase() {

     companion object {
          /**
           * Name under which the database is opened; a different value would refer to a separate
           * database file.
           */
          const val DATABASE_NAME: String = "wiechat_db"
     }

     abstract fun getAuthTokenDao(): AuthTokenDao

     abstract fun getAccountPropertiesDao(): AccountPropertiesDao

     abstract fun getChatPostDao(): ChatPostDao

     abstract fun getNewsPostDao(): NewsPostDao

     abstract fun getFavUserDao(): FavUserDao

     abstract fun getMessagePostDao(): MessagePostDao

     abstract fun getUserActivityDao(): UserActivityDao

}
