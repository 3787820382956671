/*
 * Background job that fetches the refined recognition result for a file as vCard text, parses it
 * and rebuilds it as a ContactInfo. Each kind of vCard data is appended to the builder's item list
 * in a fixed order: name, phones, emails, addresses, organizations, events, IM handles, social
 * accounts, one nickname, then websites. The finished contact is delivered, with code 0, only when
 * the callback is a ResultCallback. Errors are printed and swallowed, so the callback hears
 * nothing on failure.
 */
package com.pelrofen.sdk;

import android.text.TextUtils;

import com.pelrofen.vcard.VCardEntry;
import com.pelrofen.vcard.VCardParser;

import java.io.ByteArrayInputStream;
import java.util.Iterator;
import java.util.List;

final class PreciseQueryTask implements Runnable {
    private BCRSDK sdk;
    private final BCRSDK.UpdateCallback updateCallback;
    private final String vcfFile;

    PreciseQueryTask(BCRSDK sdk2, String vcfFile2, BCRSDK.UpdateCallback updateCallback2) {
        this.sdk = sdk2;
        this.vcfFile = vcfFile2;
        this.updateCallback = updateCallback2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            String card = this.sdk.queryPrecisedResult(this.vcfFile);
            // A null or empty reply ends the task without a callback.
            if (!TextUtils.isEmpty(card)) {
                ContactInfo.Builder builder = new ContactInfo.Builder();
                // getBytes uses the platform default charset, and only the first parsed vCard is
                // used; an empty parse result makes get(0) throw, which the generic catch absorbs.
                List cards = VCardParser.parse(new ByteArrayInputStream(card.getBytes()));
                VCardEntry e = (VCardEntry) cards.get(0);
                VCardEntry.NameData name = e.getNameData();
                if (name != null) {
                    // The name item is built with a null first argument, and a vCard without name
                    // data gets no name item.
                    builder.info.items.add(new ContactInfo.NameItem(null, name.givenName, name.middleName, name.familyName));
                }
                List phones = e.getPhoneList();
                if (phones != null && phones.size() > 0) {
                    Iterator phoneIter = phones.iterator();
                    while (phoneIter.hasNext()) {
                        VCardEntry.PhoneData p = (VCardEntry.PhoneData) phoneIter.next();
                        // Phone, email, event, IM, social and web items each take type, value and
                        // label in that order.
                        builder.info.items.add(new ContactInfo.PhoneItem(p.type, p.number, p.label));
                    }
                }
                List emails = e.getEmailList();
                if (emails != null && emails.size() > 0) {
                    Iterator emailIter = emails.iterator();
                    while (emailIter.hasNext()) {
                        VCardEntry.EmailData em = (VCardEntry.EmailData) emailIter.next();
                        builder.info.items.add(new ContactInfo.EmailItem(em.type, em.address, em.label));
                    }
                }
                List addresses = e.getPostalList();
                if (addresses != null && addresses.size() > 0) {
                    Iterator addressIter = addresses.iterator();
                    while (addressIter.hasNext()) {
                        VCardEntry.PostalData addr = (VCardEntry.PostalData) addressIter.next();
                        // Each postal entry is flattened into one formatted string and keeps its
                        // type and label.
                        builder.info.items.add(new ContactInfo.AddressItem(addr.type, addr.getFormattedAddress(-1073741824), addr.label));
                    }
                }
                List companies = e.getOrganizationList();
                if (companies != null && companies.size() > 0) {
                    Iterator companyIter = companies.iterator();
                    while (companyIter.hasNext()) {
                        VCardEntry.OrganizationData ch = (VCardEntry.OrganizationData) companyIter.next();
                        // Organization entries map company, department and title instead of type,
                        // value and label.
                        builder.info.items.add(new ContactInfo.CompanyItem(ch.company, ch.department, ch.title));
                    }
                }
                List events = e.getEventList();
                if (events != null && events.size() > 0) {
                    Iterator eventIter = events.iterator();
                    while (eventIter.hasNext()) {
                        VCardEntry.EventData ev = (VCardEntry.EventData) eventIter.next();
                        builder.info.items.add(new ContactInfo.EventItem(ev.type, ev.date, ev.label));
                    }
                }
                List ims = e.getImList();
                if (ims != null && ims.size() > 0) {
                    Iterator imIter = ims.iterator();
                    while (imIter.hasNext()) {
                        VCardEntry.ImData im = (VCardEntry.ImData) imIter.next();
                        builder.info.items.add(new ContactInfo.IMItem(im.type, im.address, im.label));
                    }
                }
                List sns = e.getSnsList();
                if (sns != null && sns.size() > 0) {
                    Iterator snsIter = sns.iterator();
                    while (snsIter.hasNext()) {
                        VCardEntry.SnsData sn = (VCardEntry.SnsData) snsIter.next();
                        builder.info.items.add(new ContactInfo.SNSItem(sn.type, sn.account, sn.label));
                    }
                }
                List nicknames = e.getNickNameList();
                if (nicknames != null && nicknames.size() > 0) {
                    // Only the first nickname is kept, even when the vCard lists several.
                    builder.info.items.add(new ContactInfo.NickNameItem((String) nicknames.get(0)));
                }
                List webs = e.getWebsiteList();
                if (webs != null && webs.size() > 0) {
                    Iterator webIter = webs.iterator();
                    while (webIter.hasNext()) {
                        VCardEntry.WebsiteData web = (VCardEntry.WebsiteData) webIter.next();
                        builder.info.items.add(new ContactInfo.WebItem(web.type, web.url, web.label));
                    }
                }
                ContactInfo result = builder.info;
                // Callbacks of any other UpdateCallback type receive nothing from this task.
                if (this.updateCallback instanceof BCRSDK.ResultCallback) {
                    ((BCRSDK.ResultCallback) this.updateCallback).onReceivePrecisedResult(0, result);
                }
            }
        } catch (BaseException e2) {
            // Service errors from queryPrecisedResult and parse or cast failures are printed and
            // dropped here; run does not rethrow them.
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        BCRSDK.UpdateCallback callback = this.updateCallback;
    }
}
