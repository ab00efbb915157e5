/*
 * Stores MemberLikesMatch objects in the MEMBER_LIKES_MATCH table through greenDAO's AbstractDao,
 * each row holding two member ids, a like flag, a mark time and a status integer under a Long key.
 * Properties ordinals, createTable column order, bind indexes and cursor offsets describe one
 * six-column layout and must change together. Inserts leave a null id unbound so SQLite assigns
 * one, and updateKeyAfterInsert copies it back into the entity.
 */
package com.privilor.myproject.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.valterio.elife.bean.MemberLikesMatch;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class MemberLikesMatchDao extends AbstractDao<MemberLikesMatch, Long> {

    public static final String TABLENAME = "MEMBER_LIKES_MATCH";

    /**
     * Ordinal n is read at cursor offset + n and bound at index n + 1. The two member-id columns
     * are plain INTEGER columns; createTable declares no foreign key for them.
     */
    public static class Properties {
        public final static Property MlId = new Property(0, Long.class, "mlId", true, "_id");
        public final static Property MarkerMemberId = new Property(1, Long.class, "markerMemberId", false, "MARKER_MEMBER_ID");
        public final static Property MarkedMemberId = new Property(2, Long.class, "markedMemberId", false, "MARKED_MEMBER_ID");
        /**
         * Stored as INTEGER 1 or 0, or NULL when unset.
         */
        public final static Property MarkLike = new Property(3, Boolean.class, "markLike", false, "MARK_LIKE");
        public final static Property MarkTime = new Property(4, Long.class, "markTime", false, "MARK_TIME");
        public final static Property LikeStatus = new Property(5, Integer.class, "likeStatus", false, "LIKE_STATUS");
    }


    public MemberLikesMatchDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a repeat call succeeds without effect when the table already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY is the SQLite rowid, so an insert with no bound id receives
        // one from SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"MEMBER_LIKES_MATCH\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: mlId
                "\"MARKER_MEMBER_ID\" INTEGER," + // 1: markerMemberId
                "\"MARKED_MEMBER_ID\" INTEGER," + // 2: markedMemberId
                "\"MARK_LIKE\" INTEGER," + // 3: markLike
                "\"MARK_TIME\" INTEGER," + // 4: markTime
                "\"LIKE_STATUS\" INTEGER);"); // 5: likeStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, execSQL fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEMBER_LIKES_MATCH\"";
        db.execSQL(sql);
    }

    /**
     * Binds the six fields at indexes 1 to 6; null fields are skipped and so stored as NULL. The
     * DatabaseStatement overload must keep the same mapping.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, MemberLikesMatch entity) {
        // Clearing first keeps a skipped null field from inheriting a value bound for the previous
        // entity on this reused statement.
        stmt.clearBindings();
 
        Long mlId = entity.getMlId();
        if (mlId != null) {
            stmt.bindLong(1, mlId);
        }
 
        Long markerMemberId = entity.getMarkerMemberId();
        if (markerMemberId != null) {
            stmt.bindLong(2, markerMemberId);
        }
 
        Long markedMemberId = entity.getMarkedMemberId();
        if (markedMemberId != null) {
            stmt.bindLong(3, markedMemberId);
        }
 
        Boolean markLike = entity.getMarkLike();
        if (markLike != null) {
            // true binds 1, false binds 0.
            stmt.bindLong(4, markLike ? 1L: 0L);
        }
 
        Long markTime = entity.getMarkTime();
        if (markTime != null) {
            stmt.bindLong(5, markTime);
        }
 
        Integer likeStatus = entity.getLikeStatus();
        if (likeStatus != null) {
            stmt.bindLong(6, likeStatus);
        }
    }

    /**
     * Mirrors the SQLiteStatement overload for greenDAO's Database wrapper; keep both in step.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, MemberLikesMatch entity) {
        stmt.clearBindings();
 
        Long mlId = entity.getMlId();
        if (mlId != null) {
            stmt.bindLong(1, mlId);
        }
 
        Long markerMemberId = entity.getMarkerMemberId();
        if (markerMemberId != null) {
            stmt.bindLong(2, markerMemberId);
        }
 
        Long markedMemberId = entity.getMarkedMemberId();
        if (markedMemberId != null) {
            stmt.bindLong(3, markedMemberId);
        }
 
        Boolean markLike = entity.getMarkLike();
        if (markLike != null) {
            stmt.bindLong(4, markLike ? 1L: 0L);
        }
 
        Long markTime = entity.getMarkTime();
        if (markTime != null) {
            stmt.bindLong(5, markTime);
        }
 
        Integer likeStatus = entity.getLikeStatus();
        if (likeStatus != null) {
            stmt.bindLong(6, likeStatus);
        }
    }

    /**
     * Null for an entity that has no id yet, and null for a null entity.
     */
    @Override
    public Long getKey(MemberLikesMatch entity) {
        if(entity != null) {
            return entity.getMlId();
        } else {
            return null;
        }
    }

    /**
     * Reads from entity without a null check, so callers must pass a non-null entity.
     */
    @Override
    public boolean hasKey(MemberLikesMatch entity) {
        return entity.getMlId() != null;
    }

    /**
     * Builds a new object from six columns starting at offset; SQL NULL becomes null. markLike is
     * read as getShort != 0, so 1 gives true and 0 gives false.
     */
    @Override
    public MemberLikesMatch readEntity(Cursor cursor, int offset) {
        MemberLikesMatch entity = new MemberLikesMatch(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // mlId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // markerMemberId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // markedMemberId
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // markLike
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // markTime
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // likeStatus
        );
        return entity;
    }
     
    /**
     * Overwrites all six fields of an existing object from the row, nulling any whose column is
     * NULL.
     */
    @Override
    public void readEntity(Cursor cursor, MemberLikesMatch entity, int offset) {
        entity.setMlId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMarkerMemberId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMarkedMemberId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMarkLike(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setMarkTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setLikeStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
     }
    
    /**
     * Example: an insert returning rowId 7 sets mlId to 7 and returns 7 as the key.
     */
    @Override
    public final Long updateKeyAfterInsert(MemberLikesMatch entity, long rowId) {
        entity.setMlId(rowId);
        return rowId;
    }
    
    /**
     * Reads only the _id column at offset; NULL gives null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /**
     * Marks these objects as changeable in place, which the setter-based key write-back and
     * refresh rely on.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    

}
