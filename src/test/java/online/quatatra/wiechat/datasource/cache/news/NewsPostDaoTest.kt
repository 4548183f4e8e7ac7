/*
 * Checks the news cache in memory: date and username orders, search by title, paging by page and
 * page size, and removing one post by pk. Post 3 is inserted twice with different titles to show
 * the later insert wins.
 */
package online.quatatra.wiechat.datasource.cache.news

import androidx.room.Room
import kotlinx.coroutines.runBlocking
import online.quatatra.wiechat.datasource.cache.AppDatabase
import online.quatatra.wiechat.models.NewsPost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NewsPostDaoTest {

    private val dao = Room.inMemoryDatabaseBuilder(
        RuntimeEnvironment.getApplication(), AppDatabase::class.java
    ).allowMainThreadQueries().build().getNewsPostDao()

    /**
     * Only pk, title, username and date vary; the body is built from the pk.
     */
    private fun post(pk: Long, title: String, user: String, date: Long) =
        NewsPost(pk, title, 1, "body $pk", "", date, user, 0, 0, false)

    @Test
    fun ordersPagesSearchesAndClearsOnePost() = runBlocking {
        dao.insert(post(1, "alpha", "carl", 100))
        dao.insert(post(2, "beta", "anna", 300))
        dao.insert(post(3, "gamma", "bert", 200))
        dao.insert(post(3, "gamma 2", "bert", 200)) // re-caching replaces

        fun List<NewsPost>.pks() = map { it.pk }
        // Three rows, not four: the second insert of pk 3 replaced the first. Newest first gives 2
        // (300), 3 (200), 1 (100).
        assertEquals(listOf(2L, 3L, 1L), dao.returnOrderedNewsQuery("", "-date_updated", 1).pks())
        assertEquals(listOf(1L, 3L, 2L), dao.returnOrderedNewsQuery("", "date_updated", 1).pks())
        // Ascending by username: anna (2), bert (3), carl (1).
        assertEquals(listOf(2L, 3L, 1L), dao.returnOrderedNewsQuery("", "username", 1).pks())
        // Search "gamma 2" matches only the title of the replacing insert, so the row holds the
        // later title.
        assertEquals(listOf(3L), dao.returnOrderedNewsQuery("gamma 2", "-username", 1).pks())
        // page * pageSize rows
        assertEquals(listOf(2L), dao.searchNewsPostsOrderByDateDESC("", 1, 1).pks())
        // A size of 2 here gives the two newest posts, 2 then 3.
        assertEquals(listOf(2L, 3L), dao.searchNewsPostsOrderByDateDESC("", 2, 1).pks())

        // Only pk 3 is removed; the rest keep their newest-first order, 2 then 1.
        dao.clearCacheDeletedNewsPosts(3)
        assertEquals(listOf(2L, 1L), dao.returnOrderedNewsQuery("", "-date_updated", 1).pks())
    }
}
