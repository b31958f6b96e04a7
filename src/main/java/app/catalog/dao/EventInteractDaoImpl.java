/*
 * Keeps interact events and records which of them have been handed to an upload, using the sending
 * column. insert, insert with varargs, and update all go through insertAll, which writes the batch
 * with INSERT OR REPLACE in one transaction. Reads go through queryList, which rebuilds each
 * InteractEventRecord from its row and restores the sent flag. Bulk flagging and deleting by
 * identifier build an IN list with placeholders and pass it to execute; EventSessionDaoImpl uses
 * these same two static helpers for its own table.
 */
package app.catalog.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import event.model.InteractEventRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Room-style implementation for apx_event_interact. Fields map to columns as payload to
 * sessionEventId, timestamp to createdAt, jsonParams to params and isSent to sending.
 */
@SuppressWarnings("unchecked")
public final class EventInteractDaoImpl extends EventInteractDao {
    private final RoomDatabase db;
    private final EntityInsertionAdapter<InteractEventRecord> insertAdapter;

    public EventInteractDaoImpl(final RoomDatabase database) {
        this.db = database;
        this.insertAdapter = new EntityInsertionAdapter<InteractEventRecord>(database) {
            @Override
            public String createQuery() {
                // REPLACE rewrites the whole row when the identifier already exists, and update
                // relies on this.
                return "INSERT OR REPLACE INTO `apx_event_interact` (`sending`,`identifier`,`name`,`sessionEventId`,`createdAt`,`params`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final InteractEventRecord value) {
                // The boolean is stored as 1 or 0, which is what the sending = 0 and sending = 1
                // filters test.
                stmt.bindLong(1, value.isSent() ? 1 : 0);
                stmt.bindString(2, value.getIdentifier());
                stmt.bindString(3, value.getName());
                // A record with no session id gets SQL NULL. Such a row is never matched by the IN
                // filter of getInteractEventsByIds, because NULL IN (...) is never true.
                if (value.getPayload() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getPayload());
                }
                stmt.bindLong(5, value.getTimestamp());
                // params is stored as a blob and handed back unchanged by queryList.
                stmt.bindBlob(6, value.getJsonParams());
            }
        };
    }

    @Override
    public void insert(final InteractEventRecord event) {
        insertAll(Arrays.asList(event));
    }

    @Override
    public void insert(final InteractEventRecord... events) {
        insertAll(Arrays.asList(events));
    }

    @Override
    public void insertAll(final List<? extends InteractEventRecord> events) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // The whole batch commits together. If any row throws, endTransaction rolls back the
            // rows already written.
            insertAdapter.insert(events);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void update(final InteractEventRecord event) {
        // Updating is inserting here. REPLACE swaps the row that has the same identifier, and an
        // unknown identifier adds a new row.
        insertAll(Arrays.asList(event));
    }

    @Override
    public List<InteractEventRecord> getAllInteractEvents() {
        return queryList(new SimpleSQLiteQuery("select * from apx_event_interact where sending = 0"));
    }

    @Override
    public List<InteractEventRecord> getInteractEventsByIds(final List<String> sessionIds) {
        // One placeholder per session id, bound in list order. For example, ids [a, b] give in
        // (?,?) with a bound first.
        return queryList(new SimpleSQLiteQuery("select * from apx_event_interact where sending = 0 and sessionEventId in ("
                + placeholders(sessionIds.size()) + ")", sessionIds.toArray()));
    }

    @Override
    public void markInteractEventsSent(final List<String> ids) {
        // Flagged rows drop out of both pending queries above. Identifiers with no row are
        // ignored.
        execute(db, "update apx_event_interact set sending = 1 where identifier in (" + placeholders(ids.size()) + ")", ids);
    }

    @Override
    public void deleteByIds(final List<String> ids) {
        execute(db, "delete from apx_event_interact where identifier in (" + placeholders(ids.size()) + ")", ids);
    }

    /** Runs sql, whose placeholders take ids in order, in one transaction, and closes its statement. */
    static void execute(final RoomDatabase db, final String sql, final List<String> ids) {
        db.assertNotSuspendingTransaction();
        // The statement is compiled before the transaction begins, so malformed SQL throws before
        // any transaction is opened.
        final SupportSQLiteStatement stmt = db.compileStatement(sql);
        try {
            for (int i = 0; i < ids.size(); i++) {
                // SQLite parameters are numbered from 1, hence i + 1. ids must hold exactly as
                // many entries as sql has placeholders.
                stmt.bindString(i + 1, ids.get(i));
            }
            db.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            try {
                // A failure while closing is swallowed, so it cannot replace an exception thrown
                // by the update itself.
                stmt.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Joins count question marks with commas. For example, 3 gives ?,?,? and 0 gives an empty
     * string.
     */
    static String placeholders(final int count) {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(i == 0 ? "?" : ",?");
        }
        return builder.toString();
    }

    @Override
    protected InteractEventRecord queryOne(final SupportSQLiteQuery query) {
        final List<InteractEventRecord> list = queryList(query);
        // Maps every matching row and keeps the first; returns null when there is none.
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    protected List<InteractEventRecord> queryList(final SupportSQLiteQuery query) {
        db.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            final List<InteractEventRecord> result = new ArrayList<>(cursor.getCount());
            final int sending = cursor.getColumnIndexOrThrow("sending");
            final int identifier = cursor.getColumnIndexOrThrow("identifier");
            final int name = cursor.getColumnIndexOrThrow("name");
            final int session = cursor.getColumnIndexOrThrow("sessionEventId");
            final int createdAt = cursor.getColumnIndexOrThrow("createdAt");
            final int params = cursor.getColumnIndexOrThrow("params");
            while (cursor.moveToNext()) {
                final InteractEventRecord record = new InteractEventRecord(cursor.getString(identifier),
                        cursor.getString(name), cursor.isNull(session) ? null : cursor.getString(session),
                        cursor.getLong(createdAt), cursor.getBlob(params));
                // Any nonzero stored value reads back as sent.
                record.setSent(cursor.getInt(sending) != 0);
                result.add(record);
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    @Override
    protected int deleteRaw(final SupportSQLiteQuery query) {
        db.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            // The result is the number of rows in the cursor that the query produces.
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    @Override
    protected int countRaw(final SupportSQLiteQuery query) {
        db.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            // Reads column 0 of the first row, as a count query returns it. An empty result gives
            // 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
