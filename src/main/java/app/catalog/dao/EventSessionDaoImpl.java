/*
 * Keeps session events and answers which sessions are old and which still wait to be uploaded.
 * insert, insert with varargs, and update all go through insertAll, which writes with INSERT OR
 * REPLACE in one transaction. Identifier lookups go through queryIds, which reads the first column
 * of each row; full records go through queryList. Deletes reuse the execute and placeholders
 * helpers of EventInteractDaoImpl. The pending-session query reads apx_event_interact to decide
 * whether a session still has to be sent.
 */
package app.catalog.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import event.model.SessionEventRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Room-style implementation for apx_event_session. timestamp maps to startDate.
 */
@SuppressWarnings("unchecked")
public final class EventSessionDaoImpl extends EventSessionDao {
    private final RoomDatabase db;
    private final EntityInsertionAdapter<SessionEventRecord> insertAdapter;

    public EventSessionDaoImpl(final RoomDatabase database) {
        this.db = database;
        this.insertAdapter = new EntityInsertionAdapter<SessionEventRecord>(database) {
            @Override
            public String createQuery() {
                // REPLACE overwrites a row that has the same identifier, and update relies on
                // this.
                return "INSERT OR REPLACE INTO `apx_event_session` (`identifier`,`name`,`startDate`,`solutions`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final SessionEventRecord value) {
                stmt.bindString(1, value.getIdentifier());
                stmt.bindString(2, value.getName());
                stmt.bindLong(3, value.getTimestamp());
                // solutions is stored as a blob and handed back unchanged by queryList.
                stmt.bindBlob(4, value.getSolutions());
            }
        };
    }

    @Override
    public void insert(final SessionEventRecord event) {
        insertAll(Arrays.asList(event));
    }

    @Override
    public void insert(final SessionEventRecord... events) {
        insertAll(Arrays.asList(events));
    }

    @Override
    public void insertAll(final List<? extends SessionEventRecord> events) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // The whole batch commits together; a failure on any row rolls back the others.
            insertAdapter.insert(events);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void update(final SessionEventRecord event) {
        insertAll(Arrays.asList(event));
    }

    /**
     * Integer division truncates and the comparison is strict. For example, date 12999 ms becomes
     * 12 s, so a session with startDate 12 is kept and one with 11 is returned.
     */
    @Override
    public List<String> findIdsOlderThan(final long date) {
        // date is in milliseconds (the login's clock); startDate is stored in seconds.
        return queryIds(new SimpleSQLiteQuery("select identifier from apx_event_session where startDate < ?", new Object[]{date / 1000}));
    }

    @Override
    public void deleteIds(final List<String> ids) {
        // Each identifier fills one placeholder, in list order, and all are deleted in a single
        // transaction.
        EventInteractDaoImpl.execute(db, "delete from apx_event_session where identifier in ("
                + EventInteractDaoImpl.placeholders(ids.size()) + ")", ids);
    }

    /**
     * Sessions not yet uploaded: some of their interact events wait to be sent and none has been
     * handed to an upload, so each session event goes with the first batch of its session only.
     */
    @Override
    public List<String> getPendingSessionIds() {
        // Example: a session whose interact rows have sending 0 and 0 is returned. One with rows 0
        // and 1 is not, and neither is one with no interact rows at all.
        return queryIds(new SimpleSQLiteQuery("select identifier from apx_event_session s"
                + " where exists (select 1 from apx_event_interact i where i.sessionEventId = s.identifier and i.sending = 0)"
                + " and not exists (select 1 from apx_event_interact i where i.sessionEventId = s.identifier and i.sending = 1)"));
    }

    @Override
    public List<SessionEventRecord> findByIds(final List<String> ids) {
        // Row order follows SQLite, not the order of ids; ids that have no row are simply missing
        // from the result.
        return queryList(new SimpleSQLiteQuery("select * from apx_event_session where identifier in ("
                + EventInteractDaoImpl.placeholders(ids.size()) + ")", ids.toArray()));
    }

    private List<String> queryIds(final SupportSQLiteQuery query) {
        db.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            final List<String> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Both callers select identifier as the only column, so column 0 is always the id.
                result.add(cursor.getString(0));
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    @Override
    protected SessionEventRecord queryOne(final SupportSQLiteQuery query) {
        final List<SessionEventRecord> list = queryList(query);
        // Returns null when the query finds no row.
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    protected List<SessionEventRecord> queryList(final SupportSQLiteQuery query) {
        db.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            final List<SessionEventRecord> result = new ArrayList<>(cursor.getCount());
            final int identifier = cursor.getColumnIndexOrThrow("identifier");
            final int name = cursor.getColumnIndexOrThrow("name");
            final int startDate = cursor.getColumnIndexOrThrow("startDate");
            final int solutions = cursor.getColumnIndexOrThrow("solutions");
            while (cursor.moveToNext()) {
                // startDate is read back in the same seconds unit in which it was stored.
                result.add(new SessionEventRecord(cursor.getString(identifier), cursor.getString(name),
                        cursor.getLong(startDate), cursor.getBlob(solutions)));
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
