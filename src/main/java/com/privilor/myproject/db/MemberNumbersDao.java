/*
 * Stores MemberNumbers, three nullable counters and a local id, in the MEMBER_NUMBERS table for
 * the greenDAO base class. bindValues copies the fields into statement parameters, readEntity
 * turns rows back into objects or refreshes an existing one, and updateKeyAfterInsert records the
 * id that SQLite assigned.
 */
package com.privilor.myproject.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.valterio.elife.bean.MemberNumbers;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps MemberNumbers to the MEMBER_NUMBERS table, keyed by the local Long id. The Property
 * ordinals, the column list, the bind indices (ordinal plus one) and the cursor offsets must all
 * stay in the same order.
 */
public class MemberNumbersDao extends AbstractDao<MemberNumbers, Long> {

    public static final String TABLENAME = "MEMBER_NUMBERS";

    /**
     * All three counters are Integer, so each may be null, is then stored as NULL, and reads back
     * as null rather than 0.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NumberOfReceivedGifts = new Property(1, Integer.class, "numberOfReceivedGifts", false, "NUMBER_OF_RECEIVED_GIFTS");
        public final static Property NumberOfFollowers = new Property(2, Integer.class, "numberOfFollowers", false, "NUMBER_OF_FOLLOWERS");
        public final static Property NumberOfFollowing = new Property(3, Integer.class, "numberOfFollowing", false, "NUMBER_OF_FOLLOWING");
    }


    public MemberNumbersDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // True keeps an existing table; false makes a second creation fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY is the SQLite row id, so it gets a value on insert when bound
        // as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MEMBER_NUMBERS\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NUMBER_OF_RECEIVED_GIFTS\" INTEGER," + // 1: numberOfReceivedGifts
                "\"NUMBER_OF_FOLLOWERS\" INTEGER," + // 2: numberOfFollowers
                "\"NUMBER_OF_FOLLOWING\" INTEGER);"); // 3: numberOfFollowing
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping removes every stored count; with ifExists false it throws if the table is
        // absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEMBER_NUMBERS\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, MemberNumbers entity) {
        // Resetting to NULL first keeps a null counter from carrying over the value bound for the
        // previous entity on the reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer numberOfReceivedGifts = entity.getNumberOfReceivedGifts();
        if (numberOfReceivedGifts != null) {
            // A counter of 0 is bound as 0, unlike null, which leaves the column NULL.
            stmt.bindLong(2, numberOfReceivedGifts);
        }
 
        Integer numberOfFollowers = entity.getNumberOfFollowers();
        if (numberOfFollowers != null) {
            stmt.bindLong(3, numberOfFollowers);
        }
 
        Integer numberOfFollowing = entity.getNumberOfFollowing();
        if (numberOfFollowing != null) {
            stmt.bindLong(4, numberOfFollowing);
        }
    }

    /**
     * Mirrors the SQLiteStatement overload; indices 1 to 4 must match in both.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, MemberNumbers entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer numberOfReceivedGifts = entity.getNumberOfReceivedGifts();
        if (numberOfReceivedGifts != null) {
            stmt.bindLong(2, numberOfReceivedGifts);
        }
 
        Integer numberOfFollowers = entity.getNumberOfFollowers();
        if (numberOfFollowers != null) {
            stmt.bindLong(3, numberOfFollowers);
        }
 
        Integer numberOfFollowing = entity.getNumberOfFollowing();
        if (numberOfFollowing != null) {
            stmt.bindLong(4, numberOfFollowing);
        }
    }

    /**
     * Null for a null entity or for one not yet inserted.
     */
    @Override
    public Long getKey(MemberNumbers entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Expects a non-null entity; true once an id is set, whether SQLite or the caller set it.
     */
    @Override
    public boolean hasKey(MemberNumbers entity) {
        return entity.getId() != null;
    }

    /**
     * Columns are read at offset plus ordinal; with offset 0, numberOfFollowing comes from column
     * 3, and a NULL column gives a null field.
     */
    @Override
    public MemberNumbers readEntity(Cursor cursor, int offset) {
        MemberNumbers entity = new MemberNumbers(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // numberOfReceivedGifts
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // numberOfFollowers
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // numberOfFollowing
        );
        return entity;
    }

    /**
     * Overwrites all four fields of an existing object from the row, for when the base class
     * reloads one it already holds.
     */
    @Override
    public void readEntity(Cursor cursor, MemberNumbers entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNumberOfReceivedGifts(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setNumberOfFollowers(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setNumberOfFollowing(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
     }

    /**
     * rowId equals the new "_id"; an insert that returned 5 sets id to 5 and returns 5 as the key.
     */
    @Override
    public final Long updateKeyAfterInsert(MemberNumbers entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Reads only the key column so an object already held in the identity scope can be reused
     * instead of building a new one.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * True because all fields have setters, which the methods above use to write into existing
     * objects.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
