/*
 * Holds a recognised card as an ordered list of typed contact items plus optional image feature
 * bytes and a person id. One constructor builds it from a BCREngine result, folding the name
 * fields into one item and the company, department and title fields into another. A second
 * constructor rebuilds it from JSON in the shape toJSONObject writes, plus an optional person_id
 * and Base64 image_eigenvalue. Each item keeps a type code, a sub-type, a value and a label, and
 * subclasses add extra JSON keys. toJSONObject writes only the items, so the person id and feature
 * are not carried through it.
 */
package com.pelrofen.sdk;

import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.util.Base64;

import com.pelrofen.nativelib.BCREngine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 名片识别结果：联系人条目（姓名、邮箱、电话、公司、地址……）及名片图像特征值。
 * 条目类型 type：1 姓名，2 邮箱，3 电话，4 公司，5 地址，6 网址，7 即时通讯，8 社交网站，9 事件，10 昵称。
 */
public class ContactInfo {
	public static final int TYPE_NAME = 1;
	public static final int TYPE_EMAIL = 2;
	public static final int TYPE_PHONE = 3;
	public static final int TYPE_COMPANY = 4;
	public static final int TYPE_ADDRESS = 5;
	public static final int TYPE_WEB = 6;
	public static final int TYPE_IM = 7;
	public static final int TYPE_SNS = 8;
	public static final int TYPE_EVENT = 9;
	public static final int TYPE_NICKNAME = 10;

	/**
	 * Public and mutable; after the engine constructor the name item, if any, is first and the
	 * company item, if any, is last.
	 */
	public ArrayList<ContactItem> items = new ArrayList<>();
	private byte[] feature;
	private String personId;

	/**
	 * Package-private; leaves items empty and both feature and personId null, as Builder uses it.
	 */
	ContactInfo() {
	}

	/**
	 * 由引擎识别结果生成：姓名、公司/部门/职位各合成一个条目，电话、邮箱等逐条加入
	 */
	public ContactInfo(BCREngine.Result result) {
		// Keeps a reference to the engine's array rather than a copy.
		feature = result.feature;
		// These fields are gathered during the loop and combined afterwards, so their order in the
		// result does not matter; a repeated field keeps its last value.
		String name = null, first = null, last = null, company = null, department = null, title = null;
		BCREngine.ResultItem[] all = result.getContactInfo();
		// A null item array from the engine leaves the list empty.
		for (int i = 0; all != null && i < all.length; i++) {
			String c = all[i].getContent();
			switch (all[i].getType()) {
			case BCREngine.AttrbStyle_NAME: name = c; break;
			case BCREngine.AttrbStyle_FIRST_NAME: first = c; break;
			case BCREngine.AttrbStyle_LAST_NAME: last = c; break;
			case BCREngine.AttrbStyle_WORKTEL: items.add(new PhoneItem(Phone.TYPE_WORK, c, null)); break;
			case BCREngine.AttrbStyle_HOMETEL: items.add(new PhoneItem(Phone.TYPE_HOME, c, null)); break;
			case BCREngine.AttrbStyle_FAX: items.add(new PhoneItem(Phone.TYPE_FAX_WORK, c, null)); break;
			case BCREngine.AttrbStyle_MOBILE: items.add(new PhoneItem(Phone.TYPE_MOBILE, c, null)); break;
			case BCREngine.AttrbStyle_EMAIL: items.add(new EmailItem(Email.TYPE_WORK, c, null)); break;
			case BCREngine.AttrbStyle_WEB: items.add(new WebItem(Website.TYPE_WORK, c, null)); break;
			case BCREngine.AttrbStyle_ADDRESS: items.add(new AddressItem(StructuredPostal.TYPE_WORK, c, null)); break;
			// IM and SNS entries get sub-type 0 and no label.
			case BCREngine.AttrbStyle_IM: items.add(new IMItem(0, c, null)); break;
			case BCREngine.AttrbStyle_SNS: items.add(new SNSItem(0, c, null)); break;
			case BCREngine.AttrbStyle_OTHERNAME: items.add(new NickNameItem(c)); break;
			case BCREngine.AttrbStyle_JOBTITLE: title = c; break;
			case BCREngine.AttrbStyle_COMPANY: company = c; break;
			case BCREngine.AttrbStyle_DEPARTMENT: department = c; break;
			default: break;
			}
		}
		// Insertion at index 0 puts the name ahead of items already added. A full name wins over
		// first and last, e.g. name "X" gives value "X", given "", middle null, family "X".
		if (name != null) {
			// 中、日文全名不分姓与名
			items.add(0, new NameItem(name, "", null, name));
		} else if (first != null || last != null) {
			// Only split parts are known: the item's value stays null.
			items.add(0, new NameItem(null, first, null, last));
		}
		// One company item is appended even when only the title is known, with a null company.
		if (company != null || department != null || title != null) {
			items.add(new CompanyItem(company, department, title));
		}
	}

	/**
	 * 由 toJSONObject() 的格式还原（服务器返回的名片更新）
	 */
	public ContactInfo(JSONObject json) throws JSONException {
		personId = json.has("person_id") ? json.getString("person_id") : null;
		if (json.has("image_eigenvalue")) {
			// Malformed Base64 makes Base64.decode throw IllegalArgumentException, not
			// JSONException.
			feature = Base64.decode(json.getString("image_eigenvalue"), Base64.NO_WRAP);
		}
		JSONArray array = json.optJSONArray("items");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			// An absent "sub" reads as 0 and absent value or label as null, matching keys that
			// toJSONObject left out.
			int sub = o.optInt("sub");
			String value = o.optString("value", null), label = o.optString("label", null);
			// getInt throws JSONException for an item with no "type"; unknown type codes are
			// skipped.
			switch (o.getInt("type")) {
			case TYPE_NAME: items.add(new NameItem(value, o.optString("given", null), o.optString("middle", null), o.optString("family", null))); break;
			case TYPE_EMAIL: items.add(new EmailItem(sub, value, label)); break;
			case TYPE_PHONE: items.add(new PhoneItem(sub, value, label)); break;
			case TYPE_COMPANY: items.add(new CompanyItem(value, o.optString("department", null), o.optString("title", null))); break;
			case TYPE_ADDRESS: items.add(new AddressItem(sub, value, label)); break;
			case TYPE_WEB: items.add(new WebItem(sub, value, label)); break;
			case TYPE_IM: items.add(new IMItem(sub, value, label)); break;
			case TYPE_SNS: items.add(new SNSItem(sub, value, label)); break;
			case TYPE_EVENT: items.add(new EventItem(sub, value, label)); break;
			case TYPE_NICKNAME: items.add(new NickNameItem(value)); break;
			default: break;
			}
		}
	}

	public String getPersonId() {
		return personId;
	}

	public byte[] getFeature() {
		return feature;
	}

	/**
	 * False for both a null and an empty array.
	 */
	public boolean hasFeature() {
		return feature != null && feature.length > 0;
	}

	public String getFeatureBase64() {
		// NO_WRAP keeps the string on one line, the same flag the JSON constructor decodes with.
		return hasFeature() ? Base64.encodeToString(feature, Base64.NO_WRAP) : null;
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONArray array = new JSONArray();
		for (ContactItem item : items) {
			array.put(item.toJSONObject());
		}
		// Only "items" is written; person_id and image_eigenvalue are not.
		return new JSONObject().put("items", array);
	}

	@Override
	public String toString() {
		return "ContactInfo" + items;
	}

	public static class Builder {
		ContactInfo info = new ContactInfo();
	}

	public static class ContactItem {
		public int type;
		/**
		 * For phones, emails, websites and addresses built from the engine this holds the
		 * ContactsContract TYPE_* value; the JSON constructor stores "sub" as given.
		 */
		int subType;
		String value;
		String label;

		ContactItem(int type, int subType, String value, String label) {
			this.type = type;
			this.subType = subType;
			this.value = value;
			this.label = label;
		}

		public String getValue() {
			return value;
		}

		JSONObject toJSONObject() throws JSONException {
			// org.json's put with a null value removes the key, so a null value or label is left
			// out of the JSON.
			return new JSONObject().put("type", type).put("sub", subType).put("value", value).put("label", label);
		}

		@Override
		public String toString() {
			return type + ":" + value;
		}
	}

	public static class NameItem extends ContactItem {
		private final String given, middle, family;

		/**
		 * The full name is the item's value; the sub-type is 0 and there is no label.
		 */
		public NameItem(String name, String given, String middle, String family) {
			super(TYPE_NAME, 0, name, null);
			this.given = given;
			this.middle = middle;
			this.family = family;
		}

		public String getFirstName() {
			return given;
		}

		public String getMiddleName() {
			return middle;
		}

		public String getLastName() {
			return family;
		}

		@Override
		JSONObject toJSONObject() throws JSONException {
			// Adds the name parts to the base keys; null parts are left out.
			return super.toJSONObject().put("given", given).put("middle", middle).put("family", family);
		}
	}

	public static class CompanyItem extends ContactItem {
		private final String department, title;

		/**
		 * The company is stored as the value, so getCompany and the "value" key both carry it.
		 */
		public CompanyItem(String company, String department, String title) {
			super(TYPE_COMPANY, 0, company, null);
			this.department = department;
			this.title = title;
		}

		public String getCompany() {
			return value;
		}

		public String getTitle() {
			return title;
		}

		@Override
		JSONObject toJSONObject() throws JSONException {
			// The JSON constructor reads these keys back together with "value" as the company.
			return super.toJSONObject().put("department", department).put("title", title);
		}
	}

	public static class AddressItem extends ContactItem {
		public AddressItem(int subType, String address, String label) {
			super(TYPE_ADDRESS, subType, address, label);
		}

		public String getAddress() {
			return value;
		}
	}

	public static class PhoneItem extends ContactItem {
		public PhoneItem(int subType, String number, String label) {
			super(TYPE_PHONE, subType, number, label);
		}
	}

	public static class EmailItem extends ContactItem {
		public EmailItem(int subType, String address, String label) {
			super(TYPE_EMAIL, subType, address, label);
		}
	}

	public static class WebItem extends ContactItem {
		public WebItem(int subType, String url, String label) {
			super(TYPE_WEB, subType, url, label);
		}
	}

	public static class IMItem extends ContactItem {
		public IMItem(int subType, String account, String label) {
			super(TYPE_IM, subType, account, label);
		}
	}

	public static class SNSItem extends ContactItem {
		public SNSItem(int subType, String account, String label) {
			super(TYPE_SNS, subType, account, label);
		}
	}

	public static class EventItem extends ContactItem {
		public EventItem(int subType, String date, String label) {
			super(TYPE_EVENT, subType, date, label);
		}
	}

	public static class NickNameItem extends ContactItem {
		/**
		 * Only the value is kept; the JSON constructor reads nothing else for this type.
		 */
		public NickNameItem(String nickName) {
			super(TYPE_NICKNAME, 0, nickName, null);
		}
	}
}
