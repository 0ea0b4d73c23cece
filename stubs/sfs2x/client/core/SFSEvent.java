/*
 * Stand-in for the game-server client library's SFSEvent (not the real library): the event types
 * the app registers for.
 */
package sfs2x.client.core;

import java.util.Map;

/**
 * Declares only some of the event type names that the library's SFSEvent has: the real class also
 * has others, such as one for logout.
 */
public class SFSEvent extends BaseEvent {

    public static final String CONNECTION = "connection";
    public static final String CONNECTION_ATTEMPT_HTTP = "connectionAttemptHttp";
    public static final String CONNECTION_RETRY = "connectionRetry";
    public static final String CONNECTION_RESUME = "connectionResume";
    public static final String CONNECTION_LOST = "connectionLost";
    public static final String HANDSHAKE = "handshake";
    public static final String PING_PONG = "pingPong";
    public static final String LOGIN = "login";
    public static final String LOGIN_ERROR = "loginError";
    public static final String ROOM_JOIN = "roomJoin";
    public static final String ROOM_JOIN_ERROR = "roomJoinError";
    public static final String USER_ENTER_ROOM = "userEnterRoom";
    public static final String PUBLIC_MESSAGE = "publicMessage";
    public static final String ROOM_ADD = "roomAdd";
    public static final String ROOM_REMOVE = "roomRemove";
    public static final String USER_EXIT_ROOM = "userExitRoom";
    public static final String EXTENSION_RESPONSE = "extensionResponse";
    public static final String USER_VARIABLES_UPDATE = "userVariablesUpdate";

    public SFSEvent(String type, Map<String, Object> arguments) {
        super(type, arguments);
    }
}
