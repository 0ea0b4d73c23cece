/*
 * Stand-in for the game-server client library's ExtensionRequest (not the real library).
 */
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.entities.Room;

public class ExtensionRequest extends BaseRequest {

    public ExtensionRequest(String cmd, SFSObject params, Room room) {
        super("ext");
        message.putUtfString("cmd", cmd);
        message.putSFSObject("params", params);
        if (room != null) {
            message.putUtfString("room", room.getName());
        }
    }
}
