package com.elrirel.citiproject.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrirel.citiproject.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {

    @Test
    public void theAppSessionStoresAUserAndFindsItByUserCode() {
        UserDao userDao = MyApplication.getInstance().getDaoSession().getUserDao();
        User user = new User();
        user.setUserCode("U001");
        user.setUserName("张三");
        user.setSynCusTime("2026-12-01 10:00:00");
        Long id = userDao.insert(user);
        User other = new User();
        other.setUserCode("U002");
        userDao.insert(other);

        List<User> found = userDao.queryBuilder().where(UserDao.Properties.UserCode.eq("U001")).list();
        assertEquals(1, found.size());
        assertEquals(id, found.get(0).getId());
        assertEquals("张三", found.get(0).getUserName());

        found.get(0).setSynCusTime("2026-12-02 10:00:00");
        userDao.update(found.get(0));
        MyApplication.getInstance().getDaoSession().clear();
        User reread = userDao.queryBuilder().where(UserDao.Properties.UserCode.eq("U001")).unique();
        assertEquals("2026-12-02 10:00:00", reread.getSynCusTime());
        assertTrue(userDao.queryBuilder().where(UserDao.Properties.UserCode.eq("U003")).list().isEmpty());
    }
}
