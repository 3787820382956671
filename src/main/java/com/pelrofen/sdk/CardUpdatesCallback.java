/*
 * Uploads a batch of contacts as one JSON POST body and copies the contacts the server returns
 * into an array supplied by the caller. prepareRequest streams the body, signed with a token
 * derived from the current time in seconds. handleResponse checks the result code and fills
 * resultInfos slot by slot, so the caller reads the results from that array after operation
 * returns.
 */
package com.pelrofen.sdk;

import com.pelrofen.nativelib.BCREngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
final class CardUpdatesCallback extends BaseClient.ResponseHandler {
    private final ContactInfo[] infos;
    private BCRSDK sdk;
    /**
     * Output array; its length decides how many entries of the reply's data array are read.
     */
    private final ContactInfo[] resultInfos;

    CardUpdatesCallback(BCRSDK sdk, ContactInfo[] infos, ContactInfo[] resultInfos) {
        this.sdk = sdk;
        this.infos = infos;
        this.resultInfos = resultInfos;
    }

    @Override // com.pelrofen.sdk.BaseClient.ResponseHandler
    public final void prepareRequest(HttpURLConnection conn) throws PostException {
        OutputStream os = null;
        try {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            os = conn.getOutputStream();
            JsonStreamWriter writer = new JsonStreamWriter(new OutputStreamWriter(os));
            writer.beginObject();
            writer.name("device_id").value(this.sdk.deviceId);
            writer.name("vendor_id").value(this.sdk.vendorId);
            // The same seconds-based string is sent as time_stamp and passed to GenToken, so both
            // fields must come from this one value.
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            writer.name("time_stamp").value(ts);
            writer.name("token").value(BCREngine.GenToken(ts));
            writer.name("data");
            writer.beginArray();
            ContactInfo[] contacts = this.infos;
            for (ContactInfo i : contacts) {
                writer.beginObject();
                // person_id and image_eigenvalue are written only when present; vcf_info is
                // written for every contact.
                if (i.getPersonId() != null) {
                    writer.name("person_id").value(i.getPersonId());
                }
                if (i.hasFeature()) {
                    writer.name("image_eigenvalue").value(i.getFeatureBase64());
                }
                writer.name("vcf_info").value(i.toJSONObject());
                writer.endObject();
                writer.flush();
            }
            writer.endArray();
            writer.endObject();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building or sending the body, whether JSON or I/O, is rethrown as
            // PostException with code 0.
            throw new PostException(0, e);
        }
    }

    @Override // com.pelrofen.sdk.BaseClient.ResponseHandler
    public final void handleResponse(HttpURLConnection conn) throws BaseException {
        try {
            JSONObject result = NBSJSONObjectInstrumentation.init(BCRSDK.getBody(conn.getInputStream()));
            // A missing code reads as 0 and is treated as success.
            int code = result.optInt("code");
            if (code != 0) {
                throw new BaseException(code, result.optString("message"));
            }
            JSONArray data = (JSONArray) result.get("data");
            int i = 0;
            int size = this.resultInfos.length;
            // Entries map by position. If data has fewer elements than resultInfos, getJSONObject
            // throws JSONException, reported as code -1; extra elements are ignored.
            while (i < size) {
                this.resultInfos[i] = new ContactInfo(data.getJSONObject(i));
                i++;
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new BaseException(-1, e.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
            throw new BaseException(-1, e.getMessage());
        }
    }
}
