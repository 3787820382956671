/*
 * An event-bus message made of four strings, set once in the constructor and read through getters,
 * with no setters. Subscribers tell events apart by id and read action, message and url as the
 * payload.
 */
package com.elrirel.citiproject.bean;

/**
 * EventBus消息：id 区分事件，action（如要启动的页面）、message 与 url 为附带内容
 */
public class CPTransmitBean {
    private String id;
    private String action;
    private String message;
    private String url;

    public CPTransmitBean(String id, String action, String message, String url) {
        this.id = id;
        this.action = action;
        this.message = message;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getAction() {
        return action;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }
}
