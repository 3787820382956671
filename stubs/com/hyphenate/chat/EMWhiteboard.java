// Stand-in for the Hyphenate (EaseMob) IM SDK (not served, native): a whiteboard room. The real
// whiteboard is a web page of the vendor's service; here the room's URL is a blank page.
package com.hyphenate.chat;

public class EMWhiteboard {
    private final String roomId;
    private final String roomUrl;

    EMWhiteboard(String roomId, String roomUrl) {
        this.roomId = roomId;
        this.roomUrl = roomUrl;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomUrl() {
        return roomUrl;
    }
}
