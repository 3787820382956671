/*
 * Builds one greenDAO session over a Database that owns a DAO for each of five entity types:
 * ImCustomer, JiGuang, Upfile, User and Video. The constructor copies each shared DaoConfig and
 * gives the copy an identity scope of the requested type. It then builds the DAO on that copy and
 * registers it under its entity class, so the generic session methods can find it. clear() empties
 * those per-session caches, and the getters return the same DAO instances for the session's
 * lifetime.
 */
package com.elrirel.citiproject.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig imCustomerDaoConfig;
    private final DaoConfig jiGuangDaoConfig;
    private final DaoConfig upfileDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig videoDaoConfig;

    private final ImCustomerDao imCustomerDao;
    private final JiGuangDao jiGuangDao;
    private final UpfileDao upfileDao;
    private final UserDao userDao;
    private final VideoDao videoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope private to this session, so two sessions built from the
        // same map never share cached entities. The map must hold an entry for each of the five
        // DAO classes, or get returns null and clone throws.
        imCustomerDaoConfig = daoConfigMap.get(ImCustomerDao.class).clone();
        imCustomerDaoConfig.initIdentityScope(type);

        jiGuangDaoConfig = daoConfigMap.get(JiGuangDao.class).clone();
        jiGuangDaoConfig.initIdentityScope(type);

        upfileDaoConfig = daoConfigMap.get(UpfileDao.class).clone();
        upfileDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        videoDaoConfig = daoConfigMap.get(VideoDao.class).clone();
        videoDaoConfig.initIdentityScope(type);

        // The configs must be cloned and scoped before this point, because each DAO takes its
        // table information and entity cache from the config it is given.
        imCustomerDao = new ImCustomerDao(imCustomerDaoConfig, this);
        jiGuangDao = new JiGuangDao(jiGuangDaoConfig, this);
        upfileDao = new UpfileDao(upfileDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        videoDao = new VideoDao(videoDaoConfig, this);

        // Registration maps each entity class to its DAO, so inherited session calls such as
        // insert or load on an entity object reach the matching DAO.
        registerDao(ImCustomer.class, imCustomerDao);
        registerDao(JiGuang.class, jiGuangDao);
        registerDao(Upfile.class, upfileDao);
        registerDao(User.class, userDao);
        registerDao(Video.class, videoDao);
    }
    
    /**
     * Drops cached entities from every scope, so later loads read rows from the database again
     * instead of returning the earlier instances.
     */
    public void clear() {
        imCustomerDaoConfig.clearIdentityScope();
        jiGuangDaoConfig.clearIdentityScope();
        upfileDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
        videoDaoConfig.clearIdentityScope();
    }

    public ImCustomerDao getImCustomerDao() {
        return imCustomerDao;
    }

    public JiGuangDao getJiGuangDao() {
        return jiGuangDao;
    }

    public UpfileDao getUpfileDao() {
        return upfileDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public VideoDao getVideoDao() {
        return videoDao;
    }

}
