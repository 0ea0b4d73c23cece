/*
 * Stand-in for the game-server client library's User (not the real library), read from the
 * server's description: id, name and user variables.
 */
package sfs2x.client.entities;

import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.entities.variables.Variable;

public class User {

    private final SFSObject data;
    private final boolean me;

    public User(SFSObject data, boolean me) {
        this.data = data;
        this.me = me;
    }

    public int getId() {
        return data.getInt("id");
    }

    public boolean isItMe() {
        return me;
    }

    public Variable getVariable(String name) {
        SFSObject vars = data.getSFSObject("vars");
        return vars.containsKey(name) ? new Variable(vars, name) : null;
    }
}
