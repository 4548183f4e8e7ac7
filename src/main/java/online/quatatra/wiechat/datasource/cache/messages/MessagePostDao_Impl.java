/*
 * Caches message posts in a local SQLite database through Room, and also writes to the fav_user
 * and chat_post tables. The constructor builds one insertion adapter, one deletion adapter and
 * seven reusable SQL statements, all tied to the single RoomDatabase handle. Each write method
 * acquires its statement, binds arguments, runs it inside a transaction and then releases it. Read
 * methods build a pooled query with bound arguments, run it on Room's coroutine executor with a
 * cancellation signal, and map each cursor row into a MessagePost. The tree searches use a
 * recursive common table expression that follows replies through to_id and exposes each post's
 * depth under the name state.
 */
package online.quatatra.wiechat.datasource.cache.messages;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import online.quatatra.wiechat.models.MessagePost;

/**
 * Every method goes through the one RoomDatabase passed to the constructor, so the adapters and
 * shared statements below only work against that database. Writes run with Room's transaction flag
 * set to true; reads run with it set to false and carry a cancellation signal.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MessagePostDao_Impl implements MessagePostDao {
  // Shared by all adapters, statements and queries, and used for the beginTransaction and
  // endTransaction calls in each write.
  private final RoomDatabase __db;

  // Binds the twelve MessagePost fields in the column order of its INSERT OR REPLACE, so a row
  // that conflicts with an existing one replaces it instead of failing.
  private final EntityInsertionAdapter<MessagePost> __insertionAdapterOfMessagePost;

  // Matches rows by pk alone; every other field of the MessagePost it is given is ignored.
  private final EntityDeletionOrUpdateAdapter<MessagePost> __deletionAdapterOfMessagePost;

  // Each SharedSQLiteStatement below compiles its SQL once so callers can reuse it. Every acquire
  // must be paired with a release, which the methods below do in finally blocks.
  private final SharedSQLiteStatement __preparedStmtOfUpdateMessagePost;

  // Deletes the message_post rows whose pk equals the single bound key.
  private final SharedSQLiteStatement __preparedStmtOfClearCacheDeletedChatPosts;

  // Targets fav_user, not message_post. Only pk, username and imageURI are bound; the other
  // columns receive literal zeros from the SQL.
  private final SharedSQLiteStatement __preparedStmtOfAddFavUsers;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMessageByPK;

  // Takes the is_liked value as 1 or 0, followed by the pk of the row to change.
  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageStatusLiked;

  // Updates chat_post, not message_post: binds the new last_access_town_time first and the chat pk
  // second.
  private final SharedSQLiteStatement __preparedStmtOfUpdateChatTownAccessTime;

  // Same shape as the town statement but writes last_access_school_time.
  private final SharedSQLiteStatement __preparedStmtOfUpdateChatSchoolAccessTime;

  public MessagePostDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessagePost = new EntityInsertionAdapter<MessagePost>(__db) {
      @Override
      public String createQuery() {
        // The column list here must stay in step with bind indexes 1 to 12 below; adding a column
        // means changing both places.
        return "INSERT OR REPLACE INTO `message_post` (`pk`,`group_id`,`kind`,`state`,`from_id`,`to_id`,`user_from`,`body`,`imageURI`,`likes_count`,`time_stamp`,`is_liked`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessagePost value) {
        stmt.bindLong(1, value.getPk());
        stmt.bindLong(2, value.getGroupId());
        stmt.bindLong(3, value.getKind());
        stmt.bindLong(4, value.getState());
        stmt.bindLong(5, value.getFromId());
        stmt.bindLong(6, value.getToId());
        // Nullable text fields are never handed to bindString as null; a null user_from, body or
        // imageURI is stored as SQL NULL instead.
        if (value.getUserFrom() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUserFrom());
        }
        if (value.getBody() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBody());
        }
        if (value.getImageURI() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getImageURI());
        }
        stmt.bindLong(10, value.getLikesCount());
        stmt.bindLong(11, value.getTimeStamp());
        final int _tmp;
        // SQLite has no boolean type, so isLiked is stored as 1 for true and 0 for false. The
        // readers below treat any non-zero value as true.
        _tmp = value.isLiked() ? 1 : 0;
        stmt.bindLong(12, _tmp);
      }
    };
    this.__deletionAdapterOfMessagePost = new EntityDeletionOrUpdateAdapter<MessagePost>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `message_post` WHERE `pk` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessagePost value) {
        stmt.bindLong(1, value.getPk());
      }
    };
    this.__preparedStmtOfUpdateMessagePost = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Binds body first, then time_stamp, then pk. Only those two columns change; the rest of
        // the row is kept.
        final String _query = "\n"
                + "        UPDATE message_post SET body = ? , time_stamp = ? \n"
                + "        WHERE pk = ?\n"
                + "        ";
        return _query;
      }
    };
    this.__preparedStmtOfClearCacheDeletedChatPosts = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The parentheses around the placeholder change nothing: pk is still compared with one
        // bound value.
        final String _query = "DELETE FROM message_post WHERE pk = (?)";
        return _query;
      }
    };
    this.__preparedStmtOfAddFavUsers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // INSERT OR IGNORE leaves an existing fav_user row with the same pk untouched, so username
        // and imageURI are not refreshed for a pk that is already stored.
        final String _query = "\n"
                + "    INSERT OR IGNORE INTO fav_user (pk, group_id, username, date_last_message, imageURI, messages_count, last_message, invite_accepted, external, time_stamp)  \n"
                + "    VALUES (?,0,?,0,?,0,0,0,0,0)\n"
                + "    ";
        return _query;
      }
    };
    // Runs the same kind of single-pk delete as the cache-clearing statement, but through its own
    // shared instance, so the two never contend for one compiled statement.
    this.__preparedStmtOfDeleteMessageByPK = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "\n"
                + "        DELETE FROM message_post\n"
                + "        WHERE pk = ?\n"
                + "        ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMessageStatusLiked = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "\n"
                + "        UPDATE message_post SET is_liked = ?\n"
                + "        WHERE pk = ?\n"
                + "        ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateChatTownAccessTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "\n"
                + "        UPDATE chat_post SET last_access_town_time = ?\n"
                + "        WHERE pk = ?\n"
                + "        ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateChatSchoolAccessTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "\n"
                + "        UPDATE chat_post SET last_access_school_time = ?\n"
                + "        WHERE pk = ?\n"
                + "        ";
        return _query;
      }
    };
  }

  // The Object return follows the Kotlin suspend convention: it is either the result or a
  // suspension marker, and the value reaches the caller through continuation. The result here is
  // the row id SQLite reports for the inserted or replacing row.
  @Override
  public Object insert(final MessagePost messagePost, final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // If insertAndReturnId throws, setTransactionSuccessful is skipped. endTransaction in
        // finally then rolls the insert back, and the exception reaches the caller.
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfMessagePost.insertAndReturnId(messagePost);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Deletes by the post's pk inside a transaction. The count of removed rows is dropped and the
  // caller only gets Unit, so deleting a post that is not stored raises no error.
  @Override
  public Object deleteMessagePost(final MessagePost messagePost,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfMessagePost.handle(messagePost);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Overwrites body and time_stamp on the row with this pk. When no row matches,
  // executeUpdateDelete changes nothing and no error is raised. A null body is stored as SQL NULL.
  @Override
  public Object updateMessagePost(final long pk, final String body, final long timeStamp,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired and bound before the transaction opens. Its release sits in
        // finally after endTransaction, so the shared statement is handed back even when the
        // update throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessagePost.acquire();
        int _argIndex = 1;
        if (body == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, body);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, timeStamp);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, pk);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateMessagePost.release(_stmt);
        }
      }
    }, continuation);
  }

  // Removes the message_post row whose pk equals key. It performs the same delete as
  // deleteMessageByPK, only through a different shared statement.
  @Override
  public Object clearCacheDeletedChatPosts(final long key,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearCacheDeletedChatPosts.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, key);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearCacheDeletedChatPosts.release(_stmt);
        }
      }
    }, continuation);
  }

  // Adds a fav_user row for pk with the given username and imageURI and zeros in every other
  // column. The row id from executeInsert is discarded; when the pk already exists, the IGNORE
  // clause makes the call change nothing.
  @Override
  public Object addFavUsers(final long pk, final String username, final String imageURI,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfAddFavUsers.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, pk);
        _argIndex = 2;
        if (username == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, username);
        }
        _argIndex = 3;
        if (imageURI == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, imageURI);
        }
        __db.beginTransaction();
        try {
          _stmt.executeInsert();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfAddFavUsers.release(_stmt);
        }
      }
    }, continuation);
  }

  // Deletes the message_post row with this pk inside a transaction. No row count comes back, so a
  // missing pk passes silently.
  @Override
  public Object deleteMessageByPK(final long pk, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessageByPK.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, pk);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteMessageByPK.release(_stmt);
        }
      }
    }, continuation);
  }

  // Stores isLiked on the row with this pk using the same 1/0 encoding as the insertion adapter.
  // Example: pk 42 with isLiked true binds 1 at index 1 and 42 at index 2.
  @Override
  public Object updateMessageStatusLiked(final long pk, final boolean isLiked,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageStatusLiked.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = isLiked ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, pk);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateMessageStatusLiked.release(_stmt);
        }
      }
    }, continuation);
  }

  // Sets last_access_town_time to currTime on the chat_post row with this pk. The binding order is
  // currTime first and pk second, matching the placeholders in the SQL.
  @Override
  public Object updateChatTownAccessTime(final long pk, final long currTime,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateChatTownAccessTime.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, currTime);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, pk);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateChatTownAccessTime.release(_stmt);
        }
      }
    }, continuation);
  }

  // Mirrors updateChatTownAccessTime but writes last_access_school_time. The bind order is again
  // currTime first, then pk.
  @Override
  public Object updateChatSchoolAccessTime(final long pk, final long currTime,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateChatSchoolAccessTime.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, currTime);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, pk);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateChatSchoolAccessTime.release(_stmt);
        }
      }
    }, continuation);
  }

  // Returns posts of one group whose body contains q, capped at limit1 * limit2 rows. Example: q
  // "hi", group 3, limit1 2 and limit2 20 give body LIKE '%hi%' AND group_id = 3 LIMIT 40. A null
  // q makes the whole pattern NULL, so no row matches. An empty q matches every non-null body.
  // Percent or underscore characters inside q act as wildcards, and LIKE ignores ASCII case. There
  // is no ORDER BY, so row order is whatever SQLite produces.
  @Override
  public Object getAllMessagePosts(final String q, final int limit1, final int limit2,
      final long group, final Continuation<? super List<MessagePost>> continuation) {
    final String _sql = "\n"
            + "        SELECT * FROM message_post mp\n"
            + "        WHERE body LIKE '%' || ? || '%' and mp.group_id = ?\n"
            + "        LIMIT (? * ?)\n"
            + "        ";
    // The pooled query is sized for exactly four arguments, bound in placeholder order: q, group,
    // limit1, limit2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (q == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, q);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, group);
    _argIndex = 3;
    // SQLite reads a negative LIMIT as no limit, so a negative product lifts the cap; a product of
    // zero returns no rows.
    _statement.bindLong(_argIndex, limit1);
    _argIndex = 4;
    _statement.bindLong(_argIndex, limit2);
    // The signal lets Room abort the running query when the calling coroutine is cancelled. The
    // false flag means no transaction is opened for this read.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MessagePost>>() {
      @Override
      public List<MessagePost> call() throws Exception {
        // The cursor and the pooled statement are both released in finally, so they are returned
        // even when mapping a row throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once, before the loop. getColumnIndexOrThrow
          // fails fast if the result lacks one of these columns.
          final int _cursorIndexOfPk = CursorUtil.getColumnIndexOrThrow(_cursor, "pk");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "kind");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfFromId = CursorUtil.getColumnIndexOrThrow(_cursor, "from_id");
          final int _cursorIndexOfToId = CursorUtil.getColumnIndexOrThrow(_cursor, "to_id");
          final int _cursorIndexOfUserFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "user_from");
          final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
          final int _cursorIndexOfImageURI = CursorUtil.getColumnIndexOrThrow(_cursor, "imageURI");
          final int _cursorIndexOfLikesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likes_count");
          final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
          final int _cursorIndexOfIsLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "is_liked");
          // The list is pre-sized from getCount, so an empty result yields an empty list, never
          // null.
          final List<MessagePost> _result = new ArrayList<MessagePost>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MessagePost _item;
            final long _tmpPk;
            _tmpPk = _cursor.getLong(_cursorIndexOfPk);
            final long _tmpGroupId;
            _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
            final long _tmpKind;
            _tmpKind = _cursor.getLong(_cursorIndexOfKind);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            final long _tmpFromId;
            _tmpFromId = _cursor.getLong(_cursorIndexOfFromId);
            final long _tmpToId;
            _tmpToId = _cursor.getLong(_cursorIndexOfToId);
            final String _tmpUserFrom;
            if (_cursor.isNull(_cursorIndexOfUserFrom)) {
              _tmpUserFrom = null;
            } else {
              _tmpUserFrom = _cursor.getString(_cursorIndexOfUserFrom);
            }
            final String _tmpBody;
            if (_cursor.isNull(_cursorIndexOfBody)) {
              _tmpBody = null;
            } else {
              _tmpBody = _cursor.getString(_cursorIndexOfBody);
            }
            final String _tmpImageURI;
            if (_cursor.isNull(_cursorIndexOfImageURI)) {
              _tmpImageURI = null;
            } else {
              _tmpImageURI = _cursor.getString(_cursorIndexOfImageURI);
            }
            final long _tmpLikesCount;
            _tmpLikesCount = _cursor.getLong(_cursorIndexOfLikesCount);
            final long _tmpTimeStamp;
            _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
            final boolean _tmpIsLiked;
            final int _tmp;
            // Any non-zero is_liked value reads back as true, matching the 1/0 encoding used on
            // write.
            _tmp = _cursor.getInt(_cursorIndexOfIsLiked);
            _tmpIsLiked = _tmp != 0;
            _item = new MessagePost(_tmpPk,_tmpGroupId,_tmpKind,_tmpState,_tmpFromId,_tmpToId,_tmpUserFrom,_tmpBody,_tmpImageURI,_tmpLikesCount,_tmpTimeStamp,_tmpIsLiked);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Walks the reply tree of one group and returns the posts whose body contains q, capped at
  // limit1 * limit2 rows. The walk starts from a seed row with pk 0 and repeatedly adds posts
  // whose to_id points at a pk already found, one level deeper. Top-level posts with to_id 0 land
  // at level 1, their replies at level 2, and so on. Only posts of this group, and of this kind
  // unless kind is -1, are followed, so a reply under a filtered-out parent is never reached. The
  // body filter runs after the walk, so a matching reply is still found under a non-matching
  // parent.
  @Override
  public Object searchMessagePostsOrderByDateDESC(final long kind, final String q, final int limit1,
      final int limit2, final long group, final Continuation<? super List<MessagePost>> continuation) {
    // ORDER BY 3 DESC, 2 DESC inside the recursive part makes SQLite take the deepest, then
    // newest, queued row next, so the walk is depth-first with newer siblings first. Example:
    // top-level posts 10 (time 100) and 11 (time 200), with 12 replying to 10: the walk emits 11,
    // then 10, then 12. The seed row is removed by ut.pk is not 0.
    final String _sql = "\n"
            + "    WITH RECURSIVE\n"
            + "    under_top(pk, time_stamp, level) AS (\n"
            + "    VALUES(0,0,0)\n"
            + "    UNION ALL\n"
            + "    SELECT mp.pk,  mp.time_stamp, under_top.level+1\n"
            + "      FROM message_post mp \n"
            + "      JOIN under_top ON mp.to_id=under_top.pk\n"
            + "      WHERE mp.group_id = ? \n"
            + "      AND (mp.kind = ? OR ? = -1)\n"
            + "      ORDER BY 3 DESC, 2 DESC\n"
            + "  ) SELECT  mp1.*, ut.level as state\n"
            + "  FROM under_top ut JOIN  message_post mp1 on mp1.pk = ut.pk\n"
            + "  where ut.pk is not 0 AND body LIKE '%' || ? || '%'\n"
            + "  LIMIT (? * ?)\n"
            + "    ";
    // Six arguments are bound: group, then kind twice (once for the equality test and once for the
    // -1 check), then q, limit1 and limit2. With kind -1 the test becomes mp.kind = -1 OR -1 = -1,
    // which is true for every row.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, group);
    _argIndex = 2;
    _statement.bindLong(_argIndex, kind);
    _argIndex = 3;
    _statement.bindLong(_argIndex, kind);
    _argIndex = 4;
    if (q == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, q);
    }
    _argIndex = 5;
    _statement.bindLong(_argIndex, limit1);
    _argIndex = 6;
    _statement.bindLong(_argIndex, limit2);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The read runs outside a transaction and can be cancelled, as in getAllMessagePosts. Mapping
    // follows the same by-name column lookup.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MessagePost>>() {
      @Override
      public List<MessagePost> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPk = CursorUtil.getColumnIndexOrThrow(_cursor, "pk");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "kind");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfFromId = CursorUtil.getColumnIndexOrThrow(_cursor, "from_id");
          final int _cursorIndexOfToId = CursorUtil.getColumnIndexOrThrow(_cursor, "to_id");
          final int _cursorIndexOfUserFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "user_from");
          final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
          final int _cursorIndexOfImageURI = CursorUtil.getColumnIndexOrThrow(_cursor, "imageURI");
          final int _cursorIndexOfLikesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likes_count");
          final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
          final int _cursorIndexOfIsLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "is_liked");
          // Each row found by the walk becomes one MessagePost in the order the cursor returns it.
          final List<MessagePost> _result = new ArrayList<MessagePost>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MessagePost _item;
            final long _tmpPk;
            _tmpPk = _cursor.getLong(_cursorIndexOfPk);
            final long _tmpGroupId;
            _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
            final long _tmpKind;
            _tmpKind = _cursor.getLong(_cursorIndexOfKind);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            final long _tmpFromId;
            _tmpFromId = _cursor.getLong(_cursorIndexOfFromId);
            final long _tmpToId;
            _tmpToId = _cursor.getLong(_cursorIndexOfToId);
            final String _tmpUserFrom;
            if (_cursor.isNull(_cursorIndexOfUserFrom)) {
              _tmpUserFrom = null;
            } else {
              _tmpUserFrom = _cursor.getString(_cursorIndexOfUserFrom);
            }
            final String _tmpBody;
            if (_cursor.isNull(_cursorIndexOfBody)) {
              _tmpBody = null;
            } else {
              _tmpBody = _cursor.getString(_cursorIndexOfBody);
            }
            final String _tmpImageURI;
            if (_cursor.isNull(_cursorIndexOfImageURI)) {
              _tmpImageURI = null;
            } else {
              _tmpImageURI = _cursor.getString(_cursorIndexOfImageURI);
            }
            final long _tmpLikesCount;
            _tmpLikesCount = _cursor.getLong(_cursorIndexOfLikesCount);
            final long _tmpTimeStamp;
            _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
            final boolean _tmpIsLiked;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsLiked);
            _tmpIsLiked = _tmp != 0;
            _item = new MessagePost(_tmpPk,_tmpGroupId,_tmpKind,_tmpState,_tmpFromId,_tmpToId,_tmpUserFrom,_tmpBody,_tmpImageURI,_tmpLikesCount,_tmpTimeStamp,_tmpIsLiked);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Same walk, filters, bindings and cap as the DESC search; only the sibling order differs. ORDER
  // BY 3 DESC, 2 ASC takes the oldest of the deepest queued rows first. With posts 10 (time 100)
  // and 11 (time 200) and reply 12 to 10, the walk emits 10, then 12, then 11.
  @Override
  public Object searchMessagePostsOrderByDateASC(final long kind, final String q, final int limit1,
      final int limit2, final long group, final Continuation<? super List<MessagePost>> continuation) {
    final String _sql = "\n"
            + "    WITH RECURSIVE\n"
            + "    under_top(pk, time_stamp, level) AS (\n"
            + "    VALUES(0,0,0)\n"
            + "    UNION ALL\n"
            + "    SELECT mp.pk,  mp.time_stamp, under_top.level+1\n"
            + "      FROM message_post mp \n"
            + "      JOIN under_top ON mp.to_id=under_top.pk\n"
            + "      WHERE mp.group_id = ? \n"
            + "      AND (mp.kind = ? OR ? = -1)\n"
            + "      ORDER BY 3 DESC, 2 ASC\n"
            + "  ) SELECT  mp1.*, ut.level as state\n"
            + "  FROM under_top ut JOIN  message_post mp1 on mp1.pk = ut.pk\n"
            + "  where ut.pk is not 0 AND body LIKE '%' || ? || '%'\n"
            + "  LIMIT (? * ?)\n"
            + "    ";
    // Binds group, kind, kind, q, limit1 and limit2 in that order. A null q binds NULL, so the
    // outer LIKE matches nothing.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, group);
    _argIndex = 2;
    _statement.bindLong(_argIndex, kind);
    _argIndex = 3;
    _statement.bindLong(_argIndex, kind);
    _argIndex = 4;
    if (q == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, q);
    }
    _argIndex = 5;
    _statement.bindLong(_argIndex, limit1);
    _argIndex = 6;
    _statement.bindLong(_argIndex, limit2);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Read-only and cancellable. The cursor and statement are released in finally, as in the other
    // searches.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MessagePost>>() {
      @Override
      public List<MessagePost> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPk = CursorUtil.getColumnIndexOrThrow(_cursor, "pk");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "kind");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfFromId = CursorUtil.getColumnIndexOrThrow(_cursor, "from_id");
          final int _cursorIndexOfToId = CursorUtil.getColumnIndexOrThrow(_cursor, "to_id");
          final int _cursorIndexOfUserFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "user_from");
          final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
          final int _cursorIndexOfImageURI = CursorUtil.getColumnIndexOrThrow(_cursor, "imageURI");
          final int _cursorIndexOfLikesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likes_count");
          final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
          final int _cursorIndexOfIsLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "is_liked");
          final List<MessagePost> _result = new ArrayList<MessagePost>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MessagePost _item;
            final long _tmpPk;
            _tmpPk = _cursor.getLong(_cursorIndexOfPk);
            final long _tmpGroupId;
            _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
            final long _tmpKind;
            _tmpKind = _cursor.getLong(_cursorIndexOfKind);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            final long _tmpFromId;
            _tmpFromId = _cursor.getLong(_cursorIndexOfFromId);
            final long _tmpToId;
            _tmpToId = _cursor.getLong(_cursorIndexOfToId);
            final String _tmpUserFrom;
            if (_cursor.isNull(_cursorIndexOfUserFrom)) {
              _tmpUserFrom = null;
            } else {
              _tmpUserFrom = _cursor.getString(_cursorIndexOfUserFrom);
            }
            final String _tmpBody;
            if (_cursor.isNull(_cursorIndexOfBody)) {
              _tmpBody = null;
            } else {
              _tmpBody = _cursor.getString(_cursorIndexOfBody);
            }
            final String _tmpImageURI;
            if (_cursor.isNull(_cursorIndexOfImageURI)) {
              _tmpImageURI = null;
            } else {
              _tmpImageURI = _cursor.getString(_cursorIndexOfImageURI);
            }
            final long _tmpLikesCount;
            _tmpLikesCount = _cursor.getLong(_cursorIndexOfLikesCount);
            final long _tmpTimeStamp;
            _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
            final boolean _tmpIsLiked;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsLiked);
            _tmpIsLiked = _tmp != 0;
            _item = new MessagePost(_tmpPk,_tmpGroupId,_tmpKind,_tmpState,_tmpFromId,_tmpToId,_tmpUserFrom,_tmpBody,_tmpImageURI,_tmpLikesCount,_tmpTimeStamp,_tmpIsLiked);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns one summary row per distinct combination of sender data among posts whose from_id is
  // in q. Only from_id, user_from, imageURI and is_liked come from the table; every other field is
  // a constant 0 or an empty body. Because DISTINCT also covers is_liked and imageURI, one sender
  // can appear more than once when those values differ across their posts.
  @Override
  public Object returnSelectedMessages(final List<Long> q,
      final Continuation<? super List<MessagePost>> continuation) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("        SELECT DISTINCT 0 As pk,0 As group_id, 0 As kind, 0 As state, from_id,0 As to_id, user_from, imageURI, '' As body, 0 As likes_count, 0 As time_stamp, is_liked ");
    _stringBuilder.append("\n");
    _stringBuilder.append("        FROM message_post");
    _stringBuilder.append("\n");
    _stringBuilder.append("        WHERE from_id IN (");
    final int _inputSize = q.size();
    // One ? placeholder is appended per element of q, so the SQL text changes with the list size.
    // Example: for q = [5, 9] the clause reads IN (?,?), with 5 bound at index 1 and 9 at index 2.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the list size because the IN list holds the only placeholders.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : q) {
      // A null element binds SQL NULL, which equals no from_id, so it adds no rows.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Read-only and cancellable like the other queries. The pooled statement built above is
    // released in the finally block below.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MessagePost>>() {
      @Override
      public List<MessagePost> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<MessagePost> _result = new ArrayList<MessagePost>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MessagePost _item_1;
            final long _tmpPk;
            // Columns are read by position, not by name, so the select list above must keep its
            // current order.
            _tmpPk = _cursor.getLong(0);
            final long _tmpGroupId;
            _tmpGroupId = _cursor.getLong(1);
            final long _tmpKind;
            _tmpKind = _cursor.getLong(2);
            final int _tmpState;
            _tmpState = _cursor.getInt(3);
            final long _tmpFromId;
            _tmpFromId = _cursor.getLong(4);
            final long _tmpToId;
            _tmpToId = _cursor.getLong(5);
            final String _tmpUserFrom;
            if (_cursor.isNull(6)) {
              _tmpUserFrom = null;
            } else {
              _tmpUserFrom = _cursor.getString(6);
            }
            // the query selects imageURI as column 7 and the empty body as column 8
            final String _tmpBody;
            if (_cursor.isNull(7)) {
              _tmpBody = null;
            } else {
              _tmpBody = _cursor.getString(7);
            }
            final String _tmpImageURI;
            if (_cursor.isNull(8)) {
              _tmpImageURI = null;
            } else {
              _tmpImageURI = _cursor.getString(8);
            }
            final long _tmpLikesCount;
            _tmpLikesCount = _cursor.getLong(9);
            final long _tmpTimeStamp;
            _tmpTimeStamp = _cursor.getLong(10);
            final boolean _tmpIsLiked;
            final int _tmp;
            _tmp = _cursor.getInt(11);
            _tmpIsLiked = _tmp != 0;
            // Passing _tmpImageURI in the body position and _tmpBody in the imageURI position
            // reverses the crossed column reads. The MessagePost therefore receives the empty body
            // and the stored imageURI.
            _item_1 = new MessagePost(_tmpPk,_tmpGroupId,_tmpKind,_tmpState,_tmpFromId,_tmpToId,_tmpUserFrom,_tmpImageURI,_tmpBody,_tmpLikesCount,_tmpTimeStamp,_tmpIsLiked);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns the post msg together with its direct parent, shaped as a two-level tree and capped at
  // limit1 * limit2 rows. The inner union gives the recursion only two candidates. One is the
  // parent of msg, with its to_id forced to 0 so it joins the seed at level 1. The other is msg
  // itself with its real to_id, which then joins the parent at level 2. Example: msg 12 replying
  // to 10 yields 10 at level 1 and 12 at level 2. A top-level msg 10 with to_id 0 yields just 10
  // at level 1. There is no body filter.
  @Override
  public Object searchMessagePostsForActivity(final long kind, final long msg, final int limit1,
      final int limit2, final long group, final Continuation<? super List<MessagePost>> continuation) {
    // The group and kind filters apply to both candidates. If the parent fails them, msg cannot
    // join at level 2 and the result is empty.
    final String _sql = "\n"
            + "    WITH RECURSIVE\n"
            + "    under_top(pk, time_stamp, level) AS (\n"
            + "    VALUES(0,0,0)\n"
            + "    UNION ALL\n"
            + "    SELECT mp.pk,  mp.time_stamp, under_top.level+1\n"
            + "    FROM   (\n"
            + "    SELECT pk,  0 as to_id, time_stamp, kind, group_id  FROM message_post  m1 WHERE (m1.pk in (select mp.to_id from message_post mp where mp.pk =  ?  ))\n"
            + "    UNION ALL\n"
            + "    SELECT pk,  to_id, time_stamp,  kind, group_id FROM message_post  m2 WHERE (m2.pk = ? )\n"
            + "    ) mp\n"
            + "    JOIN under_top ON mp.to_id=under_top.pk\n"
            + "    WHERE mp.group_id = ?\n"
            + "    AND (mp.kind =? OR ? = -1)\n"
            + "    ORDER BY 3 DESC, 2 DESC\n"
            + "    )\n"
            + "    SELECT  mp1.*, ut.level as state\n"
            + "    FROM under_top ut JOIN  message_post mp1 on mp1.pk = ut.pk\n"
            + "    where  ut.pk is not 0\n"
            + "    LIMIT (? * ?)\n"
            + "    ";
    // Seven arguments are bound: msg twice (for the parent lookup and the post itself), group,
    // kind twice, then limit1 and limit2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, msg);
    _argIndex = 2;
    _statement.bindLong(_argIndex, msg);
    _argIndex = 3;
    _statement.bindLong(_argIndex, group);
    _argIndex = 4;
    _statement.bindLong(_argIndex, kind);
    _argIndex = 5;
    _statement.bindLong(_argIndex, kind);
    _argIndex = 6;
    _statement.bindLong(_argIndex, limit1);
    _argIndex = 7;
    _statement.bindLong(_argIndex, limit2);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Runs as a cancellable read without a transaction and maps rows by column name, as the other
    // tree searches do.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MessagePost>>() {
      @Override
      public List<MessagePost> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPk = CursorUtil.getColumnIndexOrThrow(_cursor, "pk");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "kind");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfFromId = CursorUtil.getColumnIndexOrThrow(_cursor, "from_id");
          final int _cursorIndexOfToId = CursorUtil.getColumnIndexOrThrow(_cursor, "to_id");
          final int _cursorIndexOfUserFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "user_from");
          final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
          final int _cursorIndexOfImageURI = CursorUtil.getColumnIndexOrThrow(_cursor, "imageURI");
          final int _cursorIndexOfLikesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likes_count");
          final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
          final int _cursorIndexOfIsLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "is_liked");
          // Holds at most two posts, since the inner union supplies at most the parent and msg.
          final List<MessagePost> _result = new ArrayList<MessagePost>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MessagePost _item;
            final long _tmpPk;
            _tmpPk = _cursor.getLong(_cursorIndexOfPk);
            final long _tmpGroupId;
            _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
            final long _tmpKind;
            _tmpKind = _cursor.getLong(_cursorIndexOfKind);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            final long _tmpFromId;
            _tmpFromId = _cursor.getLong(_cursorIndexOfFromId);
            final long _tmpToId;
            _tmpToId = _cursor.getLong(_cursorIndexOfToId);
            final String _tmpUserFrom;
            if (_cursor.isNull(_cursorIndexOfUserFrom)) {
              _tmpUserFrom = null;
            } else {
              _tmpUserFrom = _cursor.getString(_cursorIndexOfUserFrom);
            }
            final String _tmpBody;
            if (_cursor.isNull(_cursorIndexOfBody)) {
              _tmpBody = null;
            } else {
              _tmpBody = _cursor.getString(_cursorIndexOfBody);
            }
            final String _tmpImageURI;
            if (_cursor.isNull(_cursorIndexOfImageURI)) {
              _tmpImageURI = null;
            } else {
              _tmpImageURI = _cursor.getString(_cursorIndexOfImageURI);
            }
            final long _tmpLikesCount;
            _tmpLikesCount = _cursor.getLong(_cursorIndexOfLikesCount);
            final long _tmpTimeStamp;
            _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
            final boolean _tmpIsLiked;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsLiked);
            _tmpIsLiked = _tmp != 0;
            _item = new MessagePost(_tmpPk,_tmpGroupId,_tmpKind,_tmpState,_tmpFromId,_tmpToId,_tmpUserFrom,_tmpBody,_tmpImageURI,_tmpLikesCount,_tmpTimeStamp,_tmpIsLiked);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns no converter classes: every column here is bound and read as a plain long, int or
  // string.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
