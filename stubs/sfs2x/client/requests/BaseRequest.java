/*
 * Stand-in for the game-server client library's requests (not the real library): each request is
 * the message the stand-in client writes to the server.
 */
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.SFSObject;

public abstract class BaseRequest {

    protected final SFSObject message = new SFSObject();

    protected BaseRequest(String type) {
        message.putUtfString("t", type);
    }

    public SFSObject getMessage() {
        return message;
    }
}
