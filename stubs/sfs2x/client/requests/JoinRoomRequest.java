/*
 * Stand-in for the game-server client library's JoinRoomRequest (not the real library).
 */
package sfs2x.client.requests;

public class JoinRoomRequest extends BaseRequest {

    public JoinRoomRequest(String roomName) {
        super("join");
        message.putUtfString("room", roomName);
    }
}
