/*
 * Stand-in for the game-server library's SFSObject (not the real library): a map of named values
 * with the typed put/get members the app calls, and the wire form that the stand-in client and
 * the stand-in game server (standin.GameServer) exchange over TCP.
 */
package com.smartfoxserver.v2.entities.data;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds only booleans, ints, strings and nested objects, unlike the library's SFSObject, which
 * also has long, double, byte, array and other typed members.
 */
public class SFSObject {

    private final Map<String, Object> data = new LinkedHashMap<String, Object>();

    public void putBool(String key, boolean value) {
        data.put(key, value);
    }

    public void putInt(String key, int value) {
        data.put(key, value);
    }

    public void putUtfString(String key, String value) {
        data.put(key, value);
    }

    public void putSFSObject(String key, SFSObject value) {
        data.put(key, value);
    }

    public Boolean getBool(String key) {
        return (Boolean) data.get(key);
    }

    public Integer getInt(String key) {
        return (Integer) data.get(key);
    }

    public String getUtfString(String key) {
        return (String) data.get(key);
    }

    public SFSObject getSFSObject(String key) {
        return (SFSObject) data.get(key);
    }

    public boolean containsKey(String key) {
        return data.containsKey(key);
    }

    public Iterable<String> getKeys() {
        return data.keySet();
    }

    /** Wire form: the entry count, then per entry its key, a type tag and the value. */
    public void writeTo(DataOutputStream out) throws IOException {
        out.writeInt(data.size());
        for (Map.Entry<String, Object> e : data.entrySet()) {
            out.writeUTF(e.getKey());
            Object v = e.getValue();
            if (v instanceof Boolean) {
                out.writeByte('b');
                out.writeBoolean((Boolean) v);
            } else if (v instanceof Integer) {
                out.writeByte('i');
                out.writeInt((Integer) v);
            } else if (v instanceof SFSObject) {
                out.writeByte('o');
                ((SFSObject) v).writeTo(out);
            } else {
                out.writeByte('s');
                out.writeUTF(String.valueOf(v));
            }
        }
    }

    public static SFSObject readFrom(DataInputStream in) throws IOException {
        SFSObject o = new SFSObject();
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            String key = in.readUTF();
            int type = in.readByte();
            if (type == 'b') {
                o.data.put(key, in.readBoolean());
            } else if (type == 'i') {
                o.data.put(key, in.readInt());
            } else if (type == 'o') {
                o.data.put(key, readFrom(in));
            } else if (type == 's') {
                o.data.put(key, in.readUTF());
            } else {
                throw new IOException("unknown type " + type);
            }
        }
        return o;
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
