/*
 * Parses vCard text in two passes: it first unfolds continuation lines, then reads each
 * NAME;PARAMS:VALUE line, starting an entry at BEGIN and keeping it at END. Property names are
 * upper-cased and stripped of any group prefix. The whole upper-cased head is matched by substring
 * to pick a type. Structured values are split on unescaped semicolons and unescaped, with empty
 * parts turned into null.
 */
package com.pelrofen.vcard;

import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * vCard（2.1/3.0）文本解析：BEGIN:VCARD ... END:VCARD，每张卡一个 VCardEntry。
 * 电话、邮箱、地址的类型取 ContactsContract 的 TYPE_* 值。
 */
public class VCardParser {

	public static List<VCardEntry> parse(InputStream in) throws IOException {
		// Always decodes as UTF-8 whatever CHARSET a line declares; the stream is not closed here.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		List<String> lines = new ArrayList<>();
		String line;
		while ((line = reader.readLine()) != null) {
			// 以空格或制表符开头的行接续上一行
			if (!lines.isEmpty() && (line.startsWith(" ") || line.startsWith("\t"))) {
				// Only the first whitespace character is dropped, e.g. "NOTE:ab" followed by " cd"
				// becomes "NOTE:abcd".
				lines.set(lines.size() - 1, lines.get(lines.size() - 1) + line.substring(1));
			} else {
				lines.add(line);
			}
		}
		List<VCardEntry> entries = new ArrayList<>();
		VCardEntry entry = null;
		for (String l : lines) {
			int colon = l.indexOf(':');
			// Lines without a colon are skipped.
			if (colon < 0) {
				continue;
			}
			String[] head = l.substring(0, colon).split(";");
			String name = head[0].toUpperCase();
			int dot = name.indexOf('.');
			// A group prefix is dropped, e.g. "item1.EMAIL" becomes "EMAIL".
			if (dot >= 0) {
				name = name.substring(dot + 1);
			}
			// Includes the property name as well as the parameters, and the later contains()
			// checks match anywhere in it.
			String params = l.substring(0, colon).toUpperCase();
			String value = l.substring(colon + 1);
			if (name.equals("BEGIN")) {
				// A second BEGIN before END discards the unfinished entry; the BEGIN value is not
				// checked.
				entry = new VCardEntry();
			} else if (name.equals("END")) {
				if (entry != null) {
					entries.add(entry);
				}
				// Lines outside BEGIN…END are ignored, and an entry with no END is never returned.
				entry = null;
			} else if (entry != null) {
				add(entry, name, params, value);
			}
		}
		return entries;
	}

	private static void add(VCardEntry e, String name, String params, String value) {
		String[] parts = split(value);
		switch (name) {
		case "N": {
			VCardEntry.NameData n = new VCardEntry.NameData();
			n.familyName = part(parts, 0);
			n.givenName = part(parts, 1);
			n.middleName = part(parts, 2);
			e.name = n;
			break;
		}
		case "TEL": {
			VCardEntry.PhoneData p = new VCardEntry.PhoneData();
			p.number = unescape(value);
			// FAX is checked first, so "TEL;TYPE=WORK,FAX" becomes TYPE_FAX_WORK; a head with none
			// of these words gives TYPE_OTHER.
			p.type = params.contains("FAX") ? Phone.TYPE_FAX_WORK : params.contains("CELL") ? Phone.TYPE_MOBILE
					: params.contains("HOME") ? Phone.TYPE_HOME : params.contains("WORK") ? Phone.TYPE_WORK : Phone.TYPE_OTHER;
			e.phones.add(p);
			break;
		}
		case "EMAIL": {
			VCardEntry.EmailData m = new VCardEntry.EmailData();
			m.address = unescape(value);
			m.type = params.contains("HOME") ? Email.TYPE_HOME : params.contains("WORK") ? Email.TYPE_WORK : Email.TYPE_OTHER;
			e.emails.add(m);
			break;
		}
		case "ADR": {
			VCardEntry.PostalData a = new VCardEntry.PostalData();
			for (int i = 0; i < a.parts.length; i++) {
				a.parts[i] = part(parts, i);
			}
			a.type = params.contains("HOME") ? StructuredPostal.TYPE_HOME : params.contains("WORK") ? StructuredPostal.TYPE_WORK : StructuredPostal.TYPE_OTHER;
			e.postals.add(a);
			break;
		}
		case "ORG": {
			// ORG and TITLE share the first organization in either order; a second ORG line
			// overwrites the same object.
			VCardEntry.OrganizationData o = organization(e);
			o.company = part(parts, 0);
			o.department = part(parts, 1);
			break;
		}
		case "TITLE":
			organization(e).title = unescape(value);
			break;
		case "BDAY":
		case "ANNIVERSARY": {
			VCardEntry.EventData d = new VCardEntry.EventData();
			d.date = unescape(value);
			d.type = name.equals("BDAY") ? Event.TYPE_BIRTHDAY : Event.TYPE_ANNIVERSARY;
			e.events.add(d);
			break;
		}
		case "IMPP": {
			// IM and SNS entries keep type 0 and a null label.
			VCardEntry.ImData im = new VCardEntry.ImData();
			im.address = unescape(value);
			e.ims.add(im);
			break;
		}
		case "X-SOCIALPROFILE":
		case "X-SNS": {
			VCardEntry.SnsData s = new VCardEntry.SnsData();
			s.account = unescape(value);
			e.sns.add(s);
			break;
		}
		case "NICKNAME":
			e.nickNames.add(unescape(value));
			break;
		case "URL": {
			VCardEntry.WebsiteData w = new VCardEntry.WebsiteData();
			w.url = unescape(value);
			w.type = params.contains("HOME") ? Website.TYPE_HOME : params.contains("WORK") ? Website.TYPE_WORK : Website.TYPE_OTHER;
			e.websites.add(w);
			break;
		}
		default:
			break;
		}
	}

	private static VCardEntry.OrganizationData organization(VCardEntry e) {
		if (e.organizations.isEmpty()) {
			e.organizations.add(new VCardEntry.OrganizationData());
		}
		return e.organizations.get(0);
	}

	/** 按未转义的 ";" 分段 */
	private static String[] split(String value) {
		List<String> parts = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// An escaped pair is copied still escaped so an escaped ';' does not split; unescape
			// decodes it afterwards, e.g. "a\;b;c" gives ["a;b", "c"].
			if (c == '\\' && i + 1 < value.length()) {
				sb.append(c).append(value.charAt(++i));
			} else if (c == ';') {
				parts.add(unescape(sb.toString()));
				sb.setLength(0);
			} else {
				sb.append(c);
			}
		}
		// The last segment is always added, so an empty value yields one empty string and the
		// array is never empty.
		parts.add(unescape(sb.toString()));
		return parts.toArray(new String[0]);
	}

	private static String part(String[] parts, int i) {
		// A missing or empty part becomes null.
		return i < parts.length && parts[i].length() > 0 ? parts[i] : null;
	}

	private static String unescape(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// A trailing lone backslash is copied as is.
			if (c == '\\' && i + 1 < s.length()) {
				char n = s.charAt(++i);
				if (n == 'n' || n == 'N') {
					sb.append('\n');
				} else if (n == ',' || n == ';' || n == '\\') {
					sb.append(n);
				} else {
					// Other escapes stay verbatim, e.g. "\t" remains two characters.
					sb.append(c).append(n);
				}
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
