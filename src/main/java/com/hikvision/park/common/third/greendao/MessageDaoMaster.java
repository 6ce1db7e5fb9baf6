/*
 * Sets up greenDAO for the single MESSAGE table at schema version 3. The static methods create or
 * drop the table, the constructor registers MessageDao with the base master, and newSession hands
 * the collected DAO configs to a MessageDaoSession. The nested helpers open the database file: on
 * first creation the table is built, and in UpgradeOpenHelper an upgrade drops and rebuilds it.
 */
package com.hikvision.park.common.third.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class MessageDaoMaster extends org.greenrobot.greendao.AbstractDaoMaster {
    /**
     * Raising this number makes an existing database at a lower version, opened through
     * UpgradeOpenHelper, run onUpgrade, which deletes every stored message.
     */
    public static final int SCHEMA_VERSION = 3;

    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        MessageDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        MessageDao.dropTable(db, ifExists);
    }

    public MessageDaoMaster(org.greenrobot.greendao.database.Database db) {
        super(db, SCHEMA_VERSION);
        // This has to run before newSession, since daoConfigMap only holds configs for registered
        // DAO classes.
        registerDaoClass(MessageDao.class);
    }

    public MessageDaoSession newSession() {
        return new MessageDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public MessageDaoSession newSession(IdentityScopeType type) {
        return new MessageDaoSession(db, type, daoConfigMap);
    }

    public static abstract class MessageOpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
        public MessageOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because on a new database the table cannot exist yet, so no IF NOT
            // EXISTS clause is needed.
            createAllTables(db, false);
        }
    }

    /**
     * 只有在数据库升级时，才可以直接重新建表的类
     */
    public static class UpgradeOpenHelper extends MessageOpenHelper {
        public UpgradeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // The drop uses IF EXISTS so that an old file without the table still upgrades, and
            // the table that onCreate rebuilds starts empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
