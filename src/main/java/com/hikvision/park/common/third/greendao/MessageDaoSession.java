/*
 * Wires the single Message2 DAO into a greenDAO session. The constructor copies the master's
 * config for MessageDao, sets up its identity scope, builds the DAO and registers it for the
 * Message2 entity. clear later empties that scope.
 */
package com.hikvision.park.common.third.greendao;

import com.hikvision.park.common.third.greendao.entity.Message2;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * The session MessageDaoMaster opens: one MessageDao over its own copy of the master's config,
 * with the identity scope asked for.
 */
public class MessageDaoSession extends AbstractDaoSession {

    private final DaoConfig messageDaoConfig;

    private final MessageDao messageDao;

    public MessageDaoSession(Database db, IdentityScopeType type,
                             Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning gives each session its own identity scope, so two sessions opened from one
        // master never share cached entities.
        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        messageDao = new MessageDao(messageDaoConfig, this);

        registerDao(Message2.class, messageDao);
    }

    public void clear() {
        messageDaoConfig.clearIdentityScope();
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }
}
