package com.elrirel.citiproject.jiguang;

import static org.junit.Assert.assertEquals;

import com.elrirel.citiproject.MyApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CPJiGuangPushUtilTest {

    @Test
    public void countersAreReadFromTheAppPreferencesAndOneIsZeroed() throws Exception {
        MyApplication.getInstance().getSharedPreferences().edit()
                .putInt("zhaohui", 3).putInt("huizhi", 2).commit();

        JSONObject all = CPJiGuangPushUtil.getAllMessage();
        assertEquals(3, all.getInt("zhaohui"));
        assertEquals(0, all.getInt("daijiaofei"));
        assertEquals(2, all.getInt("huizhi"));

        CPJiGuangPushUtil.deleteSigleMessage(new JSONObject("{\"type\":\"zhaohui\"}"));
        all = CPJiGuangPushUtil.getAllMessage();
        assertEquals(0, all.getInt("zhaohui"));
        assertEquals(2, all.getInt("huizhi"));

        CPJiGuangPushUtil.deleteSigleMessage(new JSONObject("{\"type\":\"other\"}"));
        assertEquals(2, CPJiGuangPushUtil.getAllMessage().getInt("huizhi"));
    }
}
