/*
 * Stand-in for the game-server client library's LoginRequest (not the real library).
 */
package sfs2x.client.requests;

public class LoginRequest extends BaseRequest {

    public LoginRequest(String userName, String password, String zoneName) {
        super("login");
        message.putUtfString("name", userName);
        message.putUtfString("zone", zoneName);
    }
}
