/*
 * Room DAO for the cached account_properties row of a user keyed by pk. It offers insert with two
 * conflict policies, a column-by-column update, and lookups by pk or email. It also has a query
 * that clears the token in auth_token.
 */
package online.quatatra.wiechat.datasource.cache.account

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy.Companion.IGNORE
import androidx.room.OnConflictStrategy.Companion.REPLACE
import androidx.room.Query

import online.quatatra.wiechat.models.AccountProperties

@Dao
interface AccountPropertiesDao {

    /**
     * Keeps an existing row with the same key; Room returns -1 instead of a row id when the insert
     * is skipped.
     */
    @Insert(onConflict = IGNORE)
    suspend fun insertOrIgnore(
        accountProperties: AccountProperties
    ): Long

    /**
     * On a key clash SQLite deletes the old row and inserts this one, returning the new row id.
     */
    @Insert(onConflict = REPLACE)
    suspend fun insertAndReplace(accountProperties: AccountProperties): Long

    /**
     * Overwrites every listed column for the given pk, with isAdmin written into the isPro column;
     * if no row has that pk, nothing changes.
     */
    @Query("UPDATE account_properties SET email = :email, username = :username, townId = :townId, town = :town, schoolId = :schoolId," +
            " school = :school, imageURI = :imageURI, isPro = :isAdmin WHERE pk = :pk")
    suspend fun updateAccountProperties(
        pk: Long,
        email: String,
        username: String,
        townId: Long,
        town: String,
        schoolId: Long,
        school: String,
        imageURI: String,
        isAdmin: Boolean
    )

    /**
     * Returns how many auth_token rows were changed, 0 when pk is unknown.
     */
    @Query("UPDATE auth_token SET token = null WHERE pk = :pk")
    suspend fun nullifyToken(pk: Long): Int

    /**
     * Returns null when no row matches.
     */
    @Query("select * from account_properties where pk = :pk")
    suspend fun searchByPk(pk: Long): AccountProperties?

    @Query("select * from account_properties where email = :email")
    suspend fun searchByEmail(email: String): AccountProperties?

}
