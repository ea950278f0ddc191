/*
 * Room data-access object for the StorableReward table, storing each reward's id, claimed flag,
 * timestamp and its AdRequest as JSON. The constructor builds three reusable statements on the
 * given database: an insert-or-replace adapter, a delete-by-id adapter and a delete-all statement.
 * Each public operation wraps its work in a Callable run by CoroutinesRoom.execute, so results
 * complete through a Kotlin continuation. Writes run inside a transaction that commits only when
 * the statement finishes without throwing. The shared JsonConverter turns AdRequest into JSON on
 * insert and back on read.
 */
package storage;

import android.database.Cursor;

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

import app.converters.JsonConverter;
import app.events.AdRequest;

import io.playgap.sdk.internal.storage.database.StorableReward;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class StorableRewardDao extends AbstractRewardDao {
    /**
     * One converter serves both the insert binding and the read mapping, so the advertising column
     * is written and parsed with the same Gson setup.
     */
    public final JsonConverter converter = new JsonConverter();
    public final RoomDatabase database;
    public final EntityInsertionAdapter<StorableReward> insertionAdapter;
    public final EntityDeletionOrUpdateAdapter<StorableReward> deletionAdapter;
    public final SharedSQLiteStatement deleteAllStatement;

    public StorableRewardDao(RoomDatabase db) {
        this.database = db;
        // INSERT OR REPLACE means a reward whose id already exists overwrites the stored row
        // instead of failing.
        this.insertionAdapter = new EntityInsertionAdapter<StorableReward>(db) {
            public String createQuery() {
                return "INSERT OR REPLACE INTO `StorableReward` (`id`,`claimed`,`timestamp`,`advertising`) VALUES (?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement statement, StorableReward value) {
                String str = value.id;
                if (str == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, str);
                }
                // SQLite has no boolean type, so claimed is stored as 1 or 0 and read back as true
                // for any non-zero value.
                statement.bindLong(2, value.claimed ? 1L : 0L);
                statement.bindLong(3, value.timestamp);
                // A null advertising value is stored as SQL NULL; otherwise it is serialized to a
                // JSON string.
                String stringFromAdvertising = value.advertising == null ? null : converter.gson.toJson(value.advertising);
                if (stringFromAdvertising == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, stringFromAdvertising);
                }
            }
        };
        // Only the id is bound, so deletion matches rows by id alone and ignores the other fields.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<StorableReward>(db) {
            public String createQuery() {
                return "DELETE FROM `StorableReward` WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement statement, StorableReward value) {
                String str = value.id;
                if (str == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, str);
                }
            }
        };
        // SharedSQLiteStatement lets the compiled DELETE be acquired and released across calls
        // instead of being compiled each time.
        this.deleteAllStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM StorableReward";
            }
        };
    }

    @Override
    public Object deleteAll(Continuation<? super Unit> continuation) {
        // The true argument tells Room this work runs as a transaction.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement stmt = deleteAllStatement.acquire();
                database.beginTransaction();
                try {
                    stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // endTransaction rolls back unless setTransactionSuccessful was reached, and
                    // release returns the statement for reuse even when the delete throws.
                    database.endTransaction();
                    deleteAllStatement.release(stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object getAll(Continuation<? super List<StorableReward>> continuation) {
        // The query is taken from Room's pool with zero bind arguments and released in the finally
        // block after the cursor is closed.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM StorableReward", 0);
        // The read runs without the transaction flag, and the cancellation signal lets a cancelled
        // coroutine abort the query.
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<List<StorableReward>>() {
            @Override
            public List<StorableReward> call() throws Exception {
                Cursor cursor = DBUtil.query(database, query, false, null);
                try {
                    // Column indexes are looked up once by name before the loop; a missing column
                    // throws instead of silently reading the wrong one.
                    int cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int cursorIndexOfClaimed = CursorUtil.getColumnIndexOrThrow(cursor, "claimed");
                    int cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
                    int cursorIndexOfAdvertising = CursorUtil.getColumnIndexOrThrow(cursor, "advertising");
                    // The list is sized to the row count up front; an empty table yields an empty
                    // list.
                    List<StorableReward> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String tmpId = cursor.isNull(cursorIndexOfId) ? null : cursor.getString(cursorIndexOfId);
                        boolean tmpClaimed = cursor.getInt(cursorIndexOfClaimed) != 0;
                        long tmpTimestamp = cursor.getLong(cursorIndexOfTimestamp);
                        String tmpJson = cursor.isNull(cursorIndexOfAdvertising) ? null : cursor.getString(cursorIndexOfAdvertising);
                        AdRequest tmpAdvertising = tmpJson == null ? null : converter.gson.fromJson(tmpJson, AdRequest.class);
                        // A row whose advertising column is NULL, or whose JSON parses to null,
                        // stops the whole read with IllegalStateException instead of producing a
                        // reward without an ad request.
                        if (tmpAdvertising == null) {
                            throw new IllegalStateException("Expected non-null io.playgap.sdk.internal.model.Advertising, but it was null.");
                        }
                        result.add(new StorableReward(tmpId, tmpClaimed, tmpTimestamp, tmpAdvertising));
                    }
                    return result;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteByIds(final List<String> ids, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The IN clause gets one placeholder per id, so three ids give IN (?,?,?); the
                // statement is compiled on every call because its text depends on the list size.
                StringBuilder stringBuilder = StringUtil.newStringBuilder();
                stringBuilder.append("DELETE FROM StorableReward WHERE id IN (");
                StringUtil.appendPlaceholders(stringBuilder, ids.size());
                stringBuilder.append(")");
                String sql = stringBuilder.toString();
                SupportSQLiteStatement stmt = database.compileStatement(sql);
                int argIndex = 1;
                for (String item : ids) {
                    // Placeholders are numbered from 1 in list order; a null id binds SQL NULL,
                    // which IN never matches, so it deletes nothing.
                    if (item == null) {
                        stmt.bindNull(argIndex);
                    } else {
                        stmt.bindString(argIndex, item);
                    }
                    argIndex++;
                }
                // Arguments are bound before the transaction opens; only the execution runs inside
                // it.
                database.beginTransaction();
                try {
                    stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object insert(Object[] data, Continuation continuation) {
        // The untyped array is cast to StorableReward[], so any other array type throws
        // ClassCastException here before database work starts.
        StorableReward[] rewards = (StorableReward[]) data;
        // Insertion is delegated to InsertRewardsCallable, given this DAO and the array, and runs
        // with the transaction flag set.
        return CoroutinesRoom.execute(this.database, true, new InsertRewardsCallable(this, rewards), continuation);
    }

    @Override
    public Object delete(Object[] data, Continuation continuation) {
        StorableReward[] rewards = (StorableReward[]) data;
        // Deletion is delegated to DeleteRewardsCallable in the same way, also with the
        // transaction flag set.
        return CoroutinesRoom.execute(this.database, true, new DeleteRewardsCallable(this, rewards), continuation);
    }
}
