/*
 * Stand-in for the game-server client library's room and user variables (not the real library).
 */
package sfs2x.client.entities.variables;

import com.smartfoxserver.v2.entities.data.SFSObject;

public class Variable {

    private final SFSObject variables;
    private final String name;

    public Variable(SFSObject variables, String name) {
        this.variables = variables;
        this.name = name;
    }

    public String getStringValue() {
        return variables.getUtfString(name);
    }

    public Integer getIntValue() {
        return variables.getInt(name);
    }
}
