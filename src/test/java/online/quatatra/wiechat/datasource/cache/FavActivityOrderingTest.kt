/*
 * Fills an in-memory database with favourite users and activity entries and checks the order
 * strings: a leading "-" reverses the order, the search string keeps only matching rows, and a
 * higher page number returns more rows. It also shows insertGlobalUser leaving an already cached
 * row as it was, and setRead moving an entry among the read ones.
 */
package online.quatatra.wiechat.datasource.cache

import androidx.room.Room
import kotlinx.coroutines.runBlocking
import online.quatatra.wiechat.datasource.cache.activity.returnOrderedUserActivityQuery
import online.quatatra.wiechat.datasource.cache.favority.returnOrderedFavUserQuery
import online.quatatra.wiechat.models.FavUser
import online.quatatra.wiechat.models.UserActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The cache queries behind the favourite-user and activity lists' filter and order options. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FavActivityOrderingTest {

    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java)
        .allowMainThreadQueries().build()

    /**
     * Only pk, username and the last argument, the time the date orders follow, vary; every other
     * field is zero, empty or false.
     */
    private fun user(pk: Long, name: String, time: Long) = FavUser(pk, 0, name, 0, "", 0, "", false, false, time)

    /**
     * Only pk, author, time and the read flag vary between entries.
     */
    private fun entry(pk: Long, author: String, time: Long, read: Boolean) =
        UserActivity(pk, 1, 1, -1, author, 1, 1, "event", 0, "", time, read, "")

    @Test
    fun favUsersByDateOrNameSearchedAndPaged() = runBlocking {
        val dao = db.getFavUserDao()
        dao.insert(user(1, "carol", 300))
        dao.insert(user(2, "alice", 100))
        dao.insert(user(3, "bob", 200))
        // the global search keeps a row already cached
        dao.insertGlobalUser(user(3, "bob", 999))

        fun names(list: List<FavUser>) = list.map { it.username }
        // Bob keeps time 200 from his first insert: had insertGlobalUser replaced it with 999, bob
        // would come first here.
        assertEquals(listOf("carol", "bob", "alice"), names(returnOrderedFavUserQuery(dao, "", "-date_updated", 1)))
        assertEquals(listOf("alice", "bob", "carol"), names(returnOrderedFavUserQuery(dao, "", "date_updated", 1)))
        assertEquals(listOf("carol", "bob", "alice"), names(returnOrderedFavUserQuery(dao, "", "-username", 1)))
        // Search "o" matches carol and bob but not alice; ascending by name gives bob, carol.
        assertEquals(listOf("bob", "carol"), names(returnOrderedFavUserQuery(dao, "o", "username", 1)))
        // Twelve more users make 15 in all: page 1 returns 10 of them and page 2 all 15, so each
        // page adds up to ten rows.
        repeat(12) { dao.insert(user(10L + it, "zed$it", 1000L + it)) }
        assertEquals(10, returnOrderedFavUserQuery(dao, "", "-date_updated", 1).size)
        assertEquals(15, returnOrderedFavUserQuery(dao, "", "-date_updated", 2).size)
    }

    @Test
    fun activityUnreadFirstThenLatest() = runBlocking {
        val dao = db.getUserActivityDao()
        dao.insert(entry(1, "ann", 100, read = false))
        dao.insert(entry(2, "bob", 300, read = true))
        dao.insert(entry(3, "ann", 200, read = false))
        dao.insert(entry(4, "cid", 400, read = false))
        // Entry 4 was inserted unread; setRead makes it read, so it sorts with entry 2.
        dao.setRead(4)

        // "-unread" puts the unread entries 3 (200) and 1 (100) first, newest first, then the read
        // ones 4 (400) and 2 (300).
        assertEquals(listOf(3L, 1L, 4L, 2L), dao.returnOrderedUserActivityQuery("", "-unread", 1).map { it.pk })
        // "unread" puts read entries first instead, each group still newest first.
        assertEquals(listOf(4L, 2L, 3L, 1L), dao.returnOrderedUserActivityQuery("", "unread", 1).map { it.pk })
        // Searching "ann" keeps only ann's two entries, in the same unread-first order.
        assertEquals(listOf(3L, 1L), dao.returnOrderedUserActivityQuery("ann", "-unread", 1).map { it.pk })
    }
}
