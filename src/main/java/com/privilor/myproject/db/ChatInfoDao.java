/*
 * Translates ChatInfo objects to and from rows of the CHAT_INFO table for the greenDAO base class,
 * which prepares the statements and cursors and calls into this class. Each field has one fixed
 * position, shared by the Properties ordinal, the column order in createTable, the bind index
 * (ordinal plus one) and the cursor offset (offset plus ordinal). bindValues writes an entity into
 * a statement, the readEntity methods build or refill one from a row, and updateKeyAfterInsert
 * writes the new row id back. DaoSession creates one instance per session, and DaoMaster creates
 * and drops the table.
 */
package com.privilor.myproject.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.valterio.elife.bean.ChatInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps ChatInfo to the CHAT_INFO table, keyed by the local Long id. CI_ID (the server's message
 * id) is UNIQUE, so insertOrReplace of a message that arrives twice replaces the stored row.
 * The member object is not stored.
 */
public class ChatInfoDao extends AbstractDao<ChatInfo, Long> {

    public static final String TABLENAME = "CHAT_INFO";

    /**
     * Query handles for each column; the first argument is the column position, and only Id is
     * marked as the primary key, stored in "_id".
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CiId = new Property(1, Long.class, "ciId", false, "CI_ID");
        public final static Property ChatId = new Property(2, Long.class, "chatId", false, "CHAT_ID");
        public final static Property MemberId = new Property(3, Long.class, "memberId", false, "MEMBER_ID");
        public final static Property ContentType = new Property(4, Integer.class, "contentType", false, "CONTENT_TYPE");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property Extras = new Property(6, String.class, "extras", false, "EXTRAS");
        public final static Property CreateTime = new Property(7, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property Deleted = new Property(8, Boolean.class, "deleted", false, "DELETED");
        public final static Property ShowTime = new Property(9, Long.class, "showTime", false, "SHOW_TIME");
    }


    public ChatInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left as it is; with false the statement fails
        // if CHAT_INFO is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" declared INTEGER PRIMARY KEY is the SQLite row id, so a NULL inserted there gets a
        // new value. SQLite treats NULLs as distinct under UNIQUE, so any number of rows may leave
        // CI_ID NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CI_ID\" INTEGER UNIQUE ," + // 1: ciId
                "\"CHAT_ID\" INTEGER," + // 2: chatId
                "\"MEMBER_ID\" INTEGER," + // 3: memberId
                "\"CONTENT_TYPE\" INTEGER," + // 4: contentType
                "\"CONTENT\" TEXT," + // 5: content
                "\"EXTRAS\" TEXT," + // 6: extras
                "\"CREATE_TIME\" INTEGER," + // 7: createTime
                "\"DELETED\" INTEGER," + // 8: deleted
                "\"SHOW_TIME\" INTEGER);"); // 9: showTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there throws; the rows are lost either
        // way.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Serves the SQLiteStatement path and must bind the same columns at the same indices as the
     * DatabaseStatement overload below.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, ChatInfo entity) {
        // Statements are reused, so clearing first resets every parameter to NULL; without it a
        // field that is null now would keep the value bound for the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Skipping a null id leaves parameter 1 NULL, so an insert lets SQLite choose the row id,
        // which updateKeyAfterInsert then stores on the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long ciId = entity.getCiId();
        if (ciId != null) {
            stmt.bindLong(2, ciId);
        }
 
        Long chatId = entity.getChatId();
        if (chatId != null) {
            stmt.bindLong(3, chatId);
        }
 
        Long memberId = entity.getMemberId();
        if (memberId != null) {
            stmt.bindLong(4, memberId);
        }
 
        Integer contentType = entity.getContentType();
        if (contentType != null) {
            // The Integer is widened to long for binding, and readEntity narrows it back with
            // getInt.
            stmt.bindLong(5, contentType);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
 
        String extras = entity.getExtras();
        if (extras != null) {
            stmt.bindString(7, extras);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(8, createTime);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            // Booleans are stored as 1 or 0 because SQLite has no boolean type; a null Boolean
            // stays NULL, so all three states survive the round trip.
            stmt.bindLong(9, deleted ? 1L: 0L);
        }
 
        Long showTime = entity.getShowTime();
        if (showTime != null) {
            stmt.bindLong(10, showTime);
        }
    }

    /**
     * Same bindings for greenDAO's database-neutral statement wrapper; a column change must be
     * made in both overloads.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, ChatInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long ciId = entity.getCiId();
        if (ciId != null) {
            stmt.bindLong(2, ciId);
        }
 
        Long chatId = entity.getChatId();
        if (chatId != null) {
            stmt.bindLong(3, chatId);
        }
 
        Long memberId = entity.getMemberId();
        if (memberId != null) {
            stmt.bindLong(4, memberId);
        }
 
        Integer contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindLong(5, contentType);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
 
        String extras = entity.getExtras();
        if (extras != null) {
            stmt.bindString(7, extras);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(8, createTime);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(9, deleted ? 1L: 0L);
        }
 
        Long showTime = entity.getShowTime();
        if (showTime != null) {
            stmt.bindLong(10, showTime);
        }
    }

    /**
     * Returns null for a null entity and also for one not yet inserted, whose id is still null.
     */
    @Override
    public Long getKey(ChatInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Expects a non-null entity; false means it has no row id yet.
     */
    @Override
    public boolean hasKey(ChatInfo entity) {
        return entity.getId() != null;
    }

    /**
     * Builds a new ChatInfo reading column offset plus ordinal, so these columns can follow others
     * in a joined row. Each value is tested with isNull first, because the primitive getters would
     * turn NULL into 0. For deleted, any non-zero value reads as true, so a stored 1 comes back
     * true and 0 false.
     */
    @Override
    public ChatInfo readEntity(Cursor cursor, int offset) {
        ChatInfo entity = new ChatInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // ciId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // chatId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // memberId
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // contentType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // extras
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // createTime
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // deleted
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // showTime
        );
        return entity;
    }

    /**
     * Refills an existing object in place from the same layout, overwriting every field, including
     * setting null where a column is NULL.
     */
    @Override
    public void readEntity(Cursor cursor, ChatInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCiId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setChatId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMemberId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setContentType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setExtras(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreateTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setDeleted(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setShowTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
     }

    /**
     * rowId is the value SQLite gave "_id"; for example, the first insert into an empty table with
     * a null id returns 1, which is set on the entity and returned as the key.
     */
    @Override
    public final Long updateKeyAfterInsert(ChatInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Reads only the key column so the base class can look for an already loaded object in its
     * identity scope before building a new one.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * True because every column has a setter, which updateKeyAfterInsert and the in-place
     * readEntity rely on.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
