/*
 * Maps ItemEntity objects to and from rows of the apx_item table through Room statement adapters
 * and cursor reads, and counts related rows in apx_media. The constructor compiles four write
 * statements against the RoomDatabase the methods share. Each write runs one adapter or statement
 * inside a transaction that commits only if the call returns. Each fixed read binds arguments to a
 * pooled query, turns the cursor into a list, and closes and releases both in finally. A row
 * becomes an item by passing seven columns to the ItemEntity constructor and setting the other
 * nineteen through setters. Columns and accessors are paired by position, not by name, so the
 * pairing must stay the same in the insert, update and read code.
 */
package app.catalog.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.catalog.entity.ItemEntity;

import java.util.List;

/** Room implementation of {@link ItemDao}. */
public final class ItemRoomDao extends ItemDao {

    /**
     * The database every adapter, statement and query here runs on. The constructor builds each
     * adapter and the shared statement against it, and every write opens and ends its transaction
     * on it.
     */
    private final RoomDatabase database;
    /**
     * Runs the 26-column INSERT OR REPLACE once per entity handed to it. Only insert uses it.
     */
    private final EntityInsertionAdapter<ItemEntity> insertAdapter;
    /**
     * Deletes by uuid. Only delete uses it, and its bind fills a single placeholder.
     */
    private final EntityDeletionOrUpdateAdapter<ItemEntity> deleteAdapter;
    /**
     * Rewrites all 26 columns of the row whose uuid equals the entity's uuid. Only update uses it.
     */
    private final EntityDeletionOrUpdateAdapter<ItemEntity> updateAdapter;
    /**
     * Compiled statement with one placeholder that sets isRead to 1 for a uuid. deleteById borrows
     * it through acquire and hands it back through release around each execution.
     */
    private final androidx.room.SharedSQLiteStatement markReadStatement;

    /**
     * Builds the adapters and the shared statement without reading or writing any rows. Each
     * createQuery supplies SQL that Room compiles when a statement is first acquired, so a SQL
     * error surfaces at the first call that uses it, not here.
     */
    public ItemRoomDao(final RoomDatabase db) {
        super();
        this.database = db;
        // Anonymous adapter whose createQuery and bind must agree: bind fills exactly as many
        // positions as the SQL has placeholders, in the same order.
        this.insertAdapter = new EntityInsertionAdapter<ItemEntity>(db) {
            @Override
            public String createQuery() {
                // The column list fixes placeholder positions 1 to 26, and bind fills them in this
                // order. With OR REPLACE, a row that conflicts on a uniqueness constraint is
                // removed and the new row is inserted in its place, so the insert does not fail on
                // that conflict.
                return "INSERT OR REPLACE INTO `apx_item` (`catalogId`,`description`,`revision`,`isRead`,`author`,`album`,`trackNumber`,`edition`,`tome`,`episode`,`destination`,`country`,`ratings`,`synopsis`,`season`,`director`,`isRTL`,`actionType`,`actionValue`,`uuid`,`url`,`title`,`publishDate`,`hash`,`catalogIndex`,`type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
            // Fills placeholders by position, and several accessors differ from their column: 5
            // author gets getCreator, 7 trackNumber gets getGenre, 8 edition gets getPublisher, 9
            // tome gets getIsbn, 10 episode gets getSeriesTitle, 11 destination gets getCoverUrl,
            // 12 country gets getDirector, 13 ratings gets getCast, 14 synopsis gets getRating, 16
            // director gets getDuration and 19 actionValue gets getActionUrl. The read code uses
            // the same pairs, so a value written through one getter comes back through the
            // matching setter.
            @Override
            public void bind(SupportSQLiteStatement stmt, ItemEntity value) {
                // A null string is bound as SQL NULL through bindNull, because Android's
                // bindString rejects a null argument. Every nullable string column below repeats
                // this test.
                if (value.getCatalogId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getCatalogId());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getDescription());
                }
                // revision is a primitive long, so it is always bound as a number and never as
                // NULL.
                stmt.bindLong(3, value.getRevision());
                // The boolean is stored as 1 or 0. Every reader maps any non-zero int to true, so
                // a stored 2 would also read back as true.
                stmt.bindLong(4, value.isRead() ? 1 : 0);
                if (value.getCreator() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getCreator());
                }
                if (value.getAlbum() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getAlbum());
                }
                // Position 7 is the trackNumber column but holds getGenre. Readers send
                // trackNumber back to setGenre, so the round trip keeps the value.
                if (value.getGenre() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getGenre());
                }
                if (value.getPublisher() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getPublisher());
                }
                if (value.getIsbn() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getIsbn());
                }
                if (value.getSeriesTitle() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getSeriesTitle());
                }
                if (value.getCoverUrl() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getCoverUrl());
                }
                // Position 12 (country) takes getDirector, while position 16 (director) takes
                // getDuration. The same crossing is undone on every read path.
                if (value.getDirector() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getDirector());
                }
                if (value.getCast() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getCast());
                }
                if (value.getRating() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getRating());
                }
                if (value.getSeason() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getSeason());
                }
                if (value.getDuration() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getDuration());
                }
                // isRTL uses the same 1/0 encoding as isRead at position 4.
                stmt.bindLong(17, value.isRtl() ? 1 : 0);
                if (value.getActionType() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getActionType());
                }
                if (value.getActionUrl() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getActionUrl());
                }
                // Position 20 writes the uuid that delete, update and the mark-read statement
                // match on with =. A row stored with a NULL uuid cannot be reached by those
                // matches, because uuid = NULL is never true in SQL.
                if (value.getUuid() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getUuid());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getUrl());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getTitle());
                }
                // publishDate is a primitive long, bound directly with no null case. catalogIndex
                // at position 25 is an int widened to long, so every int value fits.
                stmt.bindLong(23, value.getPublishDate());
                if (value.getHash() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getHash());
                }
                stmt.bindLong(25, value.getCatalogIndex());
                // type is the last of the 26 positions. Adding a column means adding it to the SQL
                // and here at the same position, or binding runs past the placeholders or leaves
                // one unbound.
                if (value.getType() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.getType());
                }
            }
        };
        // Delete adapter: handle binds the entity and executes the statement, returning an
        // affected-row count that delete discards.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<ItemEntity>(db) {
            @Override
            public String createQuery() {
                // Matches on uuid alone, so every other field of the entity passed in is ignored.
                return "DELETE FROM `apx_item` WHERE `uuid` = ?";
            }
            // Only position 1 exists. A null uuid binds NULL, uuid = NULL matches no row, and the
            // delete then changes nothing without failing.
            @Override
            public void bind(final SupportSQLiteStatement statement, final ItemEntity entity) {
                if (entity.getUuid() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getUuid());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ItemEntity>(db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation throw and undo this statement, and the
                // caller's transaction then ends without being marked successful. The WHERE clause
                // adds a 27th placeholder after the 26 SET values.
                return "UPDATE OR ABORT `apx_item` SET `catalogId` = ?,`description` = ?,`revision` = ?,`isRead` = ?,`author` = ?,`album` = ?,`trackNumber` = ?,`edition` = ?,`tome` = ?,`episode` = ?,`destination` = ?,`country` = ?,`ratings` = ?,`synopsis` = ?,`season` = ?,`director` = ?,`isRTL` = ?,`actionType` = ?,`actionValue` = ?,`uuid` = ?,`url` = ?,`title` = ?,`publishDate` = ?,`hash` = ?,`catalogIndex` = ?,`type` = ? WHERE `uuid` = ?";
            }
            // Positions 1 to 26 follow the same column-to-getter pairing as the insert bind, so a
            // change to one bind must be made in the other too.
            @Override
            public void bind(final SupportSQLiteStatement statement, final ItemEntity entity) {
                if (entity.getCatalogId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getCatalogId());
                }
                if (entity.getDescription() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getDescription());
                }
                statement.bindLong(3, entity.getRevision());
                // Same 1/0 encoding as the insert bind. Readers turn any non-zero value back into
                // true.
                statement.bindLong(4, entity.isRead() ? 1 : 0);
                if (entity.getCreator() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getCreator());
                }
                if (entity.getAlbum() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getAlbum());
                }
                if (entity.getGenre() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getGenre());
                }
                if (entity.getPublisher() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getPublisher());
                }
                if (entity.getIsbn() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getIsbn());
                }
                if (entity.getSeriesTitle() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getSeriesTitle());
                }
                if (entity.getCoverUrl() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getCoverUrl());
                }
                if (entity.getDirector() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getDirector());
                }
                if (entity.getCast() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getCast());
                }
                if (entity.getRating() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getRating());
                }
                if (entity.getSeason() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getSeason());
                }
                if (entity.getDuration() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getDuration());
                }
                // Same 1/0 encoding for isRTL as in the insert bind.
                statement.bindLong(17, entity.isRtl() ? 1 : 0);
                if (entity.getActionType() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.getActionType());
                }
                if (entity.getActionUrl() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.getActionUrl());
                }
                // Position 20 sets uuid to the entity's own uuid, and position 27 selects the row
                // by that same value. With uuid X the statement is SET ..., uuid = X WHERE uuid =
                // X, so the update can rewrite every other column but never moves a row to a new
                // uuid.
                if (entity.getUuid() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.getUuid());
                }
                if (entity.getUrl() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.getUrl());
                }
                if (entity.getTitle() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.getTitle());
                }
                // publishDate and catalogIndex at position 25 are primitives and are always bound
                // as numbers.
                statement.bindLong(23, entity.getPublishDate());
                if (entity.getHash() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.getHash());
                }
                statement.bindLong(25, entity.getCatalogIndex());
                if (entity.getType() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, entity.getType());
                }
                // A null uuid here makes the WHERE clause match nothing, so the update changes no
                // row and raises no error.
                if (entity.getUuid() == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindString(27, entity.getUuid());
                }
            }
        };
        // Unlike the entity adapters, this statement has no bind method, so deleteById binds the
        // uuid itself after acquire.
        this.markReadStatement = new androidx.room.SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Sets isRead to 1 and leaves every other column as it was. uuid = ? compares
                // exactly, unlike the LIKE used by loadByCatalog and loadByGroup.
                return "update apx_item set isRead = 1 where uuid = ?";
            }
        };
    }

    /* ---- ItemDao core overrides ---- */

    @Override
    public void delete(final ItemEntity entity) {
        // Room's check that this blocking call is not made from inside a suspending transaction.
        // It runs before any transaction is opened.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // If handle throws, setTransactionSuccessful is skipped and endTransaction in finally
            // rolls the delete back. The affected-row count that handle returns is dropped, so
            // deleting an entity with no matching row is not reported.
            deleteAdapter.handle(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Same transaction pattern as delete. Updating an entity whose uuid has no row changes nothing
     * and reports nothing, because the count from handle is discarded.
     */
    @Override
    public void update(final ItemEntity entity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // A constraint violation under OR ABORT throws from here, skips
            // setTransactionSuccessful, and the finally block ends the transaction without
            // committing.
            updateAdapter.handle(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns rows whose catalogId matches the argument under SQL LIKE, ordered by catalogIndex
     * ascending. With LIKE, % and _ in the argument act as wildcards and SQLite ignores ASCII
     * case, so 'cat_1' also matches 'CATA1'. A null argument binds NULL, LIKE NULL is never true,
     * and the result is an empty list.
     */
    @Override
    public java.util.List<ItemEntity> loadByCatalog(final String catalogId) {
        final String _sql = "select * from apx_item where catalogId like ? order by catalogIndex";
        // Borrows a query with one argument slot from Room's pool. The finally block returns it
        // through release, so it must not be kept or used after this method returns.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
        if (catalogId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, catalogId);
        }
        // The check comes after binding and before the cursor opens, so a misuse fails before any
        // read happens.
        database.assertNotSuspendingTransaction();
        // The cursor is opened outside any transaction. The finally block closes it even if a
        // column lookup or a conversion throws.
        final android.database.Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
            // Column indexes are looked up once, before the loop. getColumnIndexOrThrow throws if
            // the result lacks any of the 26 names, so a missing column fails the whole call
            // rather than yielding partly filled items.
            final int _cursorIndexOfCatalogId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "catalogId");
            final int _cursorIndexOfDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfRevision = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "revision");
            final int _cursorIndexOfRead = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
            final int _cursorIndexOfCreator = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfAlbum = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "album");
            final int _cursorIndexOfGenre = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "trackNumber");
            final int _cursorIndexOfPublisher = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "edition");
            final int _cursorIndexOfIsbn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tome");
            final int _cursorIndexOfSeriesTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "episode");
            final int _cursorIndexOfCoverUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "destination");
            final int _cursorIndexOfDirector = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "country");
            final int _cursorIndexOfCast = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ratings");
            final int _cursorIndexOfRating = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "synopsis");
            final int _cursorIndexOfSeason = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "season");
            final int _cursorIndexOfDuration = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "director");
            final int _cursorIndexOfRtl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isRTL");
            final int _cursorIndexOfActionType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "actionType");
            final int _cursorIndexOfActionUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "actionValue");
            final int _cursorIndexOfUuid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfPubDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "publishDate");
            final int _cursorIndexOfHash = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
            final int _cursorIndexOfCatalogIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "catalogIndex");
            final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            // Sized to the cursor's row count. With no rows the loop never runs and an empty list
            // is returned, never null.
            final java.util.ArrayList<ItemEntity> _result = new java.util.ArrayList<ItemEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Each row first supplies the seven constructor arguments, then the other nineteen
                // fields are filled through setters.
                final ItemEntity _item_1;
                final String _tmpUuid;
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _tmpUuid = null;
                } else {
                    _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                }
                final String _tmpUrl;
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _tmpUrl = null;
                } else {
                    _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                }
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                // publishDate has no isNull check, so for a NULL cell the value is whatever the
                // cursor's getLong conversion yields.
                final long _tmpPubDate = _cursor.getLong(_cursorIndexOfPubDate);
                final String _tmpHash;
                if (_cursor.isNull(_cursorIndexOfHash)) {
                    _tmpHash = null;
                } else {
                    _tmpHash = _cursor.getString(_cursorIndexOfHash);
                }
                // catalogIndex, the ORDER BY key, is read as an int without an isNull check.
                final int _tmpCatalogIndex = _cursor.getInt(_cursorIndexOfCatalogIndex);
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                // The argument order (uuid, url, title, publishDate, hash, catalogIndex, type)
                // must match the ItemEntity constructor. Swapping two String arguments would still
                // compile but would silently exchange the fields.
                _item_1 = new ItemEntity(_tmpUuid, _tmpUrl, _tmpTitle, _tmpPubDate, _tmpHash, _tmpCatalogIndex, _tmpType);
                final String _tmpCatalogId;
                if (_cursor.isNull(_cursorIndexOfCatalogId)) {
                    _tmpCatalogId = null;
                } else {
                    _tmpCatalogId = _cursor.getString(_cursorIndexOfCatalogId);
                }
                _item_1.setCatalogId(_tmpCatalogId);
                final String _tmpDescription;
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _tmpDescription = null;
                } else {
                    _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                }
                _item_1.setDescription(_tmpDescription);
                final long _tmpRevision;
                // revision has no isNull check, just like publishDate.
                _tmpRevision = _cursor.getLong(_cursorIndexOfRevision);
                _item_1.setRevision(_tmpRevision);
                final boolean _tmpRead;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfRead);
                // Any non-zero stored value maps to true, matching the 1/0 encoding the binds
                // write.
                _tmpRead = _tmp != 0;
                _item_1.setRead(_tmpRead);
                final String _tmpCreator;
                if (_cursor.isNull(_cursorIndexOfCreator)) {
                    _tmpCreator = null;
                } else {
                    _tmpCreator = _cursor.getString(_cursorIndexOfCreator);
                }
                _item_1.setCreator(_tmpCreator);
                final String _tmpAlbum;
                if (_cursor.isNull(_cursorIndexOfAlbum)) {
                    _tmpAlbum = null;
                } else {
                    _tmpAlbum = _cursor.getString(_cursorIndexOfAlbum);
                }
                _item_1.setAlbum(_tmpAlbum);
                final String _tmpGenre;
                if (_cursor.isNull(_cursorIndexOfGenre)) {
                    _tmpGenre = null;
                } else {
                    _tmpGenre = _cursor.getString(_cursorIndexOfGenre);
                }
                // trackNumber goes back to setGenre, mirroring position 7 of the insert and update
                // binds.
                _item_1.setGenre(_tmpGenre);
                final String _tmpPublisher;
                if (_cursor.isNull(_cursorIndexOfPublisher)) {
                    _tmpPublisher = null;
                } else {
                    _tmpPublisher = _cursor.getString(_cursorIndexOfPublisher);
                }
                _item_1.setPublisher(_tmpPublisher);
                final String _tmpIsbn;
                if (_cursor.isNull(_cursorIndexOfIsbn)) {
                    _tmpIsbn = null;
                } else {
                    _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
                }
                _item_1.setIsbn(_tmpIsbn);
                final String _tmpSeriesTitle;
                if (_cursor.isNull(_cursorIndexOfSeriesTitle)) {
                    _tmpSeriesTitle = null;
                } else {
                    _tmpSeriesTitle = _cursor.getString(_cursorIndexOfSeriesTitle);
                }
                _item_1.setSeriesTitle(_tmpSeriesTitle);
                final String _tmpCoverUrl;
                if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
                    _tmpCoverUrl = null;
                } else {
                    _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
                }
                _item_1.setCoverUrl(_tmpCoverUrl);
                final String _tmpDirector;
                if (_cursor.isNull(_cursorIndexOfDirector)) {
                    _tmpDirector = null;
                } else {
                    _tmpDirector = _cursor.getString(_cursorIndexOfDirector);
                }
                // country goes back to setDirector and, further down, director goes to
                // setDuration, undoing positions 12 and 16 of the binds.
                _item_1.setDirector(_tmpDirector);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfCast)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfCast);
                }
                _item_1.setCast(_tmp_1);
                final String _tmpRating;
                if (_cursor.isNull(_cursorIndexOfRating)) {
                    _tmpRating = null;
                } else {
                    _tmpRating = _cursor.getString(_cursorIndexOfRating);
                }
                _item_1.setRating(_tmpRating);
                final String _tmpSeason;
                if (_cursor.isNull(_cursorIndexOfSeason)) {
                    _tmpSeason = null;
                } else {
                    _tmpSeason = _cursor.getString(_cursorIndexOfSeason);
                }
                _item_1.setSeason(_tmpSeason);
                final String _tmpDuration;
                if (_cursor.isNull(_cursorIndexOfDuration)) {
                    _tmpDuration = null;
                } else {
                    _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
                }
                _item_1.setDuration(_tmpDuration);
                final boolean _tmpRtl;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRtl);
                _tmpRtl = _tmp_2 != 0;
                _item_1.setRtl(_tmpRtl);
                final String _tmpActionType;
                if (_cursor.isNull(_cursorIndexOfActionType)) {
                    _tmpActionType = null;
                } else {
                    _tmpActionType = _cursor.getString(_cursorIndexOfActionType);
                }
                _item_1.setActionType(_tmpActionType);
                final String _tmpActionUrl;
                if (_cursor.isNull(_cursorIndexOfActionUrl)) {
                    _tmpActionUrl = null;
                } else {
                    _tmpActionUrl = _cursor.getString(_cursorIndexOfActionUrl);
                }
                // actionValue goes back to setActionUrl, mirroring position 19 of the binds.
                _item_1.setActionUrl(_tmpActionUrl);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            // The cursor is closed before the query is returned to the pool, and both happen on
            // every exit, including exceptions.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns rows whose uuid matches itemId under LIKE. There is no ORDER BY, so the list order
     * is whatever SQLite produces. A pattern such as 'ab%' returns every uuid beginning with ab,
     * ignoring ASCII case. A null itemId binds NULL and gives an empty list.
     */
    @Override
    public java.util.List<ItemEntity> loadByGroup(final String itemId) {
        final String _sql = "select * from apx_item where uuid like ?";
        // One argument slot, released to the pool in finally just as in loadByCatalog.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
        if (itemId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, itemId);
        }
        database.assertNotSuspendingTransaction();
        final android.database.Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
            // Same 26 strict column lookups as loadByCatalog. A result missing any column throws
            // before any row is read.
            final int _cursorIndexOfCatalogId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "catalogId");
            final int _cursorIdxDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIdxRevision = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "revision");
            final int _cursorIdxRead = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
            final int _cursorIdxCreator = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIdxAlbum = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "album");
            final int _cursorIdxGenre = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "trackNumber");
            final int _cursorIdxPublisher = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "edition");
            final int _cursorIdxIsbn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tome");
            final int _cursorIdxSeriesTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "episode");
            final int _cursorIdxCoverUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "destination");
            final int _cursorIdxDirector = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "country");
            final int _cursorIdxCast = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ratings");
            final int _cursorIdxRating = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "synopsis");
            final int _cursorIdxSeason = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "season");
            final int _cursorIdxDuration = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "director");
            final int _cursorIdxRtl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isRTL");
            final int _cursorIdxActionType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "actionType");
            final int _cursorIdxActionUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "actionValue");
            final int _cursorIdxUuid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIdxUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIdxTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIdxPubDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "publishDate");
            final int _cursorIdxHash = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
            final int _cursorIdxCatalogIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "catalogIndex");
            final int _cursorIdxType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            // Pre-sized to the row count. No match gives an empty list.
            final java.util.ArrayList<ItemEntity> _result = new java.util.ArrayList<ItemEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ItemEntity _item_1;
                final String _tmpUuid;
                if (_cursor.isNull(_cursorIdxUuid)) {
                    _tmpUuid = null;
                } else {
                    _tmpUuid = _cursor.getString(_cursorIdxUuid);
                }
                final String _tmpUrl;
                if (_cursor.isNull(_cursorIdxUrl)) {
                    _tmpUrl = null;
                } else {
                    _tmpUrl = _cursor.getString(_cursorIdxUrl);
                }
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIdxTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIdxTitle);
                }
                // publishDate and catalogIndex are read without isNull checks, as in
                // loadByCatalog.
                final long _tmpPubDate = _cursor.getLong(_cursorIdxPubDate);
                final String _tmpHash;
                if (_cursor.isNull(_cursorIdxHash)) {
                    _tmpHash = null;
                } else {
                    _tmpHash = _cursor.getString(_cursorIdxHash);
                }
                final int _tmpCatalogIndex = _cursor.getInt(_cursorIdxCatalogIndex);
                final String _tmpType;
                if (_cursor.isNull(_cursorIdxType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getString(_cursorIdxType);
                }
                // Same constructor argument order as the other loaders, and it must match
                // ItemEntity's constructor.
                _item_1 = new ItemEntity(_tmpUuid, _tmpUrl, _tmpTitle, _tmpPubDate, _tmpHash, _tmpCatalogIndex, _tmpType);
                final String _tmpCatalogId;
                if (_cursor.isNull(_cursorIndexOfCatalogId)) {
                    _tmpCatalogId = null;
                } else {
                    _tmpCatalogId = _cursor.getString(_cursorIndexOfCatalogId);
                }
                _item_1.setCatalogId(_tmpCatalogId);
                final String _tmpDescription;
                if (_cursor.isNull(_cursorIdxDescription)) {
                    _tmpDescription = null;
                } else {
                    _tmpDescription = _cursor.getString(_cursorIdxDescription);
                }
                _item_1.setDescription(_tmpDescription);
                final long _tmpRevision;
                _tmpRevision = _cursor.getLong(_cursorIdxRevision);
                _item_1.setRevision(_tmpRevision);
                final boolean _tmpRead;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIdxRead);
                // Non-zero means true, as elsewhere.
                _tmpRead = _tmp != 0;
                _item_1.setRead(_tmpRead);
                final String _tmpCreator;
                if (_cursor.isNull(_cursorIdxCreator)) {
                    _tmpCreator = null;
                } else {
                    _tmpCreator = _cursor.getString(_cursorIdxCreator);
                }
                _item_1.setCreator(_tmpCreator);
                final String _tmpAlbum;
                if (_cursor.isNull(_cursorIdxAlbum)) {
                    _tmpAlbum = null;
                } else {
                    _tmpAlbum = _cursor.getString(_cursorIdxAlbum);
                }
                _item_1.setAlbum(_tmpAlbum);
                final String _tmpGenre;
                if (_cursor.isNull(_cursorIdxGenre)) {
                    _tmpGenre = null;
                } else {
                    _tmpGenre = _cursor.getString(_cursorIdxGenre);
                }
                // trackNumber feeds setGenre, keeping the positional pairing of the binds.
                _item_1.setGenre(_tmpGenre);
                final String _tmpPublisher;
                if (_cursor.isNull(_cursorIdxPublisher)) {
                    _tmpPublisher = null;
                } else {
                    _tmpPublisher = _cursor.getString(_cursorIdxPublisher);
                }
                _item_1.setPublisher(_tmpPublisher);
                final String _tmpIsbn;
                if (_cursor.isNull(_cursorIdxIsbn)) {
                    _tmpIsbn = null;
                } else {
                    _tmpIsbn = _cursor.getString(_cursorIdxIsbn);
                }
                _item_1.setIsbn(_tmpIsbn);
                final String _tmpSeriesTitle;
                if (_cursor.isNull(_cursorIdxSeriesTitle)) {
                    _tmpSeriesTitle = null;
                } else {
                    _tmpSeriesTitle = _cursor.getString(_cursorIdxSeriesTitle);
                }
                _item_1.setSeriesTitle(_tmpSeriesTitle);
                final String _tmpCoverUrl;
                if (_cursor.isNull(_cursorIdxCoverUrl)) {
                    _tmpCoverUrl = null;
                } else {
                    _tmpCoverUrl = _cursor.getString(_cursorIdxCoverUrl);
                }
                _item_1.setCoverUrl(_tmpCoverUrl);
                final String _tmpDirector;
                if (_cursor.isNull(_cursorIdxDirector)) {
                    _tmpDirector = null;
                } else {
                    _tmpDirector = _cursor.getString(_cursorIdxDirector);
                }
                _item_1.setDirector(_tmpDirector);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIdxCast)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIdxCast);
                }
                _item_1.setCast(_tmp_1);
                final String _tmpRating;
                if (_cursor.isNull(_cursorIdxRating)) {
                    _tmpRating = null;
                } else {
                    _tmpRating = _cursor.getString(_cursorIdxRating);
                }
                _item_1.setRating(_tmpRating);
                final String _tmpSeason;
                if (_cursor.isNull(_cursorIdxSeason)) {
                    _tmpSeason = null;
                } else {
                    _tmpSeason = _cursor.getString(_cursorIdxSeason);
                }
                _item_1.setSeason(_tmpSeason);
                final String _tmpDuration;
                if (_cursor.isNull(_cursorIdxDuration)) {
                    _tmpDuration = null;
                } else {
                    _tmpDuration = _cursor.getString(_cursorIdxDuration);
                }
                // The director column feeds setDuration, while country fed setDirector above.
                _item_1.setDuration(_tmpDuration);
                final boolean _tmpRtl;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIdxRtl);
                _tmpRtl = _tmp_2 != 0;
                _item_1.setRtl(_tmpRtl);
                final String _tmpActionType;
                if (_cursor.isNull(_cursorIdxActionType)) {
                    _tmpActionType = null;
                } else {
                    _tmpActionType = _cursor.getString(_cursorIdxActionType);
                }
                _item_1.setActionType(_tmpActionType);
                final String _tmpActionUrl;
                if (_cursor.isNull(_cursorIdxActionUrl)) {
                    _tmpActionUrl = null;
                } else {
                    _tmpActionUrl = _cursor.getString(_cursorIdxActionUrl);
                }
                _item_1.setActionUrl(_tmpActionUrl);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released on every exit.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Runs a query built by the caller and maps each row through readItem, which tolerates missing
     * columns, so a query selecting only some columns still yields items. The cursor is closed
     * here, but the query object is not released, so the caller keeps ownership of it.
     */
    @Override
    protected List<ItemEntity> queryItems(final SupportSQLiteQuery query) {
        database.assertNotSuspendingTransaction();
        final android.database.Cursor cursor = androidx.room.util.DBUtil.query(database, query, false, null);
        try {
            // Sized from getCount. readItem is called once per row and looks up every column index
            // again each time.
            final List<ItemEntity> result = new java.util.ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(readItem(cursor));
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void deleteById(final String id) {
        // Binding happens before the transaction starts, and execution happens inside it. If
        // executeUpdateDelete fails, nothing is committed. The statement's condition is uuid = ?,
        // so a null id matches no row.
        database.assertNotSuspendingTransaction();
        // acquire hands out the statement compiled from the mark-read SQL. Position 1, its only
        // placeholder, is rebound on every call, so the value from an earlier call is always
        // overwritten.
        final SupportSQLiteStatement _stmt = markReadStatement.acquire();
        if (id == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, id);
        }
        database.beginTransaction();
        try {
            // The affected-row count is discarded, so an id with no matching row finishes
            // normally.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // The statement goes back through release only after endTransaction, and in finally,
            // so it is returned whether or not execution threw.
            markReadStatement.release(_stmt);
        }
    }

    @Override
    public void insert(final ItemEntity[] entity) {
        // The runtime array type must be ItemEntity[]. An Object[] that only holds ItemEntity
        // elements still fails the cast in the bridge from BaseDao.insert with
        // ClassCastException, and it fails before any transaction opens.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The adapter executes once per array element inside this single transaction. An array
            // of three either lands entirely or, if the second fails, not at all. An empty array
            // commits a transaction with no changes.
            insertAdapter.insert(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Counts apx_media rows whose itemId equals itemId, whose category equals category and whose
     * downloadedAt is above zero. Both are exact matches, so a null for either binds NULL and the
     * count is 0. For three media rows of one item, two in the category with downloadedAt 0 and 5
     * and one in another category, the result is 1.
     */
    @Override
    public int countInCatalog(final String itemId, final String category) {
        final String _sql = "select count(itemId) from apx_media where itemId = ? and apx_media.category = ? and downloadedAt > 0";
        // Two argument slots, filled in the order the placeholders appear: itemId first, then
        // category.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 2);
        if (itemId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, itemId);
        }
        if (category == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, category);
        }
        database.assertNotSuspendingTransaction();
        final android.database.Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
            final int _result;
            // COUNT without GROUP BY yields exactly one row, so moveToFirst succeeds for this SQL.
            // The 0 branch only covers a cursor with no rows.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the first column of the first row as an int, for whatever count query the caller
     * builds. An empty result gives 0. Only the cursor is closed; the caller still owns the query.
     */
    @Override
    protected int countRaw(final SupportSQLiteQuery query) {
        database.assertNotSuspendingTransaction();
        final android.database.Cursor cursor = androidx.room.util.DBUtil.query(database, query, false, null);
        try {
            // Rows after the first and columns after the first are ignored.
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
            return 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Builds an item from the cursor's current row without moving the cursor. It uses
     * getColumnIndex, which returns -1 for a column the query did not select. Missing constructor
     * columns become null or 0, and missing setter columns are skipped, so those fields keep what
     * the constructor gave them. For a query selecting only uuid and title, the item gets those
     * two values, url null, publishDate 0 and catalogIndex 0.
     */
    private ItemEntity readItem(final android.database.Cursor cursor) {
        final int columnUuid = cursor.getColumnIndex("uuid");
        final int columnUrl = cursor.getColumnIndex("url");
        final int columnTitle = cursor.getColumnIndex("title");
        final int columnPubDate = cursor.getColumnIndex("publishDate");
        final int columnHash = cursor.getColumnIndex("hash");
        final int columnCatalogIndex = cursor.getColumnIndex("catalogIndex");
        final int columnType = cursor.getColumnIndex("type");
        // A string field is null both when its column is absent and when the cell is NULL, so the
        // two cases cannot be told apart afterwards.
        final String uuid = columnUuid == -1 || cursor.isNull(columnUuid) ? null : cursor.getString(columnUuid);
        final String url = columnUrl == -1 || cursor.isNull(columnUrl) ? null : cursor.getString(columnUrl);
        final String title = columnTitle == -1 || cursor.isNull(columnTitle) ? null : cursor.getString(columnTitle);
        // publishDate and catalogIndex are primitives: absent columns become 0, and present ones
        // are read without an isNull check.
        final long pubDate = columnPubDate == -1 ? 0L : cursor.getLong(columnPubDate);
        final String hash = columnHash == -1 || cursor.isNull(columnHash) ? null : cursor.getString(columnHash);
        final int catalogIndex = columnCatalogIndex == -1 ? 0 : cursor.getInt(columnCatalogIndex);
        final String type = columnType == -1 || cursor.isNull(columnType) ? null : cursor.getString(columnType);
        // Same constructor argument order as the typed loaders.
        final ItemEntity item = new ItemEntity(uuid, url, title, pubDate, hash, catalogIndex, type);
        final int columnCatalogId = cursor.getColumnIndex("catalogId");
        // Each setter runs only when its column is present. When it is present, a NULL cell is
        // passed on as null rather than skipped.
        if (columnCatalogId != -1) {
            item.setCatalogId(cursor.isNull(columnCatalogId) ? null : cursor.getString(columnCatalogId));
        }
        final int columnDescription = cursor.getColumnIndex("description");
        if (columnDescription != -1) {
            item.setDescription(cursor.isNull(columnDescription) ? null : cursor.getString(columnDescription));
        }
        final int columnRevision = cursor.getColumnIndex("revision");
        if (columnRevision != -1) {
            // revision, when present, is read without an isNull check.
            item.setRevision(cursor.getLong(columnRevision));
        }
        final int columnIsRead = cursor.getColumnIndex("isRead");
        if (columnIsRead != -1) {
            // Any non-zero value means true, matching the 1/0 the binds store. isRTL further down
            // is handled the same way.
            item.setRead(cursor.getInt(columnIsRead) != 0);
        }
        final int columnAuthor = cursor.getColumnIndex("author");
        if (columnAuthor != -1) {
            item.setCreator(cursor.isNull(columnAuthor) ? null : cursor.getString(columnAuthor));
        }
        final int columnAlbum = cursor.getColumnIndex("album");
        if (columnAlbum != -1) {
            item.setAlbum(cursor.isNull(columnAlbum) ? null : cursor.getString(columnAlbum));
        }
        // Same column-to-setter pairing as the typed loaders: trackNumber to setGenre, edition to
        // setPublisher, tome to setIsbn, episode to setSeriesTitle, destination to setCoverUrl,
        // country to setDirector, ratings to setCast, synopsis to setRating, director to
        // setDuration and actionValue to setActionUrl.
        final int columnTrackNumber = cursor.getColumnIndex("trackNumber");
        if (columnTrackNumber != -1) {
            item.setGenre(cursor.isNull(columnTrackNumber) ? null : cursor.getString(columnTrackNumber));
        }
        final int columnEdition = cursor.getColumnIndex("edition");
        if (columnEdition != -1) {
            item.setPublisher(cursor.isNull(columnEdition) ? null : cursor.getString(columnEdition));
        }
        final int columnTome = cursor.getColumnIndex("tome");
        if (columnTome != -1) {
            item.setIsbn(cursor.isNull(columnTome) ? null : cursor.getString(columnTome));
        }
        final int columnEpisode = cursor.getColumnIndex("episode");
        if (columnEpisode != -1) {
            item.setSeriesTitle(cursor.isNull(columnEpisode) ? null : cursor.getString(columnEpisode));
        }
        final int columnDestination = cursor.getColumnIndex("destination");
        if (columnDestination != -1) {
            item.setCoverUrl(cursor.isNull(columnDestination) ? null : cursor.getString(columnDestination));
        }
        final int columnCountry = cursor.getColumnIndex("country");
        if (columnCountry != -1) {
            item.setDirector(cursor.isNull(columnCountry) ? null : cursor.getString(columnCountry));
        }
        final int columnRatings = cursor.getColumnIndex("ratings");
        if (columnRatings != -1) {
            item.setCast(cursor.isNull(columnRatings) ? null : cursor.getString(columnRatings));
        }
        final int columnSynopsis = cursor.getColumnIndex("synopsis");
        if (columnSynopsis != -1) {
            item.setRating(cursor.isNull(columnSynopsis) ? null : cursor.getString(columnSynopsis));
        }
        final int columnSeason = cursor.getColumnIndex("season");
        if (columnSeason != -1) {
            item.setSeason(cursor.isNull(columnSeason) ? null : cursor.getString(columnSeason));
        }
        // The director column feeds setDuration here, not setDirector, which country filled above.
        final int columnDirector = cursor.getColumnIndex("director");
        if (columnDirector != -1) {
            item.setDuration(cursor.isNull(columnDirector) ? null : cursor.getString(columnDirector));
        }
        final int columnIsRtl = cursor.getColumnIndex("isRTL");
        if (columnIsRtl != -1) {
            item.setRtl(cursor.getInt(columnIsRtl) != 0);
        }
        final int columnActionType = cursor.getColumnIndex("actionType");
        if (columnActionType != -1) {
            item.setActionType(cursor.isNull(columnActionType) ? null : cursor.getString(columnActionType));
        }
        final int columnActionValue = cursor.getColumnIndex("actionValue");
        if (columnActionValue != -1) {
            item.setActionUrl(cursor.isNull(columnActionValue) ? null : cursor.getString(columnActionValue));
        }
        return item;
    }

    /**
     * Returns only rows with no catalogId, whose type is exactly 'AdvertisementItem', and that
     * have at least one apx_media row pointing at the item's uuid with downloadedAt above zero,
     * ordered by catalogIndex.
     */
    @Override
    public List<ItemEntity> loadAll() {
        // IS null matches SQL NULL only. IS against a string behaves as a case-sensitive equality,
        // unlike LIKE. The correlated subquery is evaluated per candidate row: an item whose media
        // rows have downloadedAt 0 and 12 counts 1 and is kept, and an item whose only media row
        // has downloadedAt 0 counts 0 and is dropped.
        final String _sql = "select * from apx_item where catalogId IS null and type is 'AdvertisementItem' and (select count(*) from apx_media where itemId = apx_item.uuid and downloadedAt > 0) > 0 order by catalogIndex";
        // The SQL has no placeholders, so the pooled query has zero argument slots, but it still
        // has to be released in finally.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final android.database.Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
            // Strict lookups as in the other loaders. A missing column throws before any row is
            // read.
            final int _cursorIndexOfCatalogId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "catalogId");
            final int _cursorIdxDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIdxRevision = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "revision");
            final int _cursorIdxRead = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
            final int _cursorIdxCreator = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIdxAlbum = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "album");
            final int _cursorIdxGenre = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "trackNumber");
            final int _cursorIdxPublisher = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "edition");
            final int _cursorIdxIsbn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tome");
            final int _cursorIdxSeriesTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "episode");
            final int _cursorIdxCoverUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "destination");
            final int _cursorIdxDirector = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "country");
            final int _cursorIdxCast = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ratings");
            final int _cursorIdxRating = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "synopsis");
            final int _cursorIdxSeason = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "season");
            final int _cursorIdxDuration = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "director");
            final int _cursorIdxRtl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isRTL");
            final int _cursorIdxActionType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "actionType");
            final int _cursorIdxActionUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "actionValue");
            final int _cursorIdxUuid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIdxUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIdxTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIdxPubDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "publishDate");
            final int _cursorIdxHash = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
            final int _cursorIdxCatalogIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "catalogIndex");
            final int _cursorIdxType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            // No matching rows gives an empty list.
            final java.util.ArrayList<ItemEntity> _result = new java.util.ArrayList<ItemEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ItemEntity _item_1;
                final String _tmpUuid;
                if (_cursor.isNull(_cursorIdxUuid)) {
                    _tmpUuid = null;
                } else {
                    _tmpUuid = _cursor.getString(_cursorIdxUuid);
                }
                final String _tmpUrl;
                if (_cursor.isNull(_cursorIdxUrl)) {
                    _tmpUrl = null;
                } else {
                    _tmpUrl = _cursor.getString(_cursorIdxUrl);
                }
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIdxTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIdxTitle);
                }
                final long _tmpPubDate = _cursor.getLong(_cursorIdxPubDate);
                final String _tmpHash;
                if (_cursor.isNull(_cursorIdxHash)) {
                    _tmpHash = null;
                } else {
                    _tmpHash = _cursor.getString(_cursorIdxHash);
                }
                final int _tmpCatalogIndex = _cursor.getInt(_cursorIdxCatalogIndex);
                final String _tmpType;
                if (_cursor.isNull(_cursorIdxType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getString(_cursorIdxType);
                }
                // Same constructor argument order as in loadByCatalog.
                _item_1 = new ItemEntity(_tmpUuid, _tmpUrl, _tmpTitle, _tmpPubDate, _tmpHash, _tmpCatalogIndex, _tmpType);
                final String _tmpCatalogId;
                if (_cursor.isNull(_cursorIndexOfCatalogId)) {
                    _tmpCatalogId = null;
                } else {
                    _tmpCatalogId = _cursor.getString(_cursorIndexOfCatalogId);
                }
                _item_1.setCatalogId(_tmpCatalogId);
                final String _tmpDescription;
                if (_cursor.isNull(_cursorIdxDescription)) {
                    _tmpDescription = null;
                } else {
                    _tmpDescription = _cursor.getString(_cursorIdxDescription);
                }
                _item_1.setDescription(_tmpDescription);
                final long _tmpRevision;
                _tmpRevision = _cursor.getLong(_cursorIdxRevision);
                _item_1.setRevision(_tmpRevision);
                final boolean _tmpRead;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIdxRead);
                _tmpRead = _tmp != 0;
                _item_1.setRead(_tmpRead);
                final String _tmpCreator;
                if (_cursor.isNull(_cursorIdxCreator)) {
                    _tmpCreator = null;
                } else {
                    _tmpCreator = _cursor.getString(_cursorIdxCreator);
                }
                _item_1.setCreator(_tmpCreator);
                final String _tmpAlbum;
                if (_cursor.isNull(_cursorIdxAlbum)) {
                    _tmpAlbum = null;
                } else {
                    _tmpAlbum = _cursor.getString(_cursorIdxAlbum);
                }
                _item_1.setAlbum(_tmpAlbum);
                final String _tmpGenre;
                if (_cursor.isNull(_cursorIdxGenre)) {
                    _tmpGenre = null;
                } else {
                    _tmpGenre = _cursor.getString(_cursorIdxGenre);
                }
                // trackNumber feeds setGenre, and the pairs that follow match the binds'
                // positions.
                _item_1.setGenre(_tmpGenre);
                final String _tmpPublisher;
                if (_cursor.isNull(_cursorIdxPublisher)) {
                    _tmpPublisher = null;
                } else {
                    _tmpPublisher = _cursor.getString(_cursorIdxPublisher);
                }
                _item_1.setPublisher(_tmpPublisher);
                final String _tmpIsbn;
                if (_cursor.isNull(_cursorIdxIsbn)) {
                    _tmpIsbn = null;
                } else {
                    _tmpIsbn = _cursor.getString(_cursorIdxIsbn);
                }
                _item_1.setIsbn(_tmpIsbn);
                final String _tmpSeriesTitle;
                if (_cursor.isNull(_cursorIdxSeriesTitle)) {
                    _tmpSeriesTitle = null;
                } else {
                    _tmpSeriesTitle = _cursor.getString(_cursorIdxSeriesTitle);
                }
                _item_1.setSeriesTitle(_tmpSeriesTitle);
                final String _tmpCoverUrl;
                if (_cursor.isNull(_cursorIdxCoverUrl)) {
                    _tmpCoverUrl = null;
                } else {
                    _tmpCoverUrl = _cursor.getString(_cursorIdxCoverUrl);
                }
                _item_1.setCoverUrl(_tmpCoverUrl);
                final String _tmpDirector;
                if (_cursor.isNull(_cursorIdxDirector)) {
                    _tmpDirector = null;
                } else {
                    _tmpDirector = _cursor.getString(_cursorIdxDirector);
                }
                _item_1.setDirector(_tmpDirector);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIdxCast)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIdxCast);
                }
                _item_1.setCast(_tmp_1);
                final String _tmpRating;
                if (_cursor.isNull(_cursorIdxRating)) {
                    _tmpRating = null;
                } else {
                    _tmpRating = _cursor.getString(_cursorIdxRating);
                }
                _item_1.setRating(_tmpRating);
                final String _tmpSeason;
                if (_cursor.isNull(_cursorIdxSeason)) {
                    _tmpSeason = null;
                } else {
                    _tmpSeason = _cursor.getString(_cursorIdxSeason);
                }
                _item_1.setSeason(_tmpSeason);
                final String _tmpDuration;
                if (_cursor.isNull(_cursorIdxDuration)) {
                    _tmpDuration = null;
                } else {
                    _tmpDuration = _cursor.getString(_cursorIdxDuration);
                }
                _item_1.setDuration(_tmpDuration);
                final boolean _tmpRtl;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIdxRtl);
                _tmpRtl = _tmp_2 != 0;
                _item_1.setRtl(_tmpRtl);
                final String _tmpActionType;
                if (_cursor.isNull(_cursorIdxActionType)) {
                    _tmpActionType = null;
                } else {
                    _tmpActionType = _cursor.getString(_cursorIdxActionType);
                }
                _item_1.setActionType(_tmpActionType);
                final String _tmpActionUrl;
                if (_cursor.isNull(_cursorIdxActionUrl)) {
                    _tmpActionUrl = null;
                } else {
                    _tmpActionUrl = _cursor.getString(_cursorIdxActionUrl);
                }
                _item_1.setActionUrl(_tmpActionUrl);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            // Closed and released on every exit.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns rows with no catalogId for which no apx_media row with that itemId has downloadedAt
     * above zero, ordered by catalogIndex. Unlike loadAll it does not filter on type. Both queries
     * split catalog-less items by the same subquery, so an 'AdvertisementItem' row with a null
     * catalogId appears in exactly one of them: here when its count is 0, in loadAll when it is
     * above 0.
     */
    @Override
    public List<ItemEntity> loadAllOrdered() {
        // == is SQLite's alias for =. An item with no apx_media rows at all counts 0 and is
        // included.
        final String _sql = "select * from apx_item where catalogId IS null and (select count(*) from apx_media where itemId = apx_item.uuid and downloadedAt > 0) == 0 order by catalogIndex";
        // No placeholders, so zero argument slots. The pooled query is still released in finally.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final android.database.Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
            // Same strict column lookups as the other loaders.
            final int _cursorIndexOfCatalogId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "catalogId");
            final int _cursorIdxDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIdxRevision = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "revision");
            final int _cursorIdxRead = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
            final int _cursorIdxCreator = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIdxAlbum = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "album");
            final int _cursorIdxGenre = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "trackNumber");
            final int _cursorIdxPublisher = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "edition");
            final int _cursorIdxIsbn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tome");
            final int _cursorIdxSeriesTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "episode");
            final int _cursorIdxCoverUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "destination");
            final int _cursorIdxDirector = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "country");
            final int _cursorIdxCast = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ratings");
            final int _cursorIdxRating = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "synopsis");
            final int _cursorIdxSeason = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "season");
            final int _cursorIdxDuration = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "director");
            final int _cursorIdxRtl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isRTL");
            final int _cursorIdxActionType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "actionType");
            final int _cursorIdxActionUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "actionValue");
            final int _cursorIdxUuid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIdxUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIdxTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIdxPubDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "publishDate");
            final int _cursorIdxHash = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
            final int _cursorIdxCatalogIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "catalogIndex");
            final int _cursorIdxType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final java.util.ArrayList<ItemEntity> _result = new java.util.ArrayList<ItemEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ItemEntity _item_1;
                final String _tmpUuid;
                if (_cursor.isNull(_cursorIdxUuid)) {
                    _tmpUuid = null;
                } else {
                    _tmpUuid = _cursor.getString(_cursorIdxUuid);
                }
                final String _tmpUrl;
                if (_cursor.isNull(_cursorIdxUrl)) {
                    _tmpUrl = null;
                } else {
                    _tmpUrl = _cursor.getString(_cursorIdxUrl);
                }
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIdxTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIdxTitle);
                }
                final long _tmpPubDate = _cursor.getLong(_cursorIdxPubDate);
                final String _tmpHash;
                if (_cursor.isNull(_cursorIdxHash)) {
                    _tmpHash = null;
                } else {
                    _tmpHash = _cursor.getString(_cursorIdxHash);
                }
                final int _tmpCatalogIndex = _cursor.getInt(_cursorIdxCatalogIndex);
                final String _tmpType;
                if (_cursor.isNull(_cursorIdxType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getString(_cursorIdxType);
                }
                // Same constructor argument order as the other loaders.
                _item_1 = new ItemEntity(_tmpUuid, _tmpUrl, _tmpTitle, _tmpPubDate, _tmpHash, _tmpCatalogIndex, _tmpType);
                final String _tmpCatalogId;
                if (_cursor.isNull(_cursorIndexOfCatalogId)) {
                    _tmpCatalogId = null;
                } else {
                    _tmpCatalogId = _cursor.getString(_cursorIndexOfCatalogId);
                }
                _item_1.setCatalogId(_tmpCatalogId);
                final String _tmpDescription;
                if (_cursor.isNull(_cursorIdxDescription)) {
                    _tmpDescription = null;
                } else {
                    _tmpDescription = _cursor.getString(_cursorIdxDescription);
                }
                _item_1.setDescription(_tmpDescription);
                final long _tmpRevision;
                _tmpRevision = _cursor.getLong(_cursorIdxRevision);
                _item_1.setRevision(_tmpRevision);
                final boolean _tmpRead;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIdxRead);
                // Non-zero means true.
                _tmpRead = _tmp != 0;
                _item_1.setRead(_tmpRead);
                final String _tmpCreator;
                if (_cursor.isNull(_cursorIdxCreator)) {
                    _tmpCreator = null;
                } else {
                    _tmpCreator = _cursor.getString(_cursorIdxCreator);
                }
                _item_1.setCreator(_tmpCreator);
                final String _tmpAlbum;
                if (_cursor.isNull(_cursorIdxAlbum)) {
                    _tmpAlbum = null;
                } else {
                    _tmpAlbum = _cursor.getString(_cursorIdxAlbum);
                }
                _item_1.setAlbum(_tmpAlbum);
                final String _tmpGenre;
                if (_cursor.isNull(_cursorIdxGenre)) {
                    _tmpGenre = null;
                } else {
                    _tmpGenre = _cursor.getString(_cursorIdxGenre);
                }
                _item_1.setGenre(_tmpGenre);
                final String _tmpPublisher;
                if (_cursor.isNull(_cursorIdxPublisher)) {
                    _tmpPublisher = null;
                } else {
                    _tmpPublisher = _cursor.getString(_cursorIdxPublisher);
                }
                _item_1.setPublisher(_tmpPublisher);
                final String _tmpIsbn;
                if (_cursor.isNull(_cursorIdxIsbn)) {
                    _tmpIsbn = null;
                } else {
                    _tmpIsbn = _cursor.getString(_cursorIdxIsbn);
                }
                _item_1.setIsbn(_tmpIsbn);
                final String _tmpSeriesTitle;
                if (_cursor.isNull(_cursorIdxSeriesTitle)) {
                    _tmpSeriesTitle = null;
                } else {
                    _tmpSeriesTitle = _cursor.getString(_cursorIdxSeriesTitle);
                }
                _item_1.setSeriesTitle(_tmpSeriesTitle);
                final String _tmpCoverUrl;
                if (_cursor.isNull(_cursorIdxCoverUrl)) {
                    _tmpCoverUrl = null;
                } else {
                    _tmpCoverUrl = _cursor.getString(_cursorIdxCoverUrl);
                }
                _item_1.setCoverUrl(_tmpCoverUrl);
                final String _tmpDirector;
                if (_cursor.isNull(_cursorIdxDirector)) {
                    _tmpDirector = null;
                } else {
                    _tmpDirector = _cursor.getString(_cursorIdxDirector);
                }
                _item_1.setDirector(_tmpDirector);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIdxCast)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIdxCast);
                }
                _item_1.setCast(_tmp_1);
                final String _tmpRating;
                if (_cursor.isNull(_cursorIdxRating)) {
                    _tmpRating = null;
                } else {
                    _tmpRating = _cursor.getString(_cursorIdxRating);
                }
                _item_1.setRating(_tmpRating);
                final String _tmpSeason;
                if (_cursor.isNull(_cursorIdxSeason)) {
                    _tmpSeason = null;
                } else {
                    _tmpSeason = _cursor.getString(_cursorIdxSeason);
                }
                _item_1.setSeason(_tmpSeason);
                final String _tmpDuration;
                if (_cursor.isNull(_cursorIdxDuration)) {
                    _tmpDuration = null;
                } else {
                    _tmpDuration = _cursor.getString(_cursorIdxDuration);
                }
                // The director column feeds setDuration, as in every read path.
                _item_1.setDuration(_tmpDuration);
                final boolean _tmpRtl;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIdxRtl);
                _tmpRtl = _tmp_2 != 0;
                _item_1.setRtl(_tmpRtl);
                final String _tmpActionType;
                if (_cursor.isNull(_cursorIdxActionType)) {
                    _tmpActionType = null;
                } else {
                    _tmpActionType = _cursor.getString(_cursorIdxActionType);
                }
                _item_1.setActionType(_tmpActionType);
                final String _tmpActionUrl;
                if (_cursor.isNull(_cursorIdxActionUrl)) {
                    _tmpActionUrl = null;
                } else {
                    _tmpActionUrl = _cursor.getString(_cursorIdxActionUrl);
                }
                _item_1.setActionUrl(_tmpActionUrl);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released on every exit.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Reads at most one item: the first row of the caller's query through readItem, or null when
     * there are no rows. Later rows are ignored. The result is typed Object, so callers cast it.
     * As with queryItems, only the cursor is closed and the caller keeps the query.
     */
    @Override
    protected Object queryOne(final SupportSQLiteQuery query) {
        database.assertNotSuspendingTransaction();
        final android.database.Cursor cursor = androidx.room.util.DBUtil.query(database, query, false, null);
        try {
            // A partial projection still works here, because readItem skips absent columns instead
            // of throwing.
            if (cursor.moveToFirst()) {
                return readItem(cursor);
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    // Raw-query variants this DAO does not implement.
    protected int countQuery(SupportSQLiteQuery query) {
        throw new AbstractMethodError();
    }

    protected List queryList(SupportSQLiteQuery query) {
        throw new AbstractMethodError();
    }
}
