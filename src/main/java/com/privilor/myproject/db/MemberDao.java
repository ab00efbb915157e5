/*
 * Maps Member objects to and from the MEMBER table through greenDAO's AbstractDao, keyed by a Long
 * id. The Properties ordinals, the column order in createTable, the 1-based bind indexes in both
 * bindValues overloads and the cursor offsets in readEntity and readKey all describe one 21-column
 * layout. Adding, removing or reordering a field therefore means changing every one of them
 * together. Writes go from entity to statement through bindValues, and reads go from cursor to
 * entity through readEntity. After an insert, updateKeyAfterInsert feeds the new row id back into
 * the entity.
 */
package com.privilor.myproject.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.valterio.elife.bean.Member;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The Long type argument is the key type and matches mId, the only property flagged as primary key
 * in Properties.
 */
public class MemberDao extends AbstractDao<Member, Long> {

    /**
     * Table name exposed to callers; createTable and dropTable spell the name out literally, so
     * changing it here alone would not rename the table they create or drop.
     */
    public static final String TABLENAME = "MEMBER";

    /**
     * Column metadata for building queries: each Property gives ordinal, Java type, field name,
     * whether it is the primary key, and the column name. The ordinal is the zero-based cursor
     * position used by readEntity and is one less than the bind index used by bindValues.
     */
    public static class Properties {
        /**
         * The only key property; its column is named _id rather than an upper-cased field name,
         * and createTable declares it INTEGER PRIMARY KEY.
         */
        public final static Property MId = new Property(0, Long.class, "mId", true, "_id");
        public final static Property Email = new Property(1, String.class, "email", false, "EMAIL");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property RoleType = new Property(3, Integer.class, "roleType", false, "ROLE_TYPE");
        public final static Property LocationId = new Property(4, Long.class, "locationId", false, "LOCATION_ID");
        public final static Property FullLocationIds = new Property(5, String.class, "fullLocationIds", false, "FULL_LOCATION_IDS");
        public final static Property FullLocationNames = new Property(6, String.class, "fullLocationNames", false, "FULL_LOCATION_NAMES");
        public final static Property FullLocationShortNames = new Property(7, String.class, "fullLocationShortNames", false, "FULL_LOCATION_SHORT_NAMES");
        public final static Property HeadFileId = new Property(8, Long.class, "headFileId", false, "HEAD_FILE_ID");
        public final static Property Signature = new Property(9, String.class, "signature", false, "SIGNATURE");
        /**
         * Boolean properties are stored in INTEGER columns as 0 or 1, since SQLite has no boolean
         * column type.
         */
        public final static Property NotificationClosed = new Property(10, Boolean.class, "notificationClosed", false, "NOTIFICATION_CLOSED");
        public final static Property EmailNotificationClosed = new Property(11, Boolean.class, "emailNotificationClosed", false, "EMAIL_NOTIFICATION_CLOSED");
        public final static Property PhotoPrivacy = new Property(12, Boolean.class, "photoPrivacy", false, "PHOTO_PRIVACY");
        /**
         * Times are kept as plain Long values; no unit conversion happens anywhere in this class.
         */
        public final static Property CreateTime = new Property(13, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(14, Long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property AuditStatus = new Property(15, Integer.class, "auditStatus", false, "AUDIT_STATUS");
        public final static Property AuditDesc = new Property(16, String.class, "auditDesc", false, "AUDIT_DESC");
        public final static Property VipExpiresDate = new Property(17, Long.class, "vipExpiresDate", false, "VIP_EXPIRES_DATE");
        public final static Property Deleted = new Property(18, Boolean.class, "deleted", false, "DELETED");
        public final static Property Vip = new Property(19, Boolean.class, "vip", false, "VIP");
        public final static Property Verified = new Property(20, Boolean.class, "verified", false, "VERIFIED");
    }


    /**
     * Passes the table configuration and owning session straight to AbstractDao; this class has no
     * instance fields of its own.
     */
    public MemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a repeat call against a database that already has the table does
        // nothing instead of failing. Column order below must match the Properties ordinals.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it the SQLite rowid, so an insert that leaves
        // it unbound gets a new id from SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"MEMBER\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: mId
                "\"EMAIL\" TEXT," + // 1: email
                "\"NICKNAME\" TEXT," + // 2: nickname
                "\"ROLE_TYPE\" INTEGER," + // 3: roleType
                "\"LOCATION_ID\" INTEGER," + // 4: locationId
                "\"FULL_LOCATION_IDS\" TEXT," + // 5: fullLocationIds
                "\"FULL_LOCATION_NAMES\" TEXT," + // 6: fullLocationNames
                "\"FULL_LOCATION_SHORT_NAMES\" TEXT," + // 7: fullLocationShortNames
                "\"HEAD_FILE_ID\" INTEGER," + // 8: headFileId
                "\"SIGNATURE\" TEXT," + // 9: signature
                "\"NOTIFICATION_CLOSED\" INTEGER," + // 10: notificationClosed
                "\"EMAIL_NOTIFICATION_CLOSED\" INTEGER," + // 11: emailNotificationClosed
                "\"PHOTO_PRIVACY\" INTEGER," + // 12: photoPrivacy
                "\"CREATE_TIME\" INTEGER," + // 13: createTime
                "\"UPDATE_TIME\" INTEGER," + // 14: updateTime
                "\"AUDIT_STATUS\" INTEGER," + // 15: auditStatus
                "\"AUDIT_DESC\" TEXT," + // 16: auditDesc
                "\"VIP_EXPIRES_DATE\" INTEGER," + // 17: vipExpiresDate
                "\"DELETED\" INTEGER," + // 18: deleted
                "\"VIP\" INTEGER," + // 19: vip
                "\"VERIFIED\" INTEGER);"); // 20: verified
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there makes execSQL fail; with it the
        // call has no effect.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEMBER\"";
        db.execSQL(sql);
    }

    /**
     * Copies entity fields into a statement from the Android SQLite API; the DatabaseStatement
     * overload below must keep the identical mapping. Indexes are 1-based, so a field with ordinal
     * n binds at n + 1, e.g. email (ordinal 1) binds at 2.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, Member entity) {
        // Statements are reused across entities and null fields are skipped below, so without
        // clearing first, a null field would keep the previous entity's bound value instead of
        // becoming NULL.
        stmt.clearBindings();
 
        Long mId = entity.getMId();
        // A null id stays unbound and so NULL, which lets SQLite pick a new rowid for _id on
        // insert.
        if (mId != null) {
            stmt.bindLong(1, mId);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(2, email);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }
 
        Integer roleType = entity.getRoleType();
        // Integer fields widen to long for binding; readEntity narrows them back with getInt.
        if (roleType != null) {
            stmt.bindLong(4, roleType);
        }
 
        Long locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindLong(5, locationId);
        }
 
        String fullLocationIds = entity.getFullLocationIds();
        if (fullLocationIds != null) {
            stmt.bindString(6, fullLocationIds);
        }
 
        String fullLocationNames = entity.getFullLocationNames();
        if (fullLocationNames != null) {
            stmt.bindString(7, fullLocationNames);
        }
 
        String fullLocationShortNames = entity.getFullLocationShortNames();
        if (fullLocationShortNames != null) {
            stmt.bindString(8, fullLocationShortNames);
        }
 
        Long headFileId = entity.getHeadFileId();
        if (headFileId != null) {
            stmt.bindLong(9, headFileId);
        }
 
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(10, signature);
        }
 
        Boolean notificationClosed = entity.getNotificationClosed();
        if (notificationClosed != null) {
            // true binds 1 and false binds 0, while null leaves the column NULL, so all three
            // states survive a round trip.
            stmt.bindLong(11, notificationClosed ? 1L: 0L);
        }
 
        Boolean emailNotificationClosed = entity.getEmailNotificationClosed();
        if (emailNotificationClosed != null) {
            stmt.bindLong(12, emailNotificationClosed ? 1L: 0L);
        }
 
        Boolean photoPrivacy = entity.getPhotoPrivacy();
        if (photoPrivacy != null) {
            stmt.bindLong(13, photoPrivacy ? 1L: 0L);
        }
 
        // Long fields bind unchanged; null ones are left as NULL like every other field here.
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(14, createTime);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(15, updateTime);
        }
 
        Integer auditStatus = entity.getAuditStatus();
        if (auditStatus != null) {
            stmt.bindLong(16, auditStatus);
        }
 
        String auditDesc = entity.getAuditDesc();
        if (auditDesc != null) {
            stmt.bindString(17, auditDesc);
        }
 
        Long vipExpiresDate = entity.getVipExpiresDate();
        if (vipExpiresDate != null) {
            stmt.bindLong(18, vipExpiresDate);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(19, deleted ? 1L: 0L);
        }
 
        Boolean vip = entity.getVip();
        if (vip != null) {
            stmt.bindLong(20, vip ? 1L: 0L);
        }
 
        Boolean verified = entity.getVerified();
        if (verified != null) {
            // Index 21 is the last column, verified, whose ordinal is 20.
            stmt.bindLong(21, verified ? 1L: 0L);
        }
    }

    /**
     * Same mapping as the SQLiteStatement overload, for statements that come through greenDAO's
     * Database wrapper; any change to one overload has to be repeated in the other.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, Member entity) {
        // Cleared for the same reason as in the other overload: skipped null fields must not keep
        // values bound for a previous entity.
        stmt.clearBindings();
 
        Long mId = entity.getMId();
        if (mId != null) {
            stmt.bindLong(1, mId);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(2, email);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }
 
        Integer roleType = entity.getRoleType();
        if (roleType != null) {
            stmt.bindLong(4, roleType);
        }
 
        Long locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindLong(5, locationId);
        }
 
        String fullLocationIds = entity.getFullLocationIds();
        if (fullLocationIds != null) {
            stmt.bindString(6, fullLocationIds);
        }
 
        String fullLocationNames = entity.getFullLocationNames();
        if (fullLocationNames != null) {
            stmt.bindString(7, fullLocationNames);
        }
 
        String fullLocationShortNames = entity.getFullLocationShortNames();
        if (fullLocationShortNames != null) {
            stmt.bindString(8, fullLocationShortNames);
        }
 
        Long headFileId = entity.getHeadFileId();
        if (headFileId != null) {
            stmt.bindLong(9, headFileId);
        }
 
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(10, signature);
        }
 
        Boolean notificationClosed = entity.getNotificationClosed();
        if (notificationClosed != null) {
            stmt.bindLong(11, notificationClosed ? 1L: 0L);
        }
 
        Boolean emailNotificationClosed = entity.getEmailNotificationClosed();
        if (emailNotificationClosed != null) {
            stmt.bindLong(12, emailNotificationClosed ? 1L: 0L);
        }
 
        Boolean photoPrivacy = entity.getPhotoPrivacy();
        if (photoPrivacy != null) {
            stmt.bindLong(13, photoPrivacy ? 1L: 0L);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(14, createTime);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(15, updateTime);
        }
 
        Integer auditStatus = entity.getAuditStatus();
        if (auditStatus != null) {
            stmt.bindLong(16, auditStatus);
        }
 
        String auditDesc = entity.getAuditDesc();
        if (auditDesc != null) {
            stmt.bindString(17, auditDesc);
        }
 
        Long vipExpiresDate = entity.getVipExpiresDate();
        if (vipExpiresDate != null) {
            stmt.bindLong(18, vipExpiresDate);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(19, deleted ? 1L: 0L);
        }
 
        Boolean vip = entity.getVip();
        if (vip != null) {
            stmt.bindLong(20, vip ? 1L: 0L);
        }
 
        Boolean verified = entity.getVerified();
        if (verified != null) {
            stmt.bindLong(21, verified ? 1L: 0L);
        }
    }

    /**
     * Returns whatever mId holds, which is null for an entity not yet inserted; a null entity also
     * yields null instead of failing.
     */
    @Override
    public Long getKey(Member entity) {
        if(entity != null) {
            return entity.getMId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this reads from entity without a null check, so callers must pass a non-null
     * entity. False means no id has been assigned yet.
     */
    @Override
    public boolean hasKey(Member entity) {
        return entity.getMId() != null;
    }

    /**
     * Builds a new Member from one cursor row, reading columns offset to offset + 20, so the row
     * may follow other columns in a wider result. Each SQL NULL becomes a null field, and values
     * go to the constructor in column order.
     */
    @Override
    public Member readEntity(Cursor cursor, int offset) {
        // Boolean columns are read as getShort(...) != 0, so any nonzero stored value reads as
        // true: 1 gives true, 0 gives false, NULL gives null.
        Member entity = new Member(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // mId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // email
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickname
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // roleType
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // locationId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fullLocationIds
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fullLocationNames
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // fullLocationShortNames
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // headFileId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // signature
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // notificationClosed
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // emailNotificationClosed
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // photoPrivacy
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // createTime
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // updateTime
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // auditStatus
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // auditDesc
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // vipExpiresDate
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // deleted
            cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0, // vip
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0 // verified
        );
        return entity;
    }
     
    /**
     * Fills an existing Member from the row instead of making a new one, overwriting every field,
     * including setting fields to null where the column is NULL.
     */
    @Override
    public void readEntity(Cursor cursor, Member entity, int offset) {
        // Offsets match the constructor path above; both readEntity variants must change together
        // when a column moves.
        entity.setMId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmail(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRoleType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setLocationId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setFullLocationIds(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFullLocationNames(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFullLocationShortNames(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHeadFileId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setSignature(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setNotificationClosed(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setEmailNotificationClosed(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setPhotoPrivacy(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setCreateTime(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setUpdateTime(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setAuditStatus(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setAuditDesc(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setVipExpiresDate(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setDeleted(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setVip(cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0);
        entity.setVerified(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
     }
    
    /**
     * Receives the row id of the insert and writes it into mId, so later updates or deletes of the
     * same object target that row. Example: an insert returning rowId 42 sets mId to 42 and
     * returns 42 as the key.
     */
    @Override
    public final Long updateKeyAfterInsert(Member entity, long rowId) {
        entity.setMId(rowId);
        return rowId;
    }
    
    /**
     * Reads only the key column at offset, without building an entity; a NULL _id gives null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /**
     * Tells AbstractDao that Member objects may be changed in place, which the setter-based
     * updateKeyAfterInsert and three-argument readEntity depend on.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    

}
