/*
 * Reads and writes MemberLookingFor objects in the three-column MEMBER_LOOKING_FOR table through
 * the greenDAO base class. The base class prepares statements and calls bindValues to fill
 * parameters 1 to 3, uses readEntity to turn cursor rows back into objects, and calls
 * updateKeyAfterInsert so a newly inserted object gets the rlatId that SQLite assigned.
 */
package com.privilor.myproject.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.valterio.elife.bean.MemberLookingFor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps MemberLookingFor to the MEMBER_LOOKING_FOR table, keyed by the Long rlatId. Columns follow
 * the constructor order.
 */
public class MemberLookingForDao extends AbstractDao<MemberLookingFor, Long> {

    public static final String TABLENAME = "MEMBER_LOOKING_FOR";

    /**
     * Ordinals 0 to 2 are the column positions; rlatId is the key and is stored in "_id".
     */
    public static class Properties {
        public final static Property RlatId = new Property(0, Long.class, "rlatId", true, "_id");
        public final static Property MemberId = new Property(1, Long.class, "memberId", false, "MEMBER_ID");
        public final static Property RoleType = new Property(2, Integer.class, "roleType", false, "ROLE_TYPE");
    }


    public MemberLookingForDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true an existing table is kept; with false, creating it a second time throws.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MEMBER_LOOKING_FOR\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: rlatId
                "\"MEMBER_ID\" INTEGER," + // 1: memberId
                "\"ROLE_TYPE\" INTEGER);"); // 2: roleType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEMBER_LOOKING_FOR\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, MemberLookingFor entity) {
        // Every parameter starts as NULL, so a null field is stored as NULL rather than as a value
        // left over from the last entity bound to this reused statement.
        stmt.clearBindings();
 
        Long rlatId = entity.getRlatId();
        // Left unbound when null, so SQLite assigns a new "_id" on insert.
        if (rlatId != null) {
            stmt.bindLong(1, rlatId);
        }
 
        Long memberId = entity.getMemberId();
        if (memberId != null) {
            stmt.bindLong(2, memberId);
        }
 
        Integer roleType = entity.getRoleType();
        if (roleType != null) {
            // roleType is widened from Integer to long for binding and narrowed back with getInt
            // when read.
            stmt.bindLong(3, roleType);
        }
    }

    /**
     * Same three bindings as the SQLiteStatement overload; the two must change together.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, MemberLookingFor entity) {
        stmt.clearBindings();
 
        Long rlatId = entity.getRlatId();
        if (rlatId != null) {
            stmt.bindLong(1, rlatId);
        }
 
        Long memberId = entity.getMemberId();
        if (memberId != null) {
            stmt.bindLong(2, memberId);
        }
 
        Integer roleType = entity.getRoleType();
        if (roleType != null) {
            stmt.bindLong(3, roleType);
        }
    }

    /**
     * Null both for a null entity and for an entity that has no rlatId yet.
     */
    @Override
    public Long getKey(MemberLookingFor entity) {
        if(entity != null) {
            return entity.getRlatId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MemberLookingFor entity) {
        return entity.getRlatId() != null;
    }

    /**
     * Builds a new object from the columns starting at offset; with offset 0, roleType comes from
     * column 2. NULL columns become null fields instead of 0.
     */
    @Override
    public MemberLookingFor readEntity(Cursor cursor, int offset) {
        MemberLookingFor entity = new MemberLookingFor(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rlatId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // memberId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // roleType
        );
        return entity;
    }

    /**
     * Refills an existing object in place, overwriting all three fields.
     */
    @Override
    public void readEntity(Cursor cursor, MemberLookingFor entity, int offset) {
        entity.setRlatId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMemberId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRoleType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
     }

    /**
     * For example, if SQLite returns row id 7 for the insert, rlatId becomes 7 and 7 is returned
     * as the key.
     */
    @Override
    public final Long updateKeyAfterInsert(MemberLookingFor entity, long rowId) {
        entity.setRlatId(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
