/*
 * Holds one DAO per entity table for a single session, each built on its own copy of the master's
 * config. Callers get the DAOs from the getters. clear() empties both identity caches, so later
 * reads build fresh objects from the database.
 */
package com.ralteria.slkbapp.greenDao;

import com.ralteria.slkbapp.entitys.DownLoadEntity;
import com.ralteria.slkbapp.entitys.RecordProgressEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session of DAOs (in the shape greenDAO's generator writes).
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig downLoadEntityDaoConfig;
    private final DaoConfig recordProgressEntityDaoConfig;

    private final DownLoadEntityDao downLoadEntityDao;
    private final RecordProgressEntityDao recordProgressEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // clone() gives this session its own config, so the identity scope set up next belongs to
        // this session and not to the map shared by DaoMaster.
        downLoadEntityDaoConfig = daoConfigMap.get(DownLoadEntityDao.class).clone();
        downLoadEntityDaoConfig.initIdentityScope(type);

        recordProgressEntityDaoConfig = daoConfigMap.get(RecordProgressEntityDao.class).clone();
        recordProgressEntityDaoConfig.initIdentityScope(type);

        downLoadEntityDao = new DownLoadEntityDao(downLoadEntityDaoConfig, this);
        recordProgressEntityDao = new RecordProgressEntityDao(recordProgressEntityDaoConfig, this);

        // Registering each DAO by its entity class lets the generic insert, load and delete of
        // AbstractDaoSession find the right DAO.
        registerDao(DownLoadEntity.class, downLoadEntityDao);
        registerDao(RecordProgressEntity.class, recordProgressEntityDao);
    }

    public void clear() {
        downLoadEntityDaoConfig.clearIdentityScope();
        recordProgressEntityDaoConfig.clearIdentityScope();
    }

    public DownLoadEntityDao getDownLoadEntityDao() {
        return downLoadEntityDao;
    }

    public RecordProgressEntityDao getRecordProgressEntityDao() {
        return recordProgressEntityDao;
    }
}
