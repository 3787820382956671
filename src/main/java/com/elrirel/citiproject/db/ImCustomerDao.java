/*
 * Maps ImCustomer objects to rows of the IM_CUSTOMER table, whose four TEXT columns are keyed by
 * the string FROM_ID. The Property ordinals 0 to 3 fix the column order everywhere. bindValues
 * binds ordinal n at statement index n+1, and the readers take ordinal n from the cursor at
 * offset+n. greenDAO's AbstractDao calls these hooks to insert, update, load and refresh entities,
 * using getKey and hasKey to find an entity's row. createTable and dropTable are static and work
 * on a Database directly, without a DAO instance.
 */
package com.elrirel.citiproject.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "IM_CUSTOMER".
*/
@NBSInstrumented
public class ImCustomerDao extends AbstractDao<ImCustomer, String> {

    public static final String TABLENAME = "IM_CUSTOMER";

    /**
     * Properties of entity ImCustomer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only FromId passes true as the primary-key flag, which is why the DAO's key type is
         * String and rows are found by this column.
         */
        public final static Property FromId = new Property(0, String.class, "fromId", true, "FROM_ID");
        public final static Property FromName = new Property(1, String.class, "fromName", false, "FROM_NAME");
        public final static Property Sex = new Property(2, String.class, "sex", false, "SEX");
        public final static Property HeadPortrait = new Property(3, String.class, "headPortrait", false, "HEAD_PORTRAIT");
    }


    public ImCustomerDao(DaoConfig config) {
        super(config);
    }
    
    public ImCustomerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "IM_CUSTOMER"
        // (...), which does nothing when the table exists; with false, creating an existing table
        // raises an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        String sql="CREATE TABLE " + constraint + "\"IM_CUSTOMER\" (" + //
                "\"FROM_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: fromId
                "\"FROM_NAME\" TEXT," + // 1: fromName
                "\"SEX\" TEXT," + // 2: sex
                "\"HEAD_PORTRAIT\" TEXT);"; // 3: headPortrait

        // The cast through Object lets the check compile between these otherwise unrelated types.
        // An SQLiteDatabase goes through NBSSQLiteInstrumentation.execSQL, and any other Database
        // uses its own execSQL.
        if (!((Object) db instanceof SQLiteDatabase)){
            db.execSQL(sql);
        }else {
            SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) (Object) db;
            NBSSQLiteInstrumentation.execSQL(sqLiteDatabase,sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Routed the same way as createTable; with ifExists false, dropping a table that is not
        // there raises an SQL error.
        String sql="DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IM_CUSTOMER\"";
        if (!((Object) db instanceof SQLiteDatabase)){
            db.execSQL(sql);
        }else {
            SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) (Object) db;
            NBSSQLiteInstrumentation.execSQL(sqLiteDatabase,sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ImCustomer entity) {
        // Clearing first matters because statements are reused across entities. A null field is
        // skipped rather than bound, so without the clear it would keep the previous entity's
        // value instead of becoming NULL.
        stmt.clearBindings();
 
        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(1, fromId);
        }
 
        String fromName = entity.getFromName();
        if (fromName != null) {
            stmt.bindString(2, fromName);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(3, sex);
        }
 
        String headPortrait = entity.getHeadPortrait();
        if (headPortrait != null) {
            stmt.bindString(4, headPortrait);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ImCustomer entity) {
        // Same binding for the platform SQLiteStatement, so both overloads must change together
        // when a column is added or reordered.
        stmt.clearBindings();
 
        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(1, fromId);
        }
 
        String fromName = entity.getFromName();
        if (fromName != null) {
            stmt.bindString(2, fromName);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(3, sex);
        }
 
        String headPortrait = entity.getHeadPortrait();
        if (headPortrait != null) {
            stmt.bindString(4, headPortrait);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's slice, so offset + 0 reads FROM_ID; offset
        // lets the entity's columns start later in a wider cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ImCustomer readEntity(Cursor cursor, int offset) {
        // Each column is checked for SQL NULL first, so a missing value comes back as null rather
        // than an empty string.
        ImCustomer entity = new ImCustomer( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // fromId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fromName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sex
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // headPortrait
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ImCustomer entity, int offset) {
        // Overwrites an existing instance in place, so a refresh reloads the row's values without
        // creating a new object.
        entity.setFromId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFromName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSex(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHeadPortrait(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(ImCustomer entity, long rowId) {
        // The key is the entity's own FROM_ID text, not the SQLite rowid, so rowId is ignored.
        // Because the column is NOT NULL, fromId must be set before insert.
        return entity.getFromId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ImCustomer entity) {
        if(entity != null) {
            return entity.getFromId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ImCustomer entity) {
        // An entity whose fromId is null counts as having no key, so it has no row to update or
        // delete.
        return entity.getFromId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run updates on ImCustomer rows.
        return true;
    }
    
}
