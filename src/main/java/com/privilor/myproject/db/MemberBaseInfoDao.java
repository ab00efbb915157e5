/*
 * Converts MemberBaseInfo objects to and from MEMBER_BASE_INFO rows for the greenDAO base class,
 * which prepares statements and cursors and calls into this class. bindValues fills the eleven
 * statement parameters from the getters, readEntity builds or refills an object from a row, and
 * updateKeyAfterInsert writes the assigned row id into mbiId. A column's position is fixed across
 * Properties, createTable, the bind indices and the cursor offsets, and changing one place without
 * the others puts values into the wrong fields.
 */
package com.privilor.myproject.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.valterio.elife.bean.MemberBaseInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps MemberBaseInfo to the MEMBER_BASE_INFO table, keyed by the Long mbiId. The nested
 * sexualOrientation object is not stored, only its id. Columns follow the constructor order.
 */
public class MemberBaseInfoDao extends AbstractDao<MemberBaseInfo, Long> {

    public static final String TABLENAME = "MEMBER_BASE_INFO";

    /**
     * Column handles for building queries; mbiId is the only primary-key property and is stored in
     * "_id", while each other field maps to an upper-case column.
     */
    public static class Properties {
        public final static Property MbiId = new Property(0, Long.class, "mbiId", true, "_id");
        public final static Property MemberId = new Property(1, Long.class, "memberId", false, "MEMBER_ID");
        public final static Property Type = new Property(2, Integer.class, "type", false, "TYPE");
        public final static Property Age = new Property(3, Integer.class, "age", false, "AGE");
        public final static Property Weight = new Property(4, Double.class, "weight", false, "WEIGHT");
        public final static Property Height = new Property(5, Integer.class, "height", false, "HEIGHT");
        public final static Property SexualOrientationId = new Property(6, Long.class, "sexualOrientationId", false, "SEXUAL_ORIENTATION_ID");
        public final static Property Drinking = new Property(7, Boolean.class, "drinking", false, "DRINKING");
        public final static Property Smoking = new Property(8, Boolean.class, "smoking", false, "SMOKING");
        public final static Property CreateTime = new Property(9, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(10, Long.class, "updateTime", false, "UPDATE_TIME");
    }


    public MemberBaseInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // True leaves an existing table untouched; false makes creation fail if the table is
        // already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // WEIGHT is the only REAL column; DRINKING and SMOKING are INTEGER columns holding 1 or 0,
        // and "_id" as INTEGER PRIMARY KEY is the SQLite row id.
        db.execSQL("CREATE TABLE " + constraint + "\"MEMBER_BASE_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: mbiId
                "\"MEMBER_ID\" INTEGER," + // 1: memberId
                "\"TYPE\" INTEGER," + // 2: type
                "\"AGE\" INTEGER," + // 3: age
                "\"WEIGHT\" REAL," + // 4: weight
                "\"HEIGHT\" INTEGER," + // 5: height
                "\"SEXUAL_ORIENTATION_ID\" INTEGER," + // 6: sexualOrientationId
                "\"DRINKING\" INTEGER," + // 7: drinking
                "\"SMOKING\" INTEGER," + // 8: smoking
                "\"CREATE_TIME\" INTEGER," + // 9: createTime
                "\"UPDATE_TIME\" INTEGER);"); // 10: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table and all its rows; with ifExists false it throws if the table is
        // missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEMBER_BASE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, MemberBaseInfo entity) {
        // Resets every parameter to NULL, so a null field cannot inherit the value bound for the
        // entity written before it on the same reused statement.
        stmt.clearBindings();
 
        Long mbiId = entity.getMbiId();
        // A null mbiId leaves parameter 1 NULL, letting SQLite choose the key on insert.
        if (mbiId != null) {
            stmt.bindLong(1, mbiId);
        }
 
        Long memberId = entity.getMemberId();
        if (memberId != null) {
            stmt.bindLong(2, memberId);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }
 
        Integer age = entity.getAge();
        if (age != null) {
            stmt.bindLong(4, age);
        }
 
        Double weight = entity.getWeight();
        if (weight != null) {
            // Weight goes through bindDouble so fractional values survive; for example, 62.5 is
            // stored as REAL 62.5 and read back with getDouble.
            stmt.bindDouble(5, weight);
        }
 
        Integer height = entity.getHeight();
        if (height != null) {
            stmt.bindLong(6, height);
        }
 
        Long sexualOrientationId = entity.getSexualOrientationId();
        if (sexualOrientationId != null) {
            stmt.bindLong(7, sexualOrientationId);
        }
 
        Boolean drinking = entity.getDrinking();
        if (drinking != null) {
            // True becomes 1 and false 0; a null Boolean leaves the column NULL, which reads back
            // as null rather than false.
            stmt.bindLong(8, drinking ? 1L: 0L);
        }
 
        Boolean smoking = entity.getSmoking();
        if (smoking != null) {
            stmt.bindLong(9, smoking ? 1L: 0L);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(10, createTime);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            // Parameter 11 is the last one, matching UpdateTime's ordinal 10 plus one.
            stmt.bindLong(11, updateTime);
        }
    }

    /**
     * Mirrors the SQLiteStatement overload for greenDAO's statement wrapper; both must bind the
     * same columns at the same indices.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, MemberBaseInfo entity) {
        stmt.clearBindings();
 
        Long mbiId = entity.getMbiId();
        if (mbiId != null) {
            stmt.bindLong(1, mbiId);
        }
 
        Long memberId = entity.getMemberId();
        if (memberId != null) {
            stmt.bindLong(2, memberId);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }
 
        Integer age = entity.getAge();
        if (age != null) {
            stmt.bindLong(4, age);
        }
 
        Double weight = entity.getWeight();
        if (weight != null) {
            stmt.bindDouble(5, weight);
        }
 
        Integer height = entity.getHeight();
        if (height != null) {
            stmt.bindLong(6, height);
        }
 
        Long sexualOrientationId = entity.getSexualOrientationId();
        if (sexualOrientationId != null) {
            stmt.bindLong(7, sexualOrientationId);
        }
 
        Boolean drinking = entity.getDrinking();
        if (drinking != null) {
            stmt.bindLong(8, drinking ? 1L: 0L);
        }
 
        Boolean smoking = entity.getSmoking();
        if (smoking != null) {
            stmt.bindLong(9, smoking ? 1L: 0L);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(10, createTime);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(11, updateTime);
        }
    }

    /**
     * Null for a null entity, and also for one that has not been inserted yet.
     */
    @Override
    public Long getKey(MemberBaseInfo entity) {
        if(entity != null) {
            return entity.getMbiId();
        } else {
            return null;
        }
    }

    /**
     * Expects a non-null entity; false means no row id has been assigned yet.
     */
    @Override
    public boolean hasKey(MemberBaseInfo entity) {
        return entity.getMbiId() != null;
    }

    /**
     * Reads from offset onward so these columns can follow others in a joined row; with offset 3,
     * for example, weight comes from cursor column 7. Each value is tested with isNull first,
     * since getInt or getDouble would turn NULL into 0.
     */
    @Override
    public MemberBaseInfo readEntity(Cursor cursor, int offset) {
        MemberBaseInfo entity = new MemberBaseInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // mbiId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // memberId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // age
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // weight
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // height
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // sexualOrientationId
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // drinking
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // smoking
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // createTime
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // updateTime
        );
        return entity;
    }

    /**
     * Overwrites all eleven fields of an existing object from the row, setting null where a column
     * is NULL, for when the base class reloads an entity it already holds.
     */
    @Override
    public void readEntity(Cursor cursor, MemberBaseInfo entity, int offset) {
        entity.setMbiId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMemberId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setAge(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setWeight(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setHeight(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setSexualOrientationId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setDrinking(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setSmoking(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setCreateTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setUpdateTime(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
     }

    /**
     * rowId is the SQLite row id, equal to "_id"; inserting with a null mbiId into a table whose
     * largest "_id" is 41 gives 42, which is stored in mbiId and returned.
     */
    @Override
    public final Long updateKeyAfterInsert(MemberBaseInfo entity, long rowId) {
        entity.setMbiId(rowId);
        return rowId;
    }

    /**
     * Reads only the key column so the base class can look up an already loaded object by key
     * before building a new one.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * True because every field has a setter, which the in-place readEntity and
     * updateKeyAfterInsert need.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
