/*
 * Lazily opens the message database and hands out one shared session. getInstance creates the
 * manager once. getDaoSession builds the open helper and the session on demand, and close tears
 * both down, so the next getDaoSession reopens them. Every method that touches the session or
 * helper synchronizes on the manager, so opening and closing from different threads cannot
 * interleave.
 */
package com.hikvision.park.common.third.greendao;

import android.content.Context;

/**
 * Holds the app's one connection to the message database. The connection opens on the first
 * getDaoSession and again after a close, so a holder of the manager never sees a closed session.
 */
public class GreenDaoManager {

    private static final String DB_NAME = "message.db";

    private static GreenDaoManager instance;

    private final Context context;

    private MessageDaoMaster.UpgradeOpenHelper openHelper;

    private MessageDaoSession daoSession;

    private GreenDaoManager(Context context) {
        this.context = context;
    }

    public static synchronized GreenDaoManager getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the process-wide singleton never holds on
            // to the activity or service that first asked for it.
            instance = new GreenDaoManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized MessageDaoSession getDaoSession() {
        if (daoSession == null) {
            openHelper = new MessageDaoMaster.UpgradeOpenHelper(context, DB_NAME, null);
            daoSession = new MessageDaoMaster(openHelper.getWritableDb()).newSession();
        }
        return daoSession;
    }

    public synchronized boolean isOpen() {
        return daoSession != null;
    }

    public synchronized void close() {
        if (daoSession != null) {
            // The session's cached entities are dropped before the helper closes the database
            // underneath them.
            daoSession.clear();
            daoSession = null;
        }
        if (openHelper != null) {
            openHelper.close();
            openHelper = null;
        }
    }

    public void closeConnection() {
        close();
    }
}
