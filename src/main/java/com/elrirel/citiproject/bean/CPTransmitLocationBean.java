/*
 * An event-bus message that carries one location fix: subscribers match it by id and action, and
 * toJson turns the latitude, longitude, description, provider and address into the object that is
 * sent back to the page. Nothing can change after construction, and any field may be null.
 */
package com.elrirel.citiproject.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * EventBus消息：一次定位的结果，id 区分回调的页面，action 为页面的方法名
 */
public class CPTransmitLocationBean {
    private String id;
    private String action;
    private Double latitude;
    private Double longitude;
    private String description;
    private String provider;
    private String address;

    public CPTransmitLocationBean(String id, String action, Double latitude, Double longitude,
                                  String description, String provider, String address) {
        this.id = id;
        this.action = action;
        this.latitude = latitude;
        this.longitude = longitude;
        this.description = description;
        this.provider = provider;
        this.address = address;
    }

    public String getId() {
        return id;
    }

    public String getAction() {
        return action;
    }

    /** 回调页面的定位信息 */
    public JSONObject toJson() throws JSONException {
        // The Double and String fields are nullable, and org.json's put removes the key when given
        // null, so a missing coordinate or address is absent from the result rather than stored as
        // null. A NaN or infinite latitude or longitude makes put throw JSONException.
        return new JSONObject().put("latitude", latitude).put("longitude", longitude)
                .put("description", description).put("provider", provider).put("address", address);
    }
}
