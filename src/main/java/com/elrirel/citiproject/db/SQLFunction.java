/*
 * Works with the Customer table built by DBHelper. save writes a whole Customer as one row, select
 * and query run raw SQL supplied by the caller, and deleteAll empties the table. The Context-based
 * methods create a DBManager and pass it their SQL. Methods that take an SQLiteDatabase use a
 * database the caller opened and owns, and a non-null db is routed through
 * NBSSQLiteInstrumentation. Only CustomerNo is read back into objects; other columns must be read
 * from the cursor that query returns.
 */
package com.elrirel.citiproject.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class SQLFunction {

	public void save(SQLiteDatabase db, Customer info) {
		// REPLACE deletes any existing row with the same CustomerNo and inserts the new one. Any
		// exception is logged and thrown on to the caller, so a failed write is not taken as saved.
		try {
			// 使用占位符有效区分！
			Object[] args = {info.getCustomerNo(), info.getName(), info.getNamePinYin(), info.getMobilePhone(),
					info.getCountryOrArea(), info.getIDType(), info.getIDNo(), info.getValidityDate(), info.getSex(),
					info.getBirthday(), info.getHomeProvinceAddr(), info.getHomeCityAddr(), info.getHomeCountyAddr(),
					info.getGrpName(), info.getOccupationName(), info.getOccupationCode(), info.getEMail(),
					info.getGrpProvinceAddr(), info.getGrpCityAddr(), info.getGrpCountyAddr(), info.getMarriage(),
					info.getDegree(), info.getYearSalary(), info.getHomePhone(), info.getMobilePhone2(),
					info.getAddrChoise(), info.getCommProvinceAddr(), info.getCommCityAddr(), info.getCommCountyAddr(),
					info.getCustomeType(), info.getMakeDate(), info.getMakeTime(), info.getModifyDate(),
					info.getModifyTime(), info.getOperator(), info.getCustomeFlag(), info.getDeleteFlag(),
					info.getIntegrityFlag(), info.getSyncFlag(), info.getSyncDate(), info.getSyncTime(),
					info.getCommZipCode(), info.getIsNeedPaperPolicy(),info.getRemark(),info.getRemark1(),info.getRemark2(),info.getRemark3(),info.getRemark4()
					,info.getRemark5(),info.getRemark6(),info.getRemark7(),info.getRemark8(),info.getRemark9(),info.getRemark10(),info.getRemark11()};
			// The args array and this column list must keep the same order, position by position,
			// across all 55 columns. A getter moved in one but not the other would store values in
			// the wrong column without any error.
			String sql = "replace into Customer (CustomerNo, Name, NamePinYin, MobilePhone, CountryOrArea, IDType, IDNo, ValidityDate, Sex, Birthday, HomeProvinceAddr, HomeCityAddr, HomeCountyAddr, GrpName, OccupationName, OccupationCode, EMail, GrpProvinceAddr, GrpCityAddr, GrpCountyAddr, Marriage, Degree, YearSalary, HomePhone, MobilePhone2, AddrChoise, CommProvinceAddr, CommCityAddr, CommCountyAddr, CustomeType, MakeDate, MakeTime, ModifyDate, ModifyTime, Operator, CustomeFlag, DeleteFlag, IntegrityFlag, SyncFlag, SyncDate, SyncTime, CommZipCode, IsNeedPaperPolicy, Remark,Remark1,Remark2,Remark3,Remark4,Remark5,Remark6,Remark7,Remark8,Remark9,Remark10,Remark11) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(sql, args);
			} else {
				SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) db;
				NBSSQLiteInstrumentation.execSQL(sqLiteDatabase, sql, args);
			}

		} catch (Exception e) {
			Log.e("lbw", "数据库添加异常" + e.toString());
			throw e;
		}
	}

	public static ArrayList<HashMap<String, String>> query(Context context, String name, String info) {
		DBManager sqlManager = new DBManager(context);
		ArrayList<HashMap<String, String>> arr = new ArrayList<HashMap<String, String>>();
		String sql = "select * from Customer where name like ? and info like ?";
		// With name null both patterns are "%" and every row matches; otherwise name is wrapped
		// for a substring match, so "Li" becomes "%Li%".
		if (name == null) {
			arr = sqlManager.querySQLite(sql, new String[] { "%", "%" });
		} else {
			arr = sqlManager.querySQLite(sql, new String[] { "%" + name + "%", "%" + info + "%" });
		}
		Log.i("TAG:", "查询完毕，返回数据：" + arr.size());
		return arr;
	}

	public void delete(Context context, Object[] obj) {
		DBManager sqlmanager = new DBManager(context);
		// obj must carry exactly one value, the CustomerNo bound to the single placeholder.
		String sql = "delete from Customer where CustomerNo =  ? ";
		sqlmanager.updateSQLite(sql, obj);
	}

	public void deleteAll(SQLiteDatabase db) {
		if (!(db instanceof SQLiteDatabase)) {
			// A null where clause deletes every row of Customer while keeping the table itself.
			db.delete("Customer", null, null);
		} else {
			SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) db;
			NBSSQLiteInstrumentation.delete(sqLiteDatabase, "Customer", null, null);
		}
	}

	public void update(Context context, Object[] obj, SQLiteDatabase db) {
		DBManager sqlManager = new DBManager(context);
		String sql = "update Customer set name=? , info=? where _id=?";
		sqlManager.updateSQLite(sql, obj);
	}

	/**
	 * sql runs as given with no bind arguments, so any values must already be part of the string.
	 * Each row yields a Customer with only CustomerNo filled, and a query with no rows yields an
	 * empty list.
	 */
	public List<Customer> select(SQLiteDatabase db,String sql) {
		Cursor cursor;
		if (!(db instanceof SQLiteDatabase)) {
			 cursor = db.rawQuery(sql, null);
		} else {
			SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) db;
			 cursor = NBSSQLiteInstrumentation.rawQuery(sqLiteDatabase, sql, null);
		}
		Log.i("lbw", "查询 ： " + cursor.getCount());
		List<Customer> infolist = new ArrayList<Customer>();
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				Customer info = new Customer();
				info.setCustomerNo(cursor.getString(cursor.getColumnIndex("CustomerNo")));
				infolist.add(info);
			}

		}
		if (cursor != null) {
			cursor.close();
		}
		return infolist;
	}

	/**
	 * Returns the cursor still open and positioned before the first row, so the caller must move
	 * it and close it.
	 */
	public Cursor query(String where, SQLiteDatabase db) {
		Cursor cursor;
		if (!(db instanceof SQLiteDatabase)) {
			 cursor = db.rawQuery(where, null);
		} else {
			SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) db;
			 cursor = NBSSQLiteInstrumentation.rawQuery(sqLiteDatabase, where, null);
		}
		return cursor;

	}
}
