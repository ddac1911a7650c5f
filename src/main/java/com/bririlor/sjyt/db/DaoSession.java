/*
 * Builds the session's single DAO: the constructor copies the TabFunEntityDao config from the
 * shared map, sets up an identity scope of the requested type on the copy, and registers the new
 * DAO under TabFunEntity.class so the session's generic entity methods can find it.
 */
package com.bririlor.sjyt.db;

import com.bririlor.sjyt.Entity.TabFunEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds the DAOs of one session; all sessions of a DaoMaster share its database connection.
 */
public class DaoSession extends AbstractDaoSession {

    private final TabFunEntityDao tabFunEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope on this session's own config rather than on the shared
        // map entry.
        DaoConfig tabFunEntityDaoConfig = daoConfigMap.get(TabFunEntityDao.class).clone();
        tabFunEntityDaoConfig.initIdentityScope(type);

        tabFunEntityDao = new TabFunEntityDao(tabFunEntityDaoConfig, this);

        registerDao(TabFunEntity.class, tabFunEntityDao);
    }

    public TabFunEntityDao getTabFunEntityDao() {
        return tabFunEntityDao;
    }

}
