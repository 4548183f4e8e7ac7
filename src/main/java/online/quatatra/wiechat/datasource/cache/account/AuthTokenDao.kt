/*
 * Room DAO for stored auth tokens. It inserts with replace, clears a token while keeping its row,
 * and reads a token or the account_properties row sharing its pk.
 */
package online.quatatra.wiechat.datasource.cache.account

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy.Companion.REPLACE
import androidx.room.Query

import online.quatatra.wiechat.models.AccountProperties
import online.quatatra.wiechat.models.AuthToken

@Dao
interface AuthTokenDao {

    @Insert(onConflict = REPLACE)
    suspend fun insert(authToken: AuthToken): Long


    /**
     * Keeps the row and its pk and only nulls token; returns the number of rows updated.
     */
    @Query("UPDATE auth_token SET  token = null WHERE pk = :pk")
    suspend fun nullifyToken(pk: Long): Int

    @Query("select * from auth_token where pk = :pk")
    suspend fun searchByPk(pk: Long): AuthToken?

    @Query("select * from account_properties where pk = (select pk from auth_token where pk = :pk)")
    suspend fun getAccountProperties(pk: Long): AccountProperties?

    @Query("select isPro from account_properties where pk = :pk")
    suspend fun getIsAdmin(pk: Long): Boolean

    /**
     * Reads the whole table but returns a single object, so Room yields the first row found, or
     * null when no token is stored.
     */
    @Query("select * from auth_token")
    suspend fun getHasUser(): AuthToken?


}
