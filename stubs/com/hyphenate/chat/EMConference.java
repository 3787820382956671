// Stand-in for the Hyphenate (EaseMob) conference SDK (not served, native): the conference this
// device created or joined, with the ids of the streams it published there.
package com.hyphenate.chat;

import java.util.EnumMap;
import java.util.Map;

public class EMConference {
    private final String conferenceId;
    private final String password;
    private final EMConferenceManager.EMConferenceType type;
    private final EMConferenceManager.EMConferenceRole role;
    private final Map<EMConferenceStream.StreamType, String> pubStreamIds = new EnumMap<>(EMConferenceStream.StreamType.class);

    EMConference(String conferenceId, String password, EMConferenceManager.EMConferenceType type,
                 EMConferenceManager.EMConferenceRole role) {
        this.conferenceId = conferenceId;
        this.password = password;
        this.type = type;
        this.role = role;
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public String getPassword() {
        return password;
    }

    public EMConferenceManager.EMConferenceType getConferenceType() {
        return type;
    }

    public EMConferenceManager.EMConferenceRole getConferenceRole() {
        return role;
    }

    public void setPubStreamId(String streamId, EMConferenceStream.StreamType type) {
        pubStreamIds.put(type, streamId);
    }

    public String getPubStreamId(EMConferenceStream.StreamType type) {
        return pubStreamIds.get(type);
    }
}
