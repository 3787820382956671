// Stand-in for the Hyphenate (EaseMob) conference SDK (not served, native): a stream published in
// a conference. The server hands out the same instance for a stream's add, update and removal;
// two streams with the same id are also equal.
package com.hyphenate.chat;

public class EMConferenceStream {
    public enum StreamType { NORMAL, DESKTOP }

    private String streamId;
    private String username;
    private StreamType streamType = StreamType.NORMAL;
    private boolean videoOff;
    private boolean audioOff;

    public EMConferenceStream() {
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public StreamType getStreamType() {
        return streamType;
    }

    void setStreamType(StreamType streamType) {
        this.streamType = streamType;
    }

    public boolean isVideoOff() {
        return videoOff;
    }

    public void setVideoOff(boolean videoOff) {
        this.videoOff = videoOff;
    }

    public boolean isAudioOff() {
        return audioOff;
    }

    public void setAudioOff(boolean audioOff) {
        this.audioOff = audioOff;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EMConferenceStream) || streamId == null) {
            return false;
        }
        return streamId.equals(((EMConferenceStream) o).streamId);
    }

    @Override
    public int hashCode() {
        return streamId == null ? System.identityHashCode(this) : streamId.hashCode();
    }

    @Override
    public String toString() {
        return "stream{" + streamId + ", " + username + ", " + streamType + "}";
    }
}
