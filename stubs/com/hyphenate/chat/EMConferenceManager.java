// Stand-in for the Hyphenate (EaseMob) conference SDK (not served, native): this device's side of
// the conferences held by the in-process server EMServer. Creating, joining, publishing,
// subscribing and leaving are checked against the server and answered through the callbacks on the
// main thread; what the other members do reaches the EMConferenceListeners. There is no media
// engine: surfaces, audio data listeners, external frames, the camera and statistics are taken and
// left unused; the audio file mixed in and the voice/video switches are kept, the switches also on
// this device's published streams.
package com.hyphenate.chat;

import android.graphics.Bitmap;
import android.view.SurfaceView;

import com.hyphenate.EMConferenceListener;
import com.hyphenate.EMError;
import com.hyphenate.EMValueCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class EMConferenceManager {
    public enum EMConferenceType { LargeCommunication }

    /** No roles are given here (onRoleChanged is never called). */
    public enum EMConferenceRole { }

    public interface ILocalAudioDataListener {
        void onLocalAudioData(byte[] data, int len, int samplesPerSec, int channels);
    }

    public interface IRemoteAudioDataListener {
        void onRemoteAudioData(byte[] data, int len, int sampleRate, int channels);
    }

    private final EMClient client;
    private final List<EMConferenceListener> listeners = new CopyOnWriteArrayList<>();
    private EMConference conference;
    private final Set<String> subscribed = new HashSet<>();
    private boolean voiceOn = true;
    private boolean videoOn = true;
    private String mixingFile;

    EMConferenceManager(EMClient client) {
        this.client = client;
    }

    public void addConferenceListener(EMConferenceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeConferenceListener(EMConferenceListener listener) {
        listeners.remove(listener);
    }

    void notifyListeners(final Consumer<EMConferenceListener> event) {
        EMClient.post(() -> {
            for (EMConferenceListener listener : listeners) {
                event.accept(listener);
            }
        });
    }

    private static <T> void fail(final EMValueCallBack<T> callback, final int error, final String message) {
        EMClient.post(() -> {
            if (callback != null) {
                callback.onError(error, message);
            }
        });
    }

    private static <T> void succeed(final EMValueCallBack<T> callback, final T value) {
        EMClient.post(() -> {
            if (callback != null) {
                callback.onSuccess(value);
            }
        });
    }

    /** The id of the conference this device is in, or null. */
    String currentConferenceId() {
        return conference == null ? null : conference.getConferenceId();
    }

    public EMConference getConference() {
        return conference;
    }

    /** Creates a conference with this password (null or "" for none) and joins it as its admin. */
    public void createAndJoinConference(EMConferenceType type, String password, boolean quality, boolean record,
                                        boolean merge, EMValueCallBack<EMConference> callback) {
        String user = client.loggedInUser();
        if (user == null) {
            fail(callback, EMError.USER_NOT_LOGIN, "not logged in");
            return;
        }
        if (conference != null) {
            fail(callback, EMError.CALL_BUSY, "already in conference " + conference.getConferenceId());
            return;
        }
        String confId = EMServer.newConference(user, password);
        conference = new EMConference(confId, password);
        succeed(callback, conference);
    }

    /**
     * Joins a conference of the server. The members and streams already there follow the
     * callback's onSuccess as onMemberJoined / onStreamAdded.
     */
    public void joinConference(String confId, String password, EMValueCallBack<EMConference> callback) {
        String user = client.loggedInUser();
        if (user == null) {
            fail(callback, EMError.USER_NOT_LOGIN, "not logged in");
            return;
        }
        if (conference != null) {
            fail(callback, EMError.CALL_BUSY, "already in conference " + conference.getConferenceId());
            return;
        }
        EMServer.Conference held = EMServer.conference(confId);
        if (held == null) {
            fail(callback, EMError.CALL_CONFERENCE_NO_EXIST, "conference " + confId + " does not exist");
            return;
        }
        if (!held.passwordMatches(password)) {
            fail(callback, EMError.CALL_CONFERENCE_PASSWORD_ERROR, "wrong password for conference " + confId);
            return;
        }
        conference = new EMConference(confId, held.password);
        final List<EMConferenceMember> others = new ArrayList<>();
        final List<EMConferenceStream> streams = new ArrayList<>();
        EMServer.join(held, user, others, streams);
        succeed(callback, conference);
        for (final EMConferenceMember member : others) {
            notifyListeners(l -> l.onMemberJoined(member));
        }
        for (final EMConferenceStream stream : streams) {
            notifyListeners(l -> l.onStreamAdded(stream));
        }
    }

    /** Leaves the conference; onSuccess gets its id. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void exitConference(EMValueCallBack callback) {
        if (conference == null) {
            fail(callback, EMError.CALL_CONFERENCE_NOT_JOINED, "not in a conference");
            return;
        }
        String confId = conference.getConferenceId();
        leaveQuietly();
        succeed(callback, confId);
    }

    /** Leaves without callbacks (logout). */
    void leaveQuietly() {
        if (conference == null) {
            return;
        }
        EMServer.leave(conference.getConferenceId(), client.loggedInUser());
        conference = null;
        subscribed.clear();
        mixingFile = null;
    }

    void connectionLost() {
        if (conference != null) {
            notifyListeners(l -> l.onConferenceState(EMConferenceListener.ConferenceState.STATE_DISCONNECTION));
        }
    }

    /** The members other than this device's user. */
    public List<EMConferenceMember> getConferenceMemberList() {
        if (conference == null) {
            return new ArrayList<>();
        }
        return EMServer.otherMembers(conference.getConferenceId(), client.loggedInUser());
    }

    /** Publishes a stream of this device's user; onSuccess gets the stream's id. */
    public void publish(EMStreamParam param, EMValueCallBack<String> callback) {
        if (conference == null) {
            fail(callback, EMError.CALL_CONFERENCE_NOT_JOINED, "not in a conference");
            return;
        }
        boolean normal = param.getStreamType() == EMConferenceStream.StreamType.NORMAL;
        boolean videoOff = param.isVideoOff() || normal && !videoOn;
        boolean audioOff = param.isAudioOff() || normal && !voiceOn;
        EMConferenceStream stream = EMServer.addStream(conference.getConferenceId(), client.loggedInUser(),
                param.getStreamType(), videoOff, audioOff);
        succeed(callback, stream.getStreamId());
    }

    public void unpublish(String streamId, EMValueCallBack<String> callback) {
        if (conference == null) {
            fail(callback, EMError.CALL_CONFERENCE_NOT_JOINED, "not in a conference");
            return;
        }
        EMConferenceStream stream = EMServer.stream(conference.getConferenceId(), streamId);
        if (stream == null || !stream.getUsername().equals(client.loggedInUser())) {
            fail(callback, EMError.CALL_CONFERENCE_STREAM_NO_EXIST, "no published stream " + streamId);
            return;
        }
        EMServer.removeStream(conference.getConferenceId(), streamId);
        succeed(callback, streamId);
    }

    /** Shows another member's stream in view; onSuccess gets the stream's id. */
    public void subscribe(EMConferenceStream stream, SurfaceView view, EMValueCallBack<String> callback) {
        if (conference == null) {
            fail(callback, EMError.CALL_CONFERENCE_NOT_JOINED, "not in a conference");
            return;
        }
        EMConferenceStream held = stream == null ? null : EMServer.stream(conference.getConferenceId(), stream.getStreamId());
        if (held == null || held.getUsername().equals(client.loggedInUser())) {
            fail(callback, EMError.CALL_CONFERENCE_STREAM_NO_EXIST, "no stream " + (stream == null ? null : stream.getStreamId()) + " to subscribe");
            return;
        }
        subscribed.add(held.getStreamId());
        succeed(callback, held.getStreamId());
    }

    public void unsubscribe(EMConferenceStream stream, EMValueCallBack<String> callback) {
        if (stream == null || !subscribed.remove(stream.getStreamId())) {
            fail(callback, EMError.CALL_CONFERENCE_STREAM_NO_EXIST, "stream not subscribed");
            return;
        }
        succeed(callback, stream.getStreamId());
    }

    /** Whether this device shows the stream (subscribed and still published). */
    public boolean isSubscribed(String streamId) {
        return subscribed.contains(streamId);
    }

    /** A stream the server removed is no longer shown. */
    void streamGone(String streamId) {
        subscribed.remove(streamId);
    }

    public void setLocalSurfaceView(SurfaceView view) {
    }

    public void updateLocalSurfaceView(SurfaceView view) {
    }

    public void updateRemoteSurfaceView(String streamId, SurfaceView view) {
    }

    /** The server reports no speakers (onSpeakers is never called). */
    public void startMonitorSpeaker(int intervalMs) {
    }

    public void stopMonitorSpeaker() {
    }

    public void openVoiceTransfer() {
        voiceOn = true;
        transferChanged();
    }

    public void closeVoiceTransfer() {
        voiceOn = false;
        transferChanged();
    }

    public void openVideoTransfer() {
        videoOn = true;
        transferChanged();
    }

    public void closeVideoTransfer() {
        videoOn = false;
        transferChanged();
    }

    public boolean isVoiceTransferOpen() {
        return voiceOn;
    }

    public boolean isVideoTransferOpen() {
        return videoOn;
    }

    private void transferChanged() {
        if (conference != null) {
            EMServer.updateOwnStreams(conference.getConferenceId(), client.loggedInUser(), !videoOn, !voiceOn);
        }
    }

    public void switchCamera() {
    }

    public void enableStatistics(boolean enable) {
    }

    public void setLocalAudioDataListener(ILocalAudioDataListener listener) {
    }

    public void setRemoteAudioDataListener(IRemoteAudioDataListener listener) {
    }

    /** A frame for the desktop stream (screen sharing without a share view). */
    public void inputExternalVideoData(Bitmap bitmap) {
    }

    /** Mixes an audio file into the published audio; only a readable file is taken. */
    public void startAudioMixing(String path, int loopCount, boolean replace) {
        if (conference != null && path != null && new File(path).canRead()) {
            mixingFile = path;
        }
    }

    public String getAudioMixingFile() {
        return mixingFile;
    }

    /**
     * Joins the whiteboard room roomName, opening it on first use with this password; the user and
     * token must be those of the current login.
     */
    public void joinWhiteboardRoomWithName(String username, String token, String roomName, String roomPassword,
                                           EMValueCallBack<EMWhiteboard> callback) {
        String user = client.loggedInUser();
        if (user == null || !user.equals(username) || token == null || !token.equals(client.getAccessToken())) {
            fail(callback, EMError.USER_AUTHENTICATION_FAILED, "not logged in as " + username);
            return;
        }
        EMWhiteboard whiteboard = EMServer.whiteboard(roomName, roomPassword);
        if (whiteboard == null) {
            fail(callback, EMError.CALL_CONFERENCE_PASSWORD_ERROR, "wrong password for whiteboard " + roomName);
            return;
        }
        succeed(callback, whiteboard);
    }
}
