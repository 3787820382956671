/*
 * Holds one parsed vCard as plain data: one optional name and a list for each kind of field, each
 * list kept in the order its lines appeared. VCardParser fills the package-private fields
 * directly, and the getters return those same live lists. Postal addresses keep their seven
 * semicolon-separated parts and are joined only when getFormattedAddress is called.
 */
package com.pelrofen.vcard;

import java.util.ArrayList;
import java.util.List;

/**
 * 一张 vCard 的联系人数据（VCardParser 解析所得）。
 */
public class VCardEntry {

	public static class NameData {
		public String familyName, givenName, middleName;
	}

	public static class PhoneData {
		public int type;
		public String number, label;
	}

	public static class EmailData {
		public int type;
		public String address, label;
	}

	public static class PostalData {
		public int type;
		public String label;
		/** pobox, extended, street, locality, region, postalCode, country */
		String[] parts = new String[7];

		/**
		 * 拼出地址：中日文名片（vcardType 含 0x40000000）从国家写到街道，其余从街道写到国家
		 */
		public String getFormattedAddress(int vcardType) {
			StringBuilder sb = new StringBuilder();
			// Example with street "1 Main St", locality "Springfield" and country "US": without
			// the flag the result is "1 Main St Springfield US"; with it, "USSpringfield1 Main
			// St".
			boolean bigFirst = (vcardType & 0x40000000) != 0;
			for (int i = 0; i < parts.length; i++) {
				String p = parts[bigFirst ? parts.length - 1 - i : i];
				// Null and empty parts are skipped, so missing parts leave no doubled spaces.
				if (p != null && p.length() > 0) {
					// A separator goes only between parts in street-first order; country-first
					// parts are joined directly.
					if (sb.length() > 0 && !bigFirst) {
						sb.append(' ');
					}
					sb.append(p);
				}
			}
			return sb.toString();
		}
	}

	public static class OrganizationData {
		public String company, department, title;
	}

	public static class EventData {
		public int type;
		public String date, label;
	}

	public static class ImData {
		public int type;
		public String address, label;
	}

	public static class SnsData {
		public int type;
		public String account, label;
	}

	public static class WebsiteData {
		public int type;
		public String url, label;
	}

	/**
	 * Null when the card has no N line; a later N line replaces an earlier one.
	 */
	NameData name;
	final List<PhoneData> phones = new ArrayList<>();
	final List<EmailData> emails = new ArrayList<>();
	final List<PostalData> postals = new ArrayList<>();
	final List<OrganizationData> organizations = new ArrayList<>();
	final List<EventData> events = new ArrayList<>();
	final List<ImData> ims = new ArrayList<>();
	final List<SnsData> sns = new ArrayList<>();
	final List<String> nickNames = new ArrayList<>();
	final List<WebsiteData> websites = new ArrayList<>();

	public NameData getNameData() {
		return name;
	}

	public List<PhoneData> getPhoneList() {
		return phones;
	}

	public List<EmailData> getEmailList() {
		return emails;
	}

	public List<PostalData> getPostalList() {
		return postals;
	}

	public List<OrganizationData> getOrganizationList() {
		return organizations;
	}

	public List<EventData> getEventList() {
		return events;
	}

	public List<ImData> getImList() {
		return ims;
	}

	public List<SnsData> getSnsList() {
		return sns;
	}

	public List<String> getNickNameList() {
		return nickNames;
	}

	public List<WebsiteData> getWebsiteList() {
		return websites;
	}
}
