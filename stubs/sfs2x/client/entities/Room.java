/*
 * Stand-in for the game-server client library's Room (not the real library), read from the
 * server's description: name, user count and room variables.
 */
package sfs2x.client.entities;

import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.entities.variables.Variable;

public class Room {

    private final SFSObject data;

    public Room(SFSObject data) {
        this.data = data;
    }

    public String getName() {
        return data.getUtfString("name");
    }

    public int getUserCount() {
        return data.getInt("count");
    }

    public Variable getVariable(String name) {
        SFSObject vars = data.getSFSObject("vars");
        return vars.containsKey(name) ? new Variable(vars, name) : null;
    }
}
