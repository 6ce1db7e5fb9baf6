/*
 * Maps Message2 objects to rows of the MESSAGE SQLite table for greenDAO's AbstractDao, keyed by
 * the Long id column. createTable and dropTable manage the table. bindValues writes an entity's
 * nine fields into a prepared statement by position. readEntity and readKey read them back from a
 * cursor, and updateKeyAfterInsert copies the generated row id into the entity. Column position,
 * Properties ordinal, bind index minus one and cursor offset all follow one order, id through
 * userId, so a new column has to be added at the same place in each of them.
 */
package com.hikvision.park.common.third.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.hikvision.park.common.third.greendao.entity.Message2;

import org.greenrobot.greendao.Property;

public class MessageDao extends org.greenrobot.greendao.AbstractDao<Message2, Long> {

    public static final String TABLENAME = "MESSAGE";

    /**
     * Property metadata used for building queries. The first number is the column's position, the
     * Java type and field name describe the entity side, true marks id as the primary key, and the
     * last string is the SQL column name.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property msgType = new Property(1, Integer.class, "msgType", false, "MSG_TYPE");
        public final static Property msgId = new Property(2, Long.class, "msgId", false, "MSG_ID");
        public final static Property msgTime = new Property(3, String.class, "msgTime", false, "MSG_TIME");
        public final static Property msgData = new Property(4, String.class, "msgData", false, "MSG_DATA");
        public final static Property msgState = new Property(5, Integer.class, "msgState", false, "MSG_STATE");
        public final static Property title = new Property(6, String.class, "title", false, "TITLE");
        public final static Property content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property userId = new Property(8, Long.class, "userId", false, "USER_ID");
    }

    public MessageDao(org.greenrobot.greendao.internal.DaoConfig config, MessageDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // Passing true gives CREATE TABLE IF NOT EXISTS, so calling this on a database that
        // already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With _id AUTOINCREMENT, SQLite picks the key when an insert leaves it unbound. MSG_ID is
        // UNIQUE, so inserting a second row with the same non-null msgId breaks the constraint,
        // while rows whose msgId is NULL do not clash with each other.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_TYPE\" INTEGER," + // 1: msgType
                "\"MSG_ID\" INTEGER UNIQUE ," + // 2: msgId
                "\"MSG_TIME\" TEXT," + // 3: msgTime
                "\"MSG_DATA\" TEXT," + // 4: msgData
                "\"MSG_STATE\" INTEGER," + // 5: msgState
                "\"TITLE\" TEXT," + // 6: title
                "\"CONTENT\" TEXT," + // 7: content
                "\"USER_ID\" INTEGER);"); // 8: userId

    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared insert or update statement from the entity, with each parameter index equal
     * to the Properties ordinal plus one; for example msgId (ordinal 2) goes to index 3.
     * clearBindings first resets every parameter to NULL, so a null field leaves its column NULL
     * rather than keeping the previous entity's value.
     */
    protected final void bindValues(SQLiteStatement stmt, Message2 entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindLong(2, msgType);
        }

        Long msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindLong(3, msgId);
        }

        String msgTime = entity.getMsgTime();
        if (msgTime != null) {
            stmt.bindString(4, msgTime);
        }

        String msgData = entity.getMsgData();
        if (msgData != null) {
            stmt.bindString(5, msgData);
        }

        Integer msgState = entity.getMsgState();
        if (msgState != null) {
            stmt.bindLong(6, msgState);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(9, userId);
        }
    }

    /**
     * Does the same binding as the SQLiteStatement overload, but through greenDAO's
     * DatabaseStatement. Both overloads must list the same fields at the same indices.
     */
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, Message2 entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindLong(2, msgType);
        }

        Long msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindLong(3, msgId);
        }

        String msgTime = entity.getMsgTime();
        if (msgTime != null) {
            stmt.bindString(4, msgTime);
        }

        String msgData = entity.getMsgData();
        if (msgData != null) {
            stmt.bindString(5, msgData);
        }

        Integer msgState = entity.getMsgState();
        if (msgState != null) {
            stmt.bindLong(6, msgState);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(9, userId);
        }
    }

    /**
     * The key sits at column offset+0, and a NULL there gives null rather than a number.
     */
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from the row that starts at column offset, passing the nine columns to
     * the constructor in its parameter order. Each NULL column becomes a null field, so a missing
     * value stays distinct from 0.
     */
    public Message2 readEntity(Cursor cursor, int offset) {
        Message2 entity = new Message2( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // msgType
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // msgId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // msgTime
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // msgData
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // msgState
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // title
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // content
                cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // userId
        );
        return entity;
    }

    /**
     * Overwrites all nine fields of an existing entity from the row, and sets a field to null
     * wherever its column is NULL.
     */
    public void readEntity(Cursor cursor, Message2 entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setMsgId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMsgTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMsgData(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMsgState(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUserId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
    }

    /**
     * After an insert, stores SQLite's new row id as the entity's id, so a later hasKey returns
     * true and updates target that row.
     */
    protected final Long updateKeyAfterInsert(Message2 entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * A null entity gives a null key instead of an error.
     */
    public Long getKey(Message2 entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this needs a non-null entity. It is true only once id is set, either by the
     * caller or by updateKeyAfterInsert.
     */
    public boolean hasKey(Message2 entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets the base class run update statements on this table.
     */
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
