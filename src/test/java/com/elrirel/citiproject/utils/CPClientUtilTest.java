/*
 * Calls CPClientUtil's customer actions through the page bridge and checks three things: the
 * JavaScript replies, the Customer table and the stored User rows. Each test starts the host and
 * logs in, then gives CPClientUtil.helper a new DBHelper on this test's application, so no rows
 * carry over from earlier tests. call passes one JSON string as the only argument and returns the
 * scripts the page received within 300 ms; replies take the form javascript:success([json,
 * action]) or javascript:error([json, action]). The sync tests fill app.backend.customers first
 * and then poll until the sync's success reply is the last script evaluated.
 */
package com.elrirel.citiproject.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import com.elrirel.citiproject.LaunchActivity;
import com.elrirel.citiproject.MyApplication;
import com.elrirel.citiproject.PageHost;
import com.elrirel.citiproject.R;
import com.elrirel.citiproject.customer.ui.CustomerMainActivity;
import com.elrirel.citiproject.db.DBHelper;
import com.elrirel.citiproject.db.User;
import com.elrirel.citiproject.db.UserDao;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;


/** The customer jobs the page calls: save, delete, user, sync, pick on the list screen. */
@RunWith(RobolectricTestRunner.class)
public class CPClientUtilTest {
    /**
     * The rule supplies app.backend, whose customers list feeds the sync.
     */
    @Rule
    public final PageHost.App app = new PageHost.App();
    /**
     * Equals ok("isSynchroData"), the reply a finished sync leaves as the last evaluated script.
     */
    private static final String SYNC_DONE = "javascript:success([\"{}\",\"isSynchroData\"])";
    private LaunchActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = PageHost.start();
        PageHost.login();
        // one Application per run on a device; here each test has its own, and its own Customer.db
        CPClientUtil.helper = new DBHelper(MyApplication.getInstance());
    }

    private List<String> call(String action, String json) {
        // JSONObject.quote turns the JSON into a string literal, so {"a":1} is passed as
        // ["{\"a\":1}"].
        return PageHost.call(LaunchActivity.webView, action, "[" + JSONObject.quote(json) + "]", 300);
    }

    private static String ok(String action) {
        // For example, ok("updateUserInfo") gives javascript:success(["{}","updateUserInfo"]).
        return "javascript:success([\"{}\",\"" + action + "\"])";
    }

    private static String customer(String no, String name, String pinyin, String operator) {
        // Values are concatenated without escaping, so none may contain a double quote.
        return "{\"CustomerNo\":\"" + no + "\",\"Name\":\"" + name + "\",\"NamePinYin\":\"" + pinyin + "\",\"Operator\":\"" + operator + "\"}";
    }

    private static List<String> stored() {
        List<String> rows = new ArrayList<>();
        // Ordered by CustomerNo, so lists compare in a fixed order; each entry is "number name".
        try (Cursor c = CPClientUtil.helper.getReadableDatabase().rawQuery("SELECT CustomerNo, Name FROM Customer ORDER BY CustomerNo", null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + " " + c.getString(1));
            }
        }
        return rows;
    }

    private static User user(String code) {
        // Clearing the session drops cached entities, so the query sees what the code under test
        // wrote.
        MyApplication.getInstance().getDaoSession().clear();
        return MyApplication.getInstance().getDaoSession().getUserDao().queryBuilder()
                .where(UserDao.Properties.UserCode.eq(code)).unique();
    }

    /** The user as updateUserInfo stores it, without the sync it starts. */
    private static void logIn(String code) throws Exception {
        CPClientUtil.updateUser(LaunchActivity.webView, "updateUserInfo", new JSONObject("{\"UserCode\":\"" + code + "\"}"));
    }

    private boolean syncEnds() {
        // Polls for up to 5 s.
        return PageHost.waitFor(() -> SYNC_DONE.equals(shadowOf(LaunchActivity.webView).getLastEvaluatedJavascript()), 5000);
    }

    @Test
    public void updateUserInfoStoresTheUserAndSyncsTheirCustomers() {
        // C2 belongs to operator U2, and the sync must not store it for U1.
        app.backend.customers.add("[" + customer("C1", "张三", "ZHANGSAN", "U1") + "," + customer("C2", "李四", "LISI", "U2") + "]");

        assertEquals(ok("updateUserInfo"), call("updateUserInfo", "{\"UserCode\":\"U1\",\"UserName\":\"王经理\"}").get(0));
        assertEquals("王经理", user("U1").getUserName());
        assertEquals("U1", MyApplication.getInstance().getSharedPreferences().getString("usercode", null));
        // The user code is copied to preferences, Constants.USER_CODE and LaunchActivity.userCode.
        assertEquals("U1", Constants.USER_CODE);
        assertEquals("U1", LaunchActivity.userCode);
        assertTrue(syncEnds());
        assertEquals(Collections.singletonList("C1 张三"), stored());
    }

    @Test
    public void updateUserInfoWithoutUserCodeIsAnError() {
        // Without UserCode the reply is an error with an empty array, and no user row is written.
        assertEquals(Collections.singletonList("javascript:error([\"[]\",\"updateUserInfo\"])"),
                call("updateUserInfo", "{\"UserName\":\"王经理\"}"));
        assertEquals(0, MyApplication.getInstance().getDaoSession().getUserDao().count());
    }

    @Test
    public void isSynchroDataFetchesPageByPageAndKeepsTheServersTime() throws Exception {
        logIn("U1");
        // With one customer per page, the two customers arrive in two pages.
        app.backend.customers.pageSize = 1;
        app.backend.customers.add("[" + customer("C1", "张三", "ZHANGSAN", "U1") + "," + customer("C2", "李四", "LISI", "U1") + "]");

        call("isSynchroData", "{}");
        assertTrue(syncEnds());
        assertEquals(Arrays.asList("C1 张三", "C2 李四"), stored());
        // The user keeps the time the backend held for the second, last page as the sync time.
        assertEquals(app.backend.customers.held.get(1).time, user("U1").getSynCusTime());
    }

    @Test
    public void saveCustomerInfoStoresOneRowPerCustomerAndTheListShowsIt() throws Exception {
        logIn("U1");
        // CustomInfo is itself a quoted JSON string inside the argument.
        String save = "{\"CustomInfo\":" + JSONObject.quote(customer("C9", "王五", "WANGWU", "U1")) + "}";
        assertEquals(Collections.singletonList(ok("saveCustomerInfo")), call("saveCustomerInfo", save));
        // Saving C9 again under a new name replaces the row instead of adding one.
        call("saveCustomerInfo", save.replace("王五", "王小五"));
        assertEquals(Collections.singletonList("C9 王小五"), stored());
        // A null CustomInfo gives an error reply.
        assertEquals(Collections.singletonList("javascript:error([\"[]\",\"saveCustomerInfo\"])"), call("saveCustomerInfo", "{\"CustomInfo\":null}"));

        // transfData is a string holding JSON; startContact opens the customer list, which must
        // show the saved name.
        call("startContact", "{\"transfData\":\"{\\\"fromPage\\\":\\\"home\\\"}\"}");
        Activity screen = PageHost.startNext(activity);
        assertTrue(PageHost.texts(screen).contains("王小五"));
    }

    @Test
    public void startContactWithAnArgumentThatIsNotJsonStillOpensTheList() throws Exception {
        logIn("U1");
        call("saveCustomerInfo", "{\"CustomInfo\":" + JSONObject.quote(customer("C9", "王五", "WANGWU", "U1")) + "}");

        // A plain non-JSON argument must still open the list.
        call("startContact", "client");
        Activity screen = PageHost.startNext(activity);
        assertTrue(PageHost.texts(screen).contains("王五"));
    }

    @Test
    public void deleteCustomerInfoRemovesTheCustomer() throws Exception {
        logIn("U1");
        call("saveCustomerInfo", "{\"CustomInfo\":" + JSONObject.quote(customer("C9", "王五", "WANGWU", "U1")) + "}");
        // The delete action takes the number under the lowercase key customerNo.
        assertEquals(Collections.singletonList(ok("deleteCustomerInfo")), call("deleteCustomerInfo", "{\"customerNo\":\"C9\"}"));
        assertEquals(Collections.emptyList(), stored());
    }

    @Test
    public void pickingACustomerOnTheListTellsThePageUnderStartContact() throws Exception {
        logIn("U1");
        call("saveCustomerInfo", "{\"CustomInfo\":" + JSONObject.quote(customer("C9", "王五", "WANGWU", "U1")) + "}");

        call("startContact", "{\"transfData\":\"{\\\"fromPage\\\":\\\"client\\\"}\"}");
        Intent started = shadowOf(activity).peekNextStartedActivity();
        // The list is started by this custom action rather than by class name.
        assertEquals("com.intent.start.test.Customeractivity", started.getAction());
        CustomerMainActivity screen = (CustomerMainActivity) PageHost.startNext(activity);
        ListView list = screen.findViewById(R.id.customer_main_listview);
        // Tapping the first row finishes the list with a result.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertTrue(screen.isFinishing());

        // Hands the list's result back to the launcher as Android would, which makes it answer
        // startContact.
        shadowOf(activity).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // The reply echoes transfData as an object, not a string, and adds operator, customFlag
        // and the picked customerNo.
        assertEquals("javascript:success([\"{\\\"transfData\\\":{\\\"fromPage\\\":\\\"client\\\"},\\\"operator\\\":\\\"9\\\","
                        + "\\\"customFlag\\\":\\\"1\\\",\\\"customerNo\\\":\\\"C9\\\"}\",\"startContact\"])",
                shadowOf(LaunchActivity.webView).getLastEvaluatedJavascript());
    }
}
