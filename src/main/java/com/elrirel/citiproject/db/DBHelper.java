/*
 * Opens and creates the local Customer.db SQLite file through SQLiteOpenHelper. The first open of
 * a missing file calls onCreate, which builds the single Customer table of 55 TEXT columns keyed
 * by CustomerNo. The version constant goes to the base constructor, so the platform compares it
 * with the stored version and calls onUpgrade when it rises.
 */
package com.elrirel.citiproject.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.elrirel.citiproject.MyApplication;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public class DBHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "Customer.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the old and new numbers on the next
	 * open, while a value below the stored version makes opening fail.
	 */
	private static final int DATABASE_VERSION = 2;


	public DBHelper(Context _context) {
		super(_context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	    Log.i("TAG:", "创建CUSTOMER数据库表！");
		// IF NOT EXISTS makes a second run harmless, and CustomerNo as PRIMARY KEY is what lets
		// the REPLACE in SQLFunction.save overwrite an existing customer instead of adding a
		// second row.
		String sql = "CREATE TABLE IF NOT EXISTS Customer (CustomerNo TEXT PRIMARY KEY, Name TEXT," +
				"NamePinYin TEXT,MobilePhone TEXT,CountryOrArea TEXT,IDType TEXT,IDNo TEXT,ValidityDate TEXT,Sex TEXT,Birthday TEXT," +
				"HomeProvinceAddr TEXT,HomeCityAddr TEXT,HomeCountyAddr TEXT,GrpName TEXT,OccupationName TEXT,OccupationCode TEXT,EMail TEXT," +
				"GrpProvinceAddr TEXT,GrpCityAddr TEXT,GrpCountyAddr TEXT,Marriage TEXT,Degree TEXT,YearSalary TEXT,HomePhone TEXT," +
				"MobilePhone2 TEXT,AddrChoise TEXT,CommProvinceAddr TEXT,CommCityAddr TEXT,CommCountyAddr TEXT,CustomeType TEXT,MakeDate TEXT," +
				"MakeTime TEXT,ModifyDate TEXT,ModifyTime TEXT,Operator TEXT,CustomeFlag TEXT,DeleteFlag TEXT," +
				"IntegrityFlag TEXT,SyncFlag TEXT,SyncDate TEXT,SyncTime TEXT,CommZipCode TEXT,IsNeedPaperPolicy TEXT,Remark TEXT," +
				"Remark1 TEXT,Remark2 TEXT,Remark3 TEXT,Remark4 TEXT,Remark5 TEXT,Remark6 TEXT,Remark7 TEXT,Remark8 TEXT," +
				"Remark9 TEXT,Remark10 TEXT,Remark11 TEXT);";
		// Since db is declared SQLiteDatabase, any non-null db takes the branch that runs the
		// statement through NBSSQLiteInstrumentation.execSQL.
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(sql);
		} else {
			SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) db;
			NBSSQLiteInstrumentation.execSQL(sqLiteDatabase, sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	//删除数据库
	public void deleteTble(SQLiteDatabase db) {
		// The db argument is not used, and the database file is removed by name through the
		// application-wide context from MyApplication.getInstance().
		MyApplication.getInstance().deleteDatabase(DATABASE_NAME);
	}
}
