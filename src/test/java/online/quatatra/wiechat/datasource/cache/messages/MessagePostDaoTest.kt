/*
 * Builds a small reply tree of messages and checks that returnOrderedMessageQuery places each
 * reply right after its parent, with state giving the depth, in both time orders.
 */
package online.quatatra.wiechat.datasource.cache.messages

import androidx.room.Room
import kotlinx.coroutines.runBlocking
import online.quatatra.wiechat.datasource.cache.AppDatabase
import online.quatatra.wiechat.models.MessagePost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MessagePostDaoTest {

    private val dao = Room.inMemoryDatabaseBuilder(
        RuntimeEnvironment.getApplication(), AppDatabase::class.java
    ).allowMainThreadQueries().build().getMessagePostDao()

    @Test
    fun repliesFollowTheirParentWithTheirDepth() = runBlocking {
        val town = 410300000000000001L
        // The to argument is 0 for a top-level message and otherwise the pk of the message
        // answered.
        fun m(pk: Long, to: Long, time: Long) = MessagePost(pk, 7, town, 0, 1, to, "u", "m$pk", "", 0, time, false)
        // Message 6, whose groupId is changed to 8, shows up in neither result although its time
        // 50 is the earliest.
        listOf(m(1, 0, 100), m(2, 0, 200), m(3, 1, 300), m(4, 3, 400), m(5, 1, 500), m(6, 0, 50).apply { groupId = 8 })
            .forEach { dao.insert(it) }
        val asc = dao.returnOrderedMessageQuery(town, "", "time_stamp", 1, 7)
        // Ascending: top-level 1 (100) before 2 (200); under 1 its replies 3 (300) and 5 (500),
        // with 4, which answers 3, right after 3 at depth 3.
        assertEquals(listOf(1L, 3L, 4L, 5L, 2L), asc.map { it.pk })
        assertEquals(listOf(1, 2, 3, 2, 1), asc.map { it.state })
        val desc = dao.returnOrderedMessageQuery(town, "", "-time_stamp", 1, 7)
        // Descending reverses the top-level and sibling order (2 before 1, 5 before 3), while 4
        // still follows its parent 3.
        assertEquals(listOf(2L, 1L, 5L, 3L, 4L), desc.map { it.pk })
    }
}
