package com.elrirel.citiproject.bean;

/**
 * EventBus消息：一次定位的结果
 */
public class CPTransmitLocationBean {
    private String id;
    private String action;
    private Double latitude;
    private Double longitude;
    private String describe;
    private String source;
    private String location;

    public CPTransmitLocationBean(String id, String action, Double latitude, Double longitude,
                                  String describe, String source, String location) {
        this.id = id;
        this.action = action;
        this.latitude = latitude;
        this.longitude = longitude;
        this.describe = describe;
        this.source = source;
        this.location = location;
    }
}
