/*
 * Stand-in for the game-server client library's LeaveRoomRequest (not the real library): leaves the
 * room the user is in.
 */
package sfs2x.client.requests;

public class LeaveRoomRequest extends BaseRequest {

    public LeaveRoomRequest() {
        super("leave");
    }
}
