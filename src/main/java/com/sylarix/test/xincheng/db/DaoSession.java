/*
 * Builds the three DAOs for Customer, User and Upfile on one SQLiteDatabase and hands them out
 * through getters. Each DAO gets its own copy of its config from daoConfigMap with an identity
 * scope of the requested type, and each entity class is registered with its DAO so the base
 * session can route entity calls.
 */
package com.sylarix.test.xincheng.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig customerDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig upfileDaoConfig;

    private final CustomerDao customerDao;
    private final UserDao userDao;
    private final UpfileDao upfileDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope off the shared config in the map; the map
        // must hold an entry for each DAO class, or get returns null and clone throws.
        customerDaoConfig = daoConfigMap.get(CustomerDao.class).clone();
        customerDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        upfileDaoConfig = daoConfigMap.get(UpfileDao.class).clone();
        upfileDaoConfig.initIdentityScope(type);

        customerDao = new CustomerDao(customerDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        upfileDao = new UpfileDao(upfileDaoConfig, this);

        registerDao(Customer.class, customerDao);
        registerDao(User.class, userDao);
        registerDao(Upfile.class, upfileDao);
    }
    
    public void clear() {
        customerDaoConfig.getIdentityScope().clear();
        userDaoConfig.getIdentityScope().clear();
        upfileDaoConfig.getIdentityScope().clear();
    }

    public CustomerDao getCustomerDao() {
        return customerDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public UpfileDao getUpfileDao() {
        return upfileDao;
    }

}
