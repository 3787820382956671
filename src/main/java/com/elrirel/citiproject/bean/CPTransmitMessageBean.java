/*
 * An event-bus message with three strings set once in the constructor: an id that tells
 * subscribers which event it is, plus action and message as payload.
 */
package com.elrirel.citiproject.bean;

/**
 * EventBus消息：id 区分事件，action 与 message 为附带内容
 */
public class CPTransmitMessageBean {
    private String id;
    private String action;
    private String message;

    public CPTransmitMessageBean(String id, String action, String message) {
        this.id = id;
        this.action = action;
        this.message = message;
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
}
