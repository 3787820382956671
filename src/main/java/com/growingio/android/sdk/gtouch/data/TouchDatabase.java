/*
 * SQLite store behind DataHelper, with two tables. gtouch records, per popup event id and app
 * user, how often the popup was shown, when it was last shown and whether it was clicked.
 * track_event logs named events with their variables and a local timestamp, so today's matches can
 * be counted. Every row is scoped by the signed-in user id, stored as an empty string when there
 * is none. Each query and write catches and logs its own exceptions and returns a default.
 * Statements go through an instrumentation wrapper whenever the handle is a SQLiteDatabase, which
 * holds for any non-null handle here.
 */
package com.growingio.android.sdk.gtouch.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gtouch.data.entity.PopupEventState;
import com.growingio.android.sdk.gtouch.event.TrackEvent;
import com.growingio.android.sdk.gtouch.utils.CertificationUtil;
import com.growingio.android.sdk.gtouch.utils.TimeUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@NBSInstrumented
class TouchDatabase extends SQLiteOpenHelper {

    private static final String TAG = "TouchDatabase";
    private static final String DATABASE_NAME = "GrowingioTouch.db";
    /**
     * Version 3 matches onUpgrade: version 1 lacked show_timestamp and track_event, and version 2
     * lacked track_event. A schema change means raising this and adding a case there.
     */
    private static final int DATABASE_VERSION = 3;

    private static final String TABLE_GTOUCH = "gtouch";
    /**
     * Nothing in the schema makes event_id and user_id unique; the code keeps one row per pair by
     * inserting only when a lookup or update finds none.
     */
    private static final String CREATE_TABLE_GTOUCH = "CREATE TABLE IF NOT EXISTS " + TABLE_GTOUCH + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "event_id INTEGER NOT NULL,"
            + "show_count INTEGER NOT NULL DEFAULT 0,"
            + "show_timestamp INTEGER NOT NULL DEFAULT 0,"//show_timestamp & is_click，客户端本地记录
            + "is_click INTEGER NOT NULL DEFAULT 0,"
            + "user_id TEXT" + ")";

    private static final String KEY_EVENT_ID = "event_id";
    private static final String KEY_SHOW_COUNT = "show_count";
    private static final String KEY_SHOW_TIMESTAMP = "show_timestamp";
    private static final String KEY_IS_CLICK = "is_click";

    private static final String TABLE_EVENT_RECORDER = "track_event";
    /**
     * Rows are only inserted, never updated. They are queried by exact name, type and user, and
     * deleted by age.
     */
    private static final String CREATE_TABLE_EVENT_RECORDER = "CREATE TABLE IF NOT EXISTS " + TABLE_EVENT_RECORDER + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "event_name TEXT,"
            + "event_type TEXT,"
            + "event_variable TEXT,"
            + "timestamp INTEGER NOT NULL DEFAULT 0,"   //timestamp由本地写入（毫秒），今天之前的数据会被删除
            + "user_id TEXT" + ")";

    private static final String KEY_EVENT_NAME = "event_name";
    private static final String KEY_EVENT_TYPE = "event_type";
    private static final String KEY_EVENT_VARIABLE = "event_variable";
    private static final String KEY_TIMESTAMP = "timestamp";

    private static final String KEY_USER_ID = "user_id";

    /**
     * Volatile so a set on the executor thread is seen by later callers; once true,
     * cleanHistoryTrackEvent returns at once for the life of this instance.
     */
    private volatile boolean mDidCleanHistoryTrackEvent = false;

    TouchDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Builds both tables at the current version in one pass; unlike the other methods it does
        // not catch, so a failure reaches SQLiteOpenHelper.
        if (sqLiteDatabase instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) sqLiteDatabase, CREATE_TABLE_GTOUCH);
        } else {
            sqLiteDatabase.execSQL(CREATE_TABLE_GTOUCH);
        }
        if (sqLiteDatabase instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) sqLiteDatabase, CREATE_TABLE_EVENT_RECORDER);
        } else {
            sqLiteDatabase.execSQL(CREATE_TABLE_EVENT_RECORDER);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Logger.d(TAG, "Upgrading " + DATABASE_NAME + " from version "
                + oldVersion + " to " + newVersion);
        try {
            // Each case falls into the next, so an old database gets every later step: from 1 both
            // the column and the table are added, from 2 only the table. CREATE TABLE IF NOT
            // EXISTS keeps the table step harmless if the table is already there.
            switch (oldVersion) {
                case 1:
                    // The NOT NULL column needs a DEFAULT so SQLite can add it to existing rows,
                    // which then read 0 as their last show time.
                    String sqlUpgrade1 = "ALTER TABLE " + TABLE_GTOUCH + " ADD COLUMN " + KEY_SHOW_TIMESTAMP + " INTEGER NOT NULL DEFAULT 0";
                    if (sqLiteDatabase instanceof SQLiteDatabase) {
                        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) sqLiteDatabase, sqlUpgrade1);
                    } else {
                        sqLiteDatabase.execSQL(sqlUpgrade1);
                    }
                    // fall through: version 1 also lacks the track_event table
                case 2:
                    if (sqLiteDatabase instanceof SQLiteDatabase) {
                        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) sqLiteDatabase, CREATE_TABLE_EVENT_RECORDER);
                    } else {
                        sqLiteDatabase.execSQL(CREATE_TABLE_EVENT_RECORDER);
                    }
                    break;
                default:
                    break;
            }
            Logger.d(TAG, "Upgrade " + DATABASE_NAME + " from version "
                    + oldVersion + " to " + newVersion + " successfully!");
        } catch (Exception ex) {
            // Errors are logged and not rethrown, so opening the database carries on after a
            // failed step.
            Logger.e(TAG, ex);
        }
    }

    /**
     * 1.不同用户，不同id（eventId），不同类型（是否click，showCount，时间戳）
     * 2.显示过的会有show时间戳记录，而没有显示过的eventId默认给0
     */
    PopupEventState queryPopupEventState(int id) {
        // Starts as null so that both a missing row and a failed query fall through to the zero
        // state at the end.
        PopupEventState popupEventState = null;
        try {
            // The user is normalized because a null id could not be bound as a selection argument,
            // and rows for no user are stored with "".
            String user = getAppUserId();
            SQLiteDatabase db = getReadableDatabase();
            String selection = KEY_EVENT_ID + " = ? AND " + KEY_USER_ID + " = ?";

            String[] selectionArgs = new String[]{String.valueOf(id), user};
            Cursor cursor;
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.query(TABLE_GTOUCH, null, selection, selectionArgs,
                        null, null, null, null);
            } else {
                cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) db, TABLE_GTOUCH, null, selection, selectionArgs,
                        null, null, null, null);
            }
            // Only the first matching row is read; is_click is stored as 0 or 1, and any positive
            // value counts as clicked.
            if (cursor.moveToNext()) {
                int showCount = cursor.getInt(cursor.getColumnIndex(KEY_SHOW_COUNT));
                long timeStamp = cursor.getLong(cursor.getColumnIndex(KEY_SHOW_TIMESTAMP));
                boolean isClick = cursor.getInt(cursor.getColumnIndex(KEY_IS_CLICK)) > 0;
                popupEventState = new PopupEventState(id, showCount, timeStamp, isClick);
            }
            cursor.close();
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        if (null == popupEventState) {
            // Example: event 9 never shown for this user gives (9, 0, 0, false), the same zero
            // state DataHelper uses in preview mode.
            popupEventState = new PopupEventState(id, 0, 0L, false);
        }
        return popupEventState;
    }

    private String getAppUserId() {
        String user = CertificationUtil.getAppUserId();
        // Null and empty both become "", so anonymous rows are written and matched with the same
        // value.
        return TextUtils.isEmpty(user) ? "" : user;
    }

    void saveClickedEvent(int id) {
        try {
            ContentValues values = new ContentValues();
            String user = getAppUserId();

            // Update first, then insert: only is_click is set here, so an existing row keeps its
            // show count and time.
            values.put(KEY_IS_CLICK, 1);

            SQLiteDatabase db = getReadableDatabase();
            String selection = KEY_EVENT_ID + " = ? AND " + KEY_USER_ID + " = ?";

            String[] selectionArgs = new String[]{String.valueOf(id), user};
            int count;
            if (!(db instanceof SQLiteDatabase)) {
                count = db.update(TABLE_GTOUCH, values, selection, selectionArgs);
            } else {
                count = NBSSQLiteInstrumentation.update((SQLiteDatabase) db, TABLE_GTOUCH, values, selection, selectionArgs);
            }
            if (count == 0) {//为0，说明之前没有记录过，需要添加
                // The insert reuses values and adds the key columns; show_count and show_timestamp
                // take their defaults of 0, so a click before any show gives a row that reads as
                // clicked but never shown.
                values.put(KEY_EVENT_ID, id);
                values.put(KEY_USER_ID, getAppUserId());
                if (!(db instanceof SQLiteDatabase)) {
                    db.insert(TABLE_GTOUCH, null, values);
                } else {
                    NBSSQLiteInstrumentation.insert((SQLiteDatabase) db, TABLE_GTOUCH, null, values);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    void addShowedEvent(int id) {
        // -1 marks that no row was found, since counts written here are 0, 1 or an increment and
        // are never negative.
        int showCount = -1;
        try {
            String user = getAppUserId();
            SQLiteDatabase db = getReadableDatabase();
            String selection = KEY_EVENT_ID + " = ? AND " + KEY_USER_ID + " = ?";
            String[] selectionArgs = new String[]{String.valueOf(id), user};
            Cursor cursor;
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.query(TABLE_GTOUCH, null, selection, selectionArgs,
                        null, null, null, null);
            } else {
                cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) db, TABLE_GTOUCH, null, selection, selectionArgs,
                        null, null, null, null);
            }
            if (cursor.moveToNext()) {
                showCount = cursor.getInt(cursor.getColumnIndex(KEY_SHOW_COUNT));
            }
            cursor.close();

            // The first show inserts count 1 with the current server time; later shows read the
            // count, add one and write it back with a new time. Example: a stored count of 2
            // becomes 3, and a row created by a click has count 0, so its first show takes the
            // update path and becomes 1. The read and the write are separate steps; DataHelper
            // queues them on its single thread so its own calls do not interleave.
            if (showCount < 0) {
                ContentValues values = new ContentValues();
                values.put(KEY_EVENT_ID, id);
                values.put(KEY_SHOW_COUNT, 1);
                values.put(KEY_SHOW_TIMESTAMP, TimeUtil.getServerCurrentTime());
                values.put(KEY_USER_ID, user);
                if (!(db instanceof SQLiteDatabase)) {
                    db.insert(TABLE_GTOUCH, null, values);
                } else {
                    NBSSQLiteInstrumentation.insert((SQLiteDatabase) db, TABLE_GTOUCH, null, values);
                }
            } else {
                showCount++;
                ContentValues values = new ContentValues();
                values.put(KEY_SHOW_COUNT, showCount);
                values.put(KEY_SHOW_TIMESTAMP, TimeUtil.getServerCurrentTime());
                String whereClause = KEY_EVENT_ID + " = ? AND " + KEY_USER_ID + " = ?";
                String[] whereArgs = new String[]{String.valueOf(id), user};
                if (!(db instanceof SQLiteDatabase)) {
                    db.update(TABLE_GTOUCH, values, whereClause, whereArgs);
                } else {
                    NBSSQLiteInstrumentation.update((SQLiteDatabase) db, TABLE_GTOUCH, values, whereClause, whereArgs);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    void saveTrackEvent(TrackEvent trackEvent) {
        try {
            Logger.d(TAG, "Save track event " + trackEvent.getEventName());
            String user = getAppUserId();
            SQLiteDatabase db = getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_EVENT_NAME, trackEvent.getEventName());
            values.put(KEY_EVENT_TYPE, trackEvent.getType());
            JSONObject variables;
            // Variables are stored as JSON text; if getVariables returns null, toString throws,
            // the exception is logged and no row is written.
            if (!((variables = trackEvent.getVariables()) instanceof JSONObject)) {
                values.put(KEY_EVENT_VARIABLE, variables.toString());
            } else {
                values.put(KEY_EVENT_VARIABLE, NBSJSONObjectInstrumentation.toString((JSONObject) variables));
            }
            // queryTodayTrackEvent and cleanHistoryTrackEvent compare this value with
            // TimeUtil.getTodayStartTime, so both times must share the same clock base.
            values.put(KEY_TIMESTAMP, TimeUtil.getServerCurrentTime());
            values.put(KEY_USER_ID, user);
            if (!(db instanceof SQLiteDatabase)) {
                db.insert(TABLE_EVENT_RECORDER, null, values);
            } else {
                NBSSQLiteInstrumentation.insert((SQLiteDatabase) db, TABLE_EVENT_RECORDER, null, values);
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    List<TrackEvent> queryTodayTrackEvent(String eventName, String type) {
        List<TrackEvent> list = new ArrayList<>();
        try {
            long timestamp = TimeUtil.getTodayStartTime();
            String user = getAppUserId();
            SQLiteDatabase db = getReadableDatabase();
            //完全匹配
            String selection = KEY_EVENT_NAME + " = ? AND " + KEY_EVENT_TYPE + " = ? AND " + KEY_USER_ID + " = ? AND " + KEY_TIMESTAMP + " >= ?";
            // All four conditions must match, including type and user. A null name or type cannot
            // be bound, so the query throws, the error is logged and the list comes back empty.
            // The start time is passed as text, and the INTEGER column's affinity makes SQLite
            // compare it as a number.
            String[] selectionArgs = new String[]{eventName, type, user, String.valueOf(timestamp)};
            Cursor cursor;
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.query(TABLE_EVENT_RECORDER, null, selection, selectionArgs, null, null, null, null);
            } else {
                cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) db, TABLE_EVENT_RECORDER, null, selection, selectionArgs, null, null, null, null);
            }
            while (cursor.moveToNext()) {
                String variable = cursor.getString(cursor.getColumnIndex(KEY_EVENT_VARIABLE));
                // Each returned event carries the stored variable string and the requested name
                // and type, so the list size is how many times the event was saved today.
                list.add(new TrackEvent(eventName, type, variable));
            }
            cursor.close();
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        // Empty, never null, when nothing matches or the query fails.
        return list;
    }

    void cleanHistoryTrackEvent() {
        if (mDidCleanHistoryTrackEvent) return;
        // The flag is set before the delete, so a delete that throws is not retried by later calls
        // on this instance.
        mDidCleanHistoryTrackEvent = true;
        try {
            // Rows stamped before today's start are removed for every user; today's rows stay for
            // queryTodayTrackEvent.
            long timestamp = TimeUtil.getTodayStartTime();
            SQLiteDatabase db = getReadableDatabase();
            String selection = KEY_TIMESTAMP + " < ?";
            String[] selectionArgs = new String[]{String.valueOf(timestamp)};
            if (!(db instanceof SQLiteDatabase)) {
                db.delete(TABLE_EVENT_RECORDER, selection, selectionArgs);
            } else {
                NBSSQLiteInstrumentation.delete((SQLiteDatabase) db, TABLE_EVENT_RECORDER, selection, selectionArgs);
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }
}
