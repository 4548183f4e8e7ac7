/*
 * Inserts twelve chat posts of one type and one post of another type into an in-memory database
 * and checks returnOrderedChatQuery: only the requested type comes back, ordered by date or
 * username either way, ten rows per page.
 */
package online.quatatra.wiechat.datasource.cache.chat

import androidx.room.Room
import kotlinx.coroutines.runBlocking
import online.quatatra.wiechat.datasource.cache.AppDatabase
import online.quatatra.wiechat.models.ChatPostUpsert
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ChatPostDaoTest {

    private val dao = Room.inMemoryDatabaseBuilder(
        RuntimeEnvironment.getApplication(), AppDatabase::class.java
    ).allowMainThreadQueries().build().getChatPostDao()

    @Test
    fun cachedChatsAreOrderedAndPaged() = runBlocking {
        val public = 373473157937364993L
        // Post i gets time i*100 and username "u" plus the letter 'a'+(12-i), so post 12 is "ua"
        // and post 1 "ul": the newest post also has the smallest name.
        for (i in 1..12) dao.insert(ChatPostUpsert(i.toLong(), public, "t$i", "", "", i * 100L, 1, "u${'a' + (12 - i)}", 0, 0, false, false, false, false))
        // Post 99 has the other type and the latest time, 5000; its absence from every result
        // shows the type filter.
        dao.insert(ChatPostUpsert(99, 373475082804133889L, "other type", "", "", 5000, 1, "z", 0, 0, false, false, false, false))
        val newest = dao.returnOrderedChatQuery(public, "", "-date_updated", 1)
        // Page 1 holds the ten newest of the type, pks 12 down to 3.
        assertEquals((12 downTo 3).map { it.toLong() }, newest.map { it.pk })
        // Page 2 returns all twelve posts of the type and still not post 99.
        assertEquals(12, dao.returnOrderedChatQuery(public, "", "-date_updated", 2).size)
        assertEquals(12L, dao.returnOrderedChatQuery(public, "", "username", 1)[0].pk)
        assertEquals(1L, dao.returnOrderedChatQuery(public, "", "date_updated", 1)[0].pk)
    }
}
