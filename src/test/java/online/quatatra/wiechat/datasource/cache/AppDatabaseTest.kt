/*
 * Runs the Room database in memory: an account row and a token row sharing pk 7 are inserted, the
 * token DAO reads the account and its admin flag back through that pk, and nullifyToken clears the
 * token while the row stays. allowMainThreadQueries lets runBlocking call the DAOs on the test
 * thread.
 */
package online.quatatra.wiechat.datasource.cache

import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.runBlocking
import online.quatatra.wiechat.models.AccountProperties
import online.quatatra.wiechat.models.AuthToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppDatabaseTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own empty in-memory database.
     */
    private val db = Room.inMemoryDatabaseBuilder(
        RuntimeEnvironment.getApplication(), AppDatabase::class.java
    ).allowMainThreadQueries().build()

    @Test
    fun accountAndTokenRoundTripAndTokenIsRevoked() = runBlocking {
        val account = AccountProperties(7, "a@b.c", "ann", 1, "Town", 2, "School", "", true)
        db.getAccountPropertiesDao().insertAndReplace(account)
        db.getAuthTokenDao().insert(AuthToken(7, "secret"))

        assertEquals(account, db.getAuthTokenDao().getAccountProperties(7))
        assertTrue(db.getAuthTokenDao().getIsAdmin(7))

        // nullifyToken returns the count of rows changed, 1 here; the row itself stays, so
        // searchByPk still finds it with a null token.
        assertEquals(1, db.getAccountPropertiesDao().nullifyToken(7))
        assertNull(db.getAuthTokenDao().searchByPk(7)!!.token)
    }
}
