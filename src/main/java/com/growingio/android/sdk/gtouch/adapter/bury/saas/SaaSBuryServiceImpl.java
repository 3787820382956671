/*
 * Adapts the GrowingIO SaaS collection SDK to the IBuryService interface. Most calls forward to
 * GrowingIO, CoreInitialize state or GConfig, while the immediate variants build events and send
 * them through EventUploader. The constructor registers the instance on the default EventBus, and
 * get$SubscriberMethods together with do$Action route VPAEvents and ValidUrlEvents to private
 * handlers. Those handlers filter the events and call the inherited dispatch helpers, so listeners
 * added through BaseBuryService hear about custom events, people-variable events, growing-scheme
 * links and user-id changes.
 */
package com.growingio.android.sdk.gtouch.adapter.bury.saas;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.growingio.android.sdk.base.event.ValidUrlEvent;
import com.growingio.android.sdk.collection.CoreInitialize;
import com.growingio.android.sdk.collection.CustomEvent;
import com.growingio.android.sdk.collection.GConfig;
import com.growingio.android.sdk.collection.GInternal;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.collection.OnConfigChangeListener;
import com.growingio.android.sdk.gtouch.adapter.bury.base.BaseBuryService;
import com.growingio.android.sdk.gtouch.adapter.bury.base.ConfigChangeListener;
import com.growingio.android.sdk.gtouch.adapter.bury.base.IBuryService;
import com.growingio.android.sdk.gtouch.adapter.bury.base.PeopleVariableDataHelper;
import com.growingio.android.sdk.gtouch.adapter.bury.base.VersionUtil;
import com.growingio.android.sdk.gtouch.adapter.bury.saas.event.BaseEvent;
import com.growingio.android.sdk.gtouch.adapter.bury.saas.event.TrackEvent;
import com.growingio.android.sdk.gtouch.adapter.bury.saas.event.VisitorVarEvent;
import com.growingio.android.sdk.models.PeopleEvent;
import com.growingio.android.sdk.models.VPAEvent;
import com.growingio.eventcenter.bus.EventBus;
import com.growingio.eventcenter.bus.SubscriberMethod;
import com.growingio.eventcenter.bus.ThreadMode;
import com.growingio.eventcenter.bus.meta.Subscriber;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class SaaSBuryServiceImpl extends BaseBuryService implements Subscriber {

    private static final String TAG = "SaaSBuryServiceImpl";

    public SaaSBuryServiceImpl() {
        // Registration happens in the constructor, so each instance receives bus events as soon as
        // it is created; nothing in this class unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void track(String eventName) {
        GrowingIO.getInstance().track(eventName);
    }

    @Override
    public void trackImmediately(String eventName, JSONObject variable, IBuryService.Callback callback) {
        // Built as a TrackEvent with no number, so if the upload fails, EventUploader replays it
        // as track(name, variable), or as track(name) when the variable is null.
        BaseEvent trackEvent = new TrackEvent.EventBuilder().setEventName(eventName).setEventVariable(variable).build();
        EventUploader.uploadEventImmediately(trackEvent, callback);
    }

    @Override
    public void track(String eventName, JSONObject variable) {
        GrowingIO.getInstance().track(eventName, variable);
    }

    @Override
    public void setVisitor(JSONObject variable) {
        GrowingIO.getInstance().setVisitor(variable);
    }

    @Override
    public void setVisitorImmediately(JSONObject variable, IBuryService.Callback callback) {
        // Sent through the same immediate-upload path as trackImmediately, reporting to the same
        // kind of callback.
        EventUploader.uploadEventImmediately(new VisitorVarEvent.EventBuilder().setVisitorVariable(variable).build(), callback);
    }

    @Override
    public JSONObject getVisitorVariable() {
        return CoreInitialize.coreAppState().getVisitorVariable();
    }

    @Override
    public JSONObject getLoginUserVariable() {
        // Read from the local preferences written by PeopleVariableDataHelper, not from the
        // collection SDK.
        return PeopleVariableDataHelper.getPeopleVariable();
    }

    @Override
    public String getProjectId() {
        return CoreInitialize.coreAppState().getProjectId();
    }

    @Override
    public String getGrowingScheme() {
        return GConfig.sGrowingScheme;
    }

    @Override
    public String getDeviceId() {
        return CoreInitialize.deviceUUIDFactory().getDeviceId();
    }

    @Override
    public String getAppUserId() {
        return CoreInitialize.config().getAppUserId();
    }

    @Override
    public String getGioId() {
        return "";
    }

    @Override
    public void addConfigChangeListener(ConfigChangeListener listener) {
        // Each call installs a new OnConfigChangeListener on the SDK config. That bridge
        // dispatches to the whole listener list, so a single installed bridge serves every
        // registered listener.
        super.addConfigChangeListener(listener);

        CoreInitialize.config().setConfigChangeListener(new OnConfigChangeListener() {
            @Override
            public void onUserIdChanged(String userId) {
                dispatchOnUserIdChanged(userId);
            }
        });
    }

    @Override
    public boolean isRunning() {
        // The SDK counts as running as soon as CoreInitialize returns a non-null config.
        return CoreInitialize.config() != null;
    }

    @Override
    public boolean isSupportGTouch(String version) {
        boolean isSupportGTouch = false;
        final String ERROR_TIPS = "请集成Growing IO无埋点SDK或埋点SDK";
        // For example, when the match is "track-2.8.5", the split gives ["track", "2.8.5"]. Since
        // 2.8.5 is at least 2.6.9, support is true, and since it is also at least 2.8.4, the
        // GTouch version is registered under the feature key tv.
        String trackVersion = VersionUtil.getMatcher("track-\\d+\\.\\d+\\.\\d+",
                GrowingIO.getVersion());
        // A version with no track-x.y.z part throws instead of returning false, so this method
        // only ever returns true.
        if (TextUtils.isEmpty(trackVersion)) {
            throw new RuntimeException(ERROR_TIPS);
        }
        String[] versions = trackVersion.split("-");
        if (versions.length == 2) {
            if (VersionUtil.compareVersion(versions[1], "2.6.9") >= 0) {
                isSupportGTouch = true;
                if (VersionUtil.compareVersion(versions[1], "2.8.4") >= 0) {
                    GInternal.getInstance().addFeaturesVersion("tv", version);
                }
            } else {
                // Versions below 2.6.9, for example 2.6.8, throw with an upgrade message.
                throw new RuntimeException("请升级Growing IO无埋点SDK或埋点SDK至2.6.9及其以上版本");
            }
        } else {
            throw new RuntimeException(ERROR_TIPS);
        }
        return isSupportGTouch;
    }

    @Override
    public Activity getForegroundActivity() {
        return CoreInitialize.coreAppState().getForegroundActivity();
    }

    @Override
    public String getSPN() {
        return CoreInitialize.coreAppState().getSPN();
    }

    @Override
    public boolean isSupportMonitor() {
        return true;
    }

    @SuppressWarnings({"RedundantCast", "unused"})
    private void onGTouchEvent(VPAEvent event) {
        if (event == null) {
            return;
        }

        if (event instanceof CustomEvent) {
            CustomEvent trackEvent = (CustomEvent) event;
            String eventName = trackEvent.getName();
            if (TextUtils.isEmpty(eventName)) {
                return;
            }
            // The variable is read by reflection from a field named variable; when that lookup
            // fails, the listeners receive null.
            dispatchOnCustomEventCreated(eventName, (JSONObject) getFieldValueByFieldName("variable", trackEvent));
        }
        if (event instanceof PeopleEvent) {
            try {
                PeopleEvent peopleEvent = (PeopleEvent) event;
                JSONObject object = peopleEvent.toJson();
                // getJSONObject throws when var is missing or is not an object. The exception is
                // swallowed, so such events reach no listener.
                JSONObject variable = object.getJSONObject("var");
                dispatchOnPeopleVarEventCreated(variable);
            } catch (JSONException ignored) {
            }
        }
    }

    private Object getFieldValueByFieldName(String fieldName, Object object) {
        try {
            // getDeclaredField searches only the object's runtime class, not its superclasses; any
            // failure falls through to the null return.
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (Exception ignored) {
            return null;
        }
    }

    @SuppressWarnings({"unused", "ResultOfMethodCallIgnored"})
    private void onValidSchemaUrlIntent(ValidUrlEvent intentEvent) {
        if (intentEvent == null || intentEvent.data == null) {
            return;
        }
        if (intentEvent.data.getScheme() == null) {
            return;
        } else if (!intentEvent.data.getScheme().startsWith("growing.")) {
            return;
        }

        dispatchOnValidSchemaUrlEventCreated(intentEvent.data);
    }

    @Override
    public void do$Action(String param, Object event) {
        // Each key string must exactly match the third argument of the matching SubscriberMethod
        // in get$SubscriberMethods; any other key only logs an error.
        if (param.equals("#onGTouchEvent(com.growingio.android.sdk.models.VPAEvent")) {
            onGTouchEvent((VPAEvent) event);
        } else if (param.equals("#onValidSchemaUrlIntent(com.growingio.android.sdk.base.event.ValidUrlEvent")) {
            onValidSchemaUrlIntent((ValidUrlEvent) event);
        } else {
            Log.e(TAG, "No such method to delegate");
        }
    }

    @Override
    public SubscriberMethod[] get$SubscriberMethods() {
        // Both subscriptions request ThreadMode.MAIN, and the key string in each entry is what
        // do$Action matches on to choose the handler.
        return new SubscriberMethod[]{
                new SubscriberMethod("onGTouchEvent", VPAEvent.class, "#onGTouchEvent(com.growingio.android.sdk.models.VPAEvent", ThreadMode.MAIN, 0, false),
                new SubscriberMethod("onValidSchemaUrlIntent", ValidUrlEvent.class, "#onValidSchemaUrlIntent(com.growingio.android.sdk.base.event.ValidUrlEvent", ThreadMode.MAIN, 0, false)
        };
    }
}
