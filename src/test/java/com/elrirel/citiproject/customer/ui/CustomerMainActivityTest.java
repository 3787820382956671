/*
 * Drives the customer list screen under Robolectric. Each test builds a fresh database with five
 * customers, four saved under the current user code and one under another, then opens the screen
 * through PageHost. The names() helper renders every adapter row as a string, so one assertion
 * checks the order, the section titles and the marks together. The tests cover the three filter
 * buttons, the search box with its no-data view, and the side bar's jump to a letter. tearDown
 * stops the host after every test.
 */
package com.elrirel.citiproject.customer.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrirel.citiproject.MyApplication;
import com.elrirel.citiproject.PageHost;
import com.elrirel.citiproject.R;
import com.elrirel.citiproject.db.Customer;
import com.elrirel.citiproject.db.DBHelper;
import com.elrirel.citiproject.db.SQLFunction;
import com.elrirel.citiproject.utils.CPClientUtil;
import com.elrirel.citiproject.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomerMainActivityTest {
    private CustomerMainActivity screen;
    private ListView list;

    @Before
    public void setUp() {
        // one Application per run on a device; here each test has its own, and its own Customer.db
        CPClientUtil.helper = new DBHelper(MyApplication.getInstance());
        // The user code is set before anything is saved or shown. Every expected list holds only
        // the four "U1" customers, so C5, saved under "U2", never appears on this screen.
        Constants.USER_CODE = "U1";
        save("C1", "张三", "ZHANGSAN", "1", "U1");
        save("C2", "安琪", "ANQI", "0", "U1");
        save("C3", "白云", "BAIYUN", "1", "U1");
        save("C4", "赵六", "ZHAOLIU", "0", "U1");
        save("C5", "李四", "LISI", "1", "U2");
        // The screen is shown only after all rows are saved, so it has them when it first loads.
        // The intent carries a transfData JSON string whose fromPage is "home".
        screen = PageHost.show(CustomerMainActivity.class, new Intent("com.intent.start.test.Customeractivity")
                .putExtra("transfData", "{\"fromPage\":\"home\"}"));
        list = screen.findViewById(R.id.customer_main_listview);
    }

    @After
    public void tearDown() {
        PageHost.stop();
    }

    /**
     * Fills only these five Customer fields and writes the row through SQLFunction into the
     * helper's writable database.
     */
    private static void save(String no, String name, String pinyin, String flag, String operator) {
        Customer customer = new Customer();
        customer.setCustomerNo(no);
        customer.setName(name);
        customer.setNamePinYin(pinyin);
        customer.setCustomeFlag(flag);
        customer.setOperator(operator);
        new SQLFunction().save(CPClientUtil.helper.getWritableDatabase(), customer);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // A null convertView makes the adapter inflate a new row for each position, whatever
            // the ListView itself has laid out.
            View row = list.getAdapter().getView(i, null, list);
            String title = ((TextView) row.findViewById(R.id.adapter_title)).getText().toString();
            boolean mark = row.findViewById(R.id.adapter_mark).getVisibility() == View.VISIBLE;
            // A row is encoded as "title:" only when its section title is visible, then the name,
            // then "*" when the mark is visible. For example, the first A customer with flag "0"
            // becomes "A:" plus the name plus "*".
            names.add((row.findViewById(R.id.adapter_title).getVisibility() == View.VISIBLE ? title + ":" : "")
                    + ((TextView) row.findViewById(R.id.adapter_name)).getText() + (mark ? "*" : ""));
        }
        return names;
    }

    @Test
    public void theFiltersShowTheUsersCustomersByFlag() {
        // With no filter, the four customers sort by pinyin (ANQI, BAIYUN, ZHANGSAN, ZHAOLIU).
        // Only the first row of each letter shows its title, and the two flag "0" customers carry
        // the mark.
        assertEquals(Arrays.asList("A:安琪*", "B:白云", "Z:张三", "赵六*"), names());
        screen.findViewById(R.id.customer_main_precustomer).performClick();
        // precustomer keeps the flag "1" customers and insurecustomer keeps the flag "0" ones.
        // Once the filter drops ZHANGSAN, ZHAOLIU is the first Z row and gains the "Z:" title.
        assertEquals(Arrays.asList("B:白云", "Z:张三"), names());
        screen.findViewById(R.id.customer_main_insurecustomer).performClick();
        assertEquals(Arrays.asList("A:安琪*", "Z:赵六*"), names());
        screen.findViewById(R.id.customer_main_allcustomer).performClick();
        assertEquals(4, list.getCount());
    }

    @Test
    public void theSearchFindsNamesAndSaysWhenThereIsNone() {
        EditText search = screen.findViewById(R.id.customer_main_searchedit);
        screen.findViewById(R.id.customer_main_precustomer).performClick();
        // Although the flag "1" filter was chosen just before, searching finds a flag "0"
        // customer, so the search runs over all of the user's customers, not only the filtered
        // ones.
        search.setText("安");
        assertEquals(Arrays.asList("A:安琪*"), names());
        // A search that matches nothing hides the list and shows the no-data view. The next search
        // that matches reverses both.
        search.setText("钱");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.customer_no_data).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        search.setText("三");
        assertEquals(View.GONE, screen.findViewById(R.id.customer_no_data).getVisibility());
        assertEquals(Arrays.asList("Z:张三"), names());
    }

    @Test
    public void aFilterAfterASearchWithNoneShowsItsCustomers() {
        ((EditText) screen.findViewById(R.id.customer_main_searchedit)).setText("钱");
        // A filter click after a search with no match replaces that result: the list returns with
        // the filter's customers and the no-data view goes away.
        screen.findViewById(R.id.customer_main_precustomer).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.customer_no_data).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(Arrays.asList("B:白云", "Z:张三"), names());
    }

    @Test
    public void theSideBarJumpsToTheLettersFirstCustomer() {
        SideBar bar = screen.findViewById(R.id.customer_main_sidebar);
        // Touches the middle of slot 25 of SideBar.abc, at y = height × (25 + 0.5) / abc.length.
        // The expected position 2 is the first Z row of the default list.
        float z = bar.getHeight() * 25.5f / SideBar.abc.length;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, z, 0));
        assertEquals(2, list.getSelectedItemPosition());
        float b = bar.getHeight() * 1.5f / SideBar.abc.length;
        // A MOVE to the middle of slot 1 also moves the selection, here to position 1, the only B
        // row.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, b, 0));
        assertEquals(1, list.getSelectedItemPosition());
    }
}
