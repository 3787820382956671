/*
 * Checks how location requests from the web page come back to it as JSON, with GPS and the
 * geocoder driven through Robolectric shadows. setUp enables GPS and makes the geocoder return one
 * fixed address. setFix supplies a last-known GPS fix, and answer requires exactly one success
 * script and parses its payload. The preference keys "loc" and "loc_new" hold a cached position: a
 * fresh fix writes it, and getPosition replays it when present. A nested EventBus subscriber
 * records what isShowPosition posts.
 */
package com.elrirel.citiproject.maplocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import com.elrirel.citiproject.LaunchActivity;
import com.elrirel.citiproject.MyApplication;
import com.elrirel.citiproject.PageHost;
import com.elrirel.citiproject.bean.CPTransmitMessageBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import standin.location.DeviceLocation;

@RunWith(RobolectricTestRunner.class)
public class CPMapUtilTest {
    @Rule
    public final PageHost.App app = new PageHost.App();
    private LocationManager manager;

    @Before
    public void setUp() throws Exception {
        PageHost.start();
        MyApplication app = MyApplication.getInstance();
        manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled here but no fix is set. Tests that skip setFix therefore exercise the
        // case with no location.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Address address = new Address(Locale.CHINA);
        address.setCountryName("中国");
        address.setAdminArea("北京市");
        address.setLocality("北京市");
        address.setSubLocality("海淀区");
        address.setThoroughfare("中关村大街");
        address.setFeatureName("中关村");
        // The geocoder that DeviceLocation.geocoder gives for this application answers every
        // reverse lookup with this one address.
        shadowOf(DeviceLocation.geocoder(app)).setFromLocation(Collections.singletonList(address));
    }

    private void setFix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.98);
        fix.setLongitude(116.31);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private JSONObject answer(List<String> scripts, String action) throws Exception {
        // Exactly one script must have been evaluated. The failure message lists all of them when
        // the count is wrong.
        assertEquals(scripts.toString(), 1, scripts.size());
        String script = scripts.get(0);
        JSONArray args = new JSONArray(script.substring("javascript:success(".length(), script.length() - 1));
        assertEquals(action, args.getString(1));
        return new JSONObject(args.getString(0));
    }

    @Test
    public void thePositionReachesThePageThroughBaiduAndThroughAMap() throws Exception {
        setFix();
        // getPosition answers with provider "baidu". Its address joins all six address parts with
        // "-". Its description keeps four of them, leaving out the district and one of the two
        // equal city values.
        JSONObject baidu = answer(PageHost.call(LaunchActivity.webView, "getPosition", "[]", 500), "getPosition");
        assertEquals(39.98, baidu.getDouble("latitude"), 1e-9);
        assertEquals(116.31, baidu.getDouble("longitude"), 1e-9);
        assertEquals("baidu", baidu.getString("provider"));
        assertEquals("中国-北京市-北京市-海淀区-中关村大街-中关村", baidu.getString("address"));
        assertEquals("中国-北京市-中关村大街-中关村", baidu.getString("description"));
        // A successful fix is cached under "loc" as latitude*longitude*description.
        assertEquals("39.98*116.31*中国-北京市-中关村大街-中关村",
                MyApplication.getInstance().getSharedPreferences().getString("loc", ""));

        // The cache is removed so the mapPositioning answer below comes from the fix, not from a
        // replayed value.
        MyApplication.getInstance().getSharedPreferences().edit().remove("loc").commit();
        JSONObject gaode = answer(PageHost.call(LaunchActivity.webView, "mapPositioning",
                "[\"{\\\"InitTag\\\":\\\"gaode\\\"}\"]", 500), "mapPositioning");
        assertEquals("gaode", gaode.getString("provider"));
        assertEquals("中国-北京市-北京市-海淀区-中关村大街-中关村", gaode.getString("address"));
    }

    @Test
    public void theCachedPositionIsReplayedFirstAndNoFixGivesNothing() throws Exception {
        // With no fix and no cached value, getPosition evaluates no script at all.
        assertTrue(PageHost.call(LaunchActivity.webView, "getPosition", "[]", 300).isEmpty());

        // Both cache keys are set before the fix. The answer then carries the cached latitude
        // 31.2, the "loc" description and the "loc_new" address, not the fix at 39.98.
        MyApplication.getInstance().getSharedPreferences().edit()
                .putString("loc", "31.2*121.4*中国-上海市-南京路-外滩").putString("loc_new", "中国-上海市-上海市-黄浦区-南京路-外滩").commit();
        setFix();
        JSONObject cached = answer(PageHost.call(LaunchActivity.webView, "getPosition", "[]", 500), "getPosition");
        assertEquals(31.2, cached.getDouble("latitude"), 1e-9);
        assertEquals("中国-上海市-南京路-外滩", cached.getString("description"));
        assertEquals("中国-上海市-上海市-黄浦区-南京路-外滩", cached.getString("address"));
    }

    @Test
    public void isShowPositionPostsTheFlag() {
        final List<String> posted = new ArrayList<>();
        Conference conference = new Conference(posted);
        EventBus.getDefault().register(conference);
        try {
            setFix();
            // isShowPosition sends nothing to the page. It posts on the default EventBus a bean
            // whose id and action read "showPosition" and "true".
            assertTrue(PageHost.call(LaunchActivity.webView, "isShowPosition", "[]", 300).isEmpty());
            assertTrue(posted.toString(), posted.contains("showPosition:true"));
        } finally {
            // Unregistering in finally keeps the subscriber and its list off the default bus once
            // the test ends, even on failure.
            EventBus.getDefault().unregister(conference);
        }
    }

    /** Stands where the conference screen hears showPosition. */
    public static class Conference {
        private final List<String> posted;

        Conference(List<String> posted) {
            this.posted = posted;
        }

        /**
         * Records each posted bean as "id:action", the form the test searches for.
         */
        @Subscribe
        public void getMessage(CPTransmitMessageBean bean) {
            posted.add(bean.getId() + ":" + bean.getAction());
        }
    }
}
