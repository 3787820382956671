// Stand-in for the Hyphenate (EaseMob) IM SDK (not served, native); not a class of the SDK: the
// in-process server the stand-in talks to instead of the vendor's. It holds the accounts, each
// user's messages, the conferences with their members and streams, and the whiteboard rooms. This
// device's client is EMClient; every other user is a peer whose side a run or a test plays through
// the public static methods below (send a message, create or join a conference, publish, ring this
// device, ...), as the real server would report them to this device.
package com.hyphenate.chat;

import android.content.Context;
import android.content.Intent;

import com.hyphenate.EMError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class EMServer {
    static final String DOMAIN = "easemob.com";

    private static final Map<String, String> accounts = new HashMap<>();
    /** every message addressed to a user, delivered or not, in order */
    private static final Map<String, List<EMMessage>> inboxes = new HashMap<>();
    /** messages waiting for their user to log in on this device */
    private static final Map<String, List<EMMessage>> offline = new HashMap<>();
    private static final Map<String, Conference> conferences = new HashMap<>();
    private static final Map<String, EMWhiteboard> whiteboards = new HashMap<>();
    private static final Map<String, String> whiteboardPasswords = new HashMap<>();
    private static int nextId = 1;

    private EMServer() {
    }

    static final class Conference {
        final String id;
        final String password;
        final Map<String, EMConferenceMember> members = new LinkedHashMap<>();
        final Map<String, EMConferenceStream> streams = new LinkedHashMap<>();

        Conference(String id, String password) {
            this.id = id;
            this.password = password == null ? "" : password;
        }

        boolean passwordMatches(String given) {
            return password.equals(given == null ? "" : given);
        }
    }

    // ---------------------------------------------------------------------------------------
    // The peers' side, for runs and tests
    // ---------------------------------------------------------------------------------------

    /** Forgets everything, and this device's client with it. */
    public static synchronized void reset() {
        accounts.clear();
        inboxes.clear();
        offline.clear();
        conferences.clear();
        whiteboards.clear();
        whiteboardPasswords.clear();
        nextId = 1;
        EMClient.resetInstance();
    }

    /** Every message addressed to user so far (this device's copies for its logged-in user). */
    public static synchronized List<EMMessage> inbox(String user) {
        List<EMMessage> inbox = inboxes.get(user);
        return inbox == null ? new ArrayList<>() : new ArrayList<>(inbox);
    }

    /** Delivers message (made with EMMessage.create*) as sent by from; false when undeliverable. */
    public static boolean send(String from, EMMessage message) {
        message.setFrom(from);
        message.setMsgTime(System.currentTimeMillis());
        return route(message) == EMError.EM_NO_ERROR;
    }

    /** A conference created by the peer owner, who is its first member; returns its id. */
    public static String createConference(String owner, String password) {
        return newConference(owner, password);
    }

    /** The peer user joins; this device hears onMemberJoined if it is in that conference. */
    public static void joinConference(String confId, String user) {
        Conference conference = conference(confId);
        if (conference == null) {
            throw new IllegalArgumentException("no conference " + confId);
        }
        join(conference, user, new ArrayList<>(), new ArrayList<>());
    }

    /** The peer user publishes a stream; returns its id (this device hears onStreamAdded). */
    public static String publish(String confId, String user, EMConferenceStream.StreamType type,
                                 boolean videoOff, boolean audioOff) {
        return addStream(confId, user, type, videoOff, audioOff).getStreamId();
    }

    /** The peer user leaves: its streams are removed, then onMemberExited. */
    public static void exitConference(String confId, String user) {
        leave(confId, user);
    }

    /** The users in the conference (empty when it does not exist or has ended). */
    public static synchronized List<String> conferenceMembers(String confId) {
        Conference conference = conferences.get(confId);
        List<String> users = new ArrayList<>();
        if (conference != null) {
            users.addAll(conference.members.keySet());
        }
        return users;
    }

    /** The streams published in the conference. */
    public static synchronized List<EMConferenceStream> streams(String confId) {
        Conference conference = conferences.get(confId);
        return conference == null ? new ArrayList<>() : new ArrayList<>(conference.streams.values());
    }

    /**
     * The peer from calls this device's logged-in user: the call rings and the incoming-call
     * broadcast (EMCallManager) is sent in context's package. False when nobody is logged in here
     * or this device is already in a call.
     */
    public static boolean incomingCall(Context context, String from, boolean video) {
        EMClient client = EMClient.getInstance();
        String user = client.loggedInUser();
        if (user == null || !client.callManager().ring(from)) {
            return false;
        }
        Intent intent = new Intent(client.callManager().getIncomingCallBroadcastAction())
                .setPackage(context.getPackageName())
                .putExtra("from", from)
                .putExtra("to", user)
                .putExtra("type", video ? "video" : "voice");
        context.sendBroadcast(intent);
        return true;
    }

    /** The peer hangs up (or cancels) its call with this device. */
    public static boolean hangUpCall(String peer) {
        return EMClient.getInstance().callManager().peerHungUp(peer);
    }

    /** This device's connection drops with an EMError code (USER_LOGIN_ANOTHER_DEVICE logs it out). */
    public static void disconnect(int errorCode) {
        EMClient.getInstance().disconnected(errorCode);
    }

    // ---------------------------------------------------------------------------------------
    // For this device's client
    // ---------------------------------------------------------------------------------------

    /** Checks a login; an unknown user is given an account with this password. */
    static synchronized int login(String user, String password) {
        if (user == null || user.isEmpty()) {
            return EMError.INVALID_USER_NAME;
        }
        if (password == null || password.isEmpty()) {
            return EMError.INVALID_PASSWORD;
        }
        String known = accounts.get(user);
        if (known == null) {
            accounts.put(user, password);
        } else if (!known.equals(password)) {
            return EMError.USER_AUTHENTICATION_FAILED;
        }
        return EMError.EM_NO_ERROR;
    }

    static synchronized List<EMMessage> takeOffline(String user) {
        List<EMMessage> waiting = offline.remove(user);
        return waiting == null ? new ArrayList<>() : waiting;
    }

    /** Hands a sent message to the user it is to; the server holds no groups or chat rooms. */
    static int route(EMMessage message) {
        if (message.getChatType() != EMMessage.ChatType.Chat) {
            return EMError.GROUP_INVALID_ID;
        }
        deliver(message.getTo(), message.receivedCopy());
        return EMError.EM_NO_ERROR;
    }

    private static void deliver(String user, EMMessage copy) {
        EMClient client = EMClient.getInstance();
        boolean here;
        synchronized (EMServer.class) {
            add(inboxes, user, copy);
            // a message from this device's own account goes to its other devices, not back here
            here = user.equals(client.loggedInUser()) && !user.equals(copy.getFrom());
            if (!here && !user.equals(copy.getFrom())) {
                add(offline, user, copy);
            }
        }
        if (here) {
            List<EMMessage> one = new ArrayList<>();
            one.add(copy);
            client.chatManager().receive(one);
        }
    }

    private static void add(Map<String, List<EMMessage>> boxes, String user, EMMessage message) {
        List<EMMessage> box = boxes.get(user);
        if (box == null) {
            box = new ArrayList<>();
            boxes.put(user, box);
        }
        box.add(message);
    }

    static synchronized String newConference(String owner, String password) {
        String id = String.valueOf(100000 + nextId++);
        Conference conference = new Conference(id, password);
        conference.members.put(owner, member(owner));
        conferences.put(id, conference);
        return id;
    }

    static synchronized Conference conference(String confId) {
        return confId == null ? null : conferences.get(confId);
    }

    private static EMConferenceMember member(String user) {
        String jid = EMClient.getInstance().getOptions().getAppKey() + "_" + user + "@" + DOMAIN;
        return new EMConferenceMember(jid, jid);
    }

    /** Adds user; fills others and streams with what was there before (for a joining device). */
    static void join(Conference conference, String user, List<EMConferenceMember> others, List<EMConferenceStream> streams) {
        EMConferenceMember member;
        synchronized (EMServer.class) {
            if (conference.members.containsKey(user)) {
                return;
            }
            for (Map.Entry<String, EMConferenceMember> entry : conference.members.entrySet()) {
                others.add(entry.getValue());
            }
            streams.addAll(conference.streams.values());
            member = member(user);
            conference.members.put(user, member);
        }
        EMConferenceManager manager = localManagerIn(conference.id);
        if (manager != null && !isLocal(conference.id, user)) {
            manager.notifyListeners(l -> l.onMemberJoined(member));
        }
    }

    /** Removes user and its streams; a conference nobody is left in ends. */
    static void leave(String confId, String user) {
        Conference conference = conference(confId);
        if (conference == null) {
            return;
        }
        List<String> own = new ArrayList<>();
        synchronized (EMServer.class) {
            for (EMConferenceStream stream : conference.streams.values()) {
                if (stream.getUsername().equals(user)) {
                    own.add(stream.getStreamId());
                }
            }
        }
        for (String streamId : own) {
            removeStream(confId, streamId);
        }
        EMConferenceMember member;
        synchronized (EMServer.class) {
            member = conference.members.remove(user);
            if (conference.members.isEmpty()) {
                conferences.remove(confId);
            }
        }
        EMConferenceManager manager = localManagerIn(confId);
        if (member != null && manager != null && !isLocal(confId, user)) {
            manager.notifyListeners(l -> l.onMemberExited(member));
        }
    }

    static synchronized List<EMConferenceMember> otherMembers(String confId, String user) {
        List<EMConferenceMember> others = new ArrayList<>();
        Conference conference = conferences.get(confId);
        if (conference != null) {
            for (Map.Entry<String, EMConferenceMember> entry : conference.members.entrySet()) {
                if (!entry.getKey().equals(user)) {
                    others.add(entry.getValue());
                }
            }
        }
        return others;
    }

    static EMConferenceStream addStream(String confId, String user, EMConferenceStream.StreamType type,
                                        boolean videoOff, boolean audioOff) {
        EMConferenceStream stream = new EMConferenceStream();
        synchronized (EMServer.class) {
            Conference conference = conferences.get(confId);
            if (conference == null || !conference.members.containsKey(user)) {
                throw new IllegalArgumentException(user + " is not in conference " + confId);
            }
            stream.setStreamId(confId + "-" + nextId++);
            stream.setUsername(user);
            stream.setStreamType(type);
            stream.setVideoOff(videoOff);
            stream.setAudioOff(audioOff);
            conference.streams.put(stream.getStreamId(), stream);
        }
        EMConferenceManager manager = localManagerIn(confId);
        if (manager != null && !isLocal(confId, user)) {
            manager.notifyListeners(l -> l.onStreamAdded(stream));
        }
        return stream;
    }

    static synchronized EMConferenceStream stream(String confId, String streamId) {
        Conference conference = conferences.get(confId);
        return conference == null || streamId == null ? null : conference.streams.get(streamId);
    }

    static void removeStream(String confId, String streamId) {
        EMConferenceStream stream;
        synchronized (EMServer.class) {
            Conference conference = conferences.get(confId);
            stream = conference == null ? null : conference.streams.remove(streamId);
        }
        if (stream == null) {
            return;
        }
        EMConferenceManager manager = localManagerIn(confId);
        if (manager != null && !isLocal(confId, stream.getUsername())) {
            manager.streamGone(streamId);
            manager.notifyListeners(l -> l.onStreamRemoved(stream));
        }
    }

    static synchronized void updateOwnStreams(String confId, String user, boolean videoOff, boolean audioOff) {
        Conference conference = conferences.get(confId);
        if (conference == null) {
            return;
        }
        for (EMConferenceStream stream : conference.streams.values()) {
            if (stream.getUsername().equals(user) && stream.getStreamType() == EMConferenceStream.StreamType.NORMAL) {
                stream.setVideoOff(videoOff);
                stream.setAudioOff(audioOff);
            }
        }
    }

    /** The room, opened on first use with this password; null for a wrong password. */
    static synchronized EMWhiteboard whiteboard(String roomName, String password) {
        EMWhiteboard room = whiteboards.get(roomName);
        String pwd = password == null ? "" : password;
        if (room == null) {
            String roomId = "wb-" + nextId++;
            room = new EMWhiteboard(roomId, "about:blank#" + roomId);
            whiteboards.put(roomName, room);
            whiteboardPasswords.put(roomName, pwd);
        } else if (!whiteboardPasswords.get(roomName).equals(pwd)) {
            return null;
        }
        return room;
    }

    /** This device's conference manager when its user is in conference confId, else null. */
    private static EMConferenceManager localManagerIn(String confId) {
        EMConferenceManager manager = EMClient.getInstance().conferenceManager();
        return confId.equals(manager.currentConferenceId()) ? manager : null;
    }

    private static boolean isLocal(String confId, String user) {
        return localManagerIn(confId) != null && user.equals(EMClient.getInstance().loggedInUser());
    }
}
