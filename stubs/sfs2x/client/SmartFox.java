/*
 * Stand-in for the game-server client library (not the real library): a TCP connection to the
 * host and port given, requests written to the server, and the server's messages turned into
 * SFSEvents, dispatched to the listeners from the client's own thread. It keeps the room list,
 * the last joined room and the own user current. There is no HTTP tunnel and no reconnection.
 */
package sfs2x.client;

import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sfs2x.client.core.IEventListener;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;
import sfs2x.client.requests.BaseRequest;

public class SmartFox {

    private final Map<String, List<IEventListener>> listeners = new HashMap<String, List<IEventListener>>();
    private final Map<String, Room> rooms = new LinkedHashMap<String, Room>();
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private volatile Socket socket;
    private volatile DataOutputStream out;
    private volatile boolean disconnecting;
    private volatile User mySelf;
    private volatile Room lastJoinedRoom;

    /**
     * The debug flag is ignored here; the library's client uses it to turn on its debug logging.
     */
    public SmartFox(boolean debug) {
    }

    /** No HTTP tunnel here: a plain socket is always used. */
    public void setUseBlueBox(boolean useBlueBox) {
    }

    /** No reconnection here: a lost connection is reported at once. */
    public void setReconnectionSeconds(int seconds) {
    }

    public synchronized void addEventListener(String type, IEventListener listener) {
        if (!listeners.containsKey(type)) {
            listeners.put(type, new ArrayList<IEventListener>());
        }
        listeners.get(type).add(listener);
    }

    /** Connects on the client's own thread, fires CONNECTION, then reads the server's messages. */
    public void connect(final String host, final int port) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    socket = new Socket(host, port);
                    out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
                } catch (IOException e) {
                    fire(SFSEvent.CONNECTION, "success", false, "error", e.getMessage());
                    return;
                }
                fire(SFSEvent.CONNECTION, "success", true);
                try {
                    DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                    while (true) {
                        handle(SFSObject.readFrom(in));
                    }
                } catch (IOException e) {
                    if (!disconnecting) {
                        // Every lost connection is reported with the reason "unknown" here, while
                        // the library's client also gives reasons such as idle, kick and ban.
                        fire(SFSEvent.CONNECTION_LOST, "reason", "unknown");
                    }
                }
            }
        }, "SmartFox").start();
    }

    public void disconnect() {
        // Setting this flag first stops the reader thread from reporting the closed socket. The
        // library's client instead reports a disconnect call as CONNECTION_LOST with the reason
        // "manual".
        disconnecting = true;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            // already closed
        }
        sender.shutdown();
    }

    /** Requests are written on a sender thread, so callers never wait for the network. */
    public void send(BaseRequest request) {
        final SFSObject message = request.getMessage();
        if (out == null || sender.isShutdown()) {
            return;
        }
        sender.execute(new Runnable() {
            public void run() {
                try {
                    message.writeTo(out);
                    out.flush();
                } catch (IOException e) {
                    // the reader thread reports the lost connection
                }
            }
        });
    }

    public Room getLastJoinedRoom() {
        return lastJoinedRoom;
    }

    public synchronized List<Room> getRoomList() {
        return new ArrayList<Room>(rooms.values());
    }

    public User getMySelf() {
        return mySelf;
    }

    private void handle(SFSObject m) {
        String type = m.getUtfString("t");
        if (type.equals("login")) {
            mySelf = new User(m.getSFSObject("user"), true);
            SFSObject list = m.getSFSObject("rooms");
            for (String key : list.getKeys()) {
                updateRoom(list.getSFSObject(key));
            }
            fire(SFSEvent.LOGIN, "user", mySelf, "zone", m.getUtfString("zone"));
        } else if (type.equals("login_error") || type.equals("join_error")) {
            fire(type.equals("login_error") ? SFSEvent.LOGIN_ERROR : SFSEvent.ROOM_JOIN_ERROR,
                    "errorCode", (short) m.getInt("code").intValue(), "errorMessage", m.getUtfString("message"));
        } else if (type.equals("room")) {
            updateRoom(m.getSFSObject("room"));
        } else if (type.equals("join")) {
            lastJoinedRoom = updateRoom(m.getSFSObject("room"));
            fire(SFSEvent.ROOM_JOIN, "room", lastJoinedRoom);
        } else if (type.equals("exit")) {
            User user = new User(m.getSFSObject("user"), mySelf != null && m.getSFSObject("user").getInt("id") == mySelf.getId());
            Room room = rooms.get(m.getUtfString("room"));
            if (user.isItMe()) {
                lastJoinedRoom = null;
            }
            fire(SFSEvent.USER_EXIT_ROOM, "user", user, "room", room);
        } else if (type.equals("vars")) {
            mySelf = new User(m.getSFSObject("user"), true);
            fire(SFSEvent.USER_VARIABLES_UPDATE, "user", mySelf);
        } else if (type.equals("ext")) {
            fire(SFSEvent.EXTENSION_RESPONSE, "cmd", m.getUtfString("cmd"), "params", m.getSFSObject("params"));
        }
    }

    private synchronized Room updateRoom(SFSObject data) {
        Room room = new Room(data);
        rooms.put(room.getName(), room);
        if (lastJoinedRoom != null && lastJoinedRoom.getName().equals(room.getName())) {
            lastJoinedRoom = room;
        }
        return room;
    }

    private void fire(String type, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        List<IEventListener> targets;
        synchronized (this) {
            targets = listeners.containsKey(type) ? new ArrayList<IEventListener>(listeners.get(type)) : new ArrayList<IEventListener>();
        }
        SFSEvent event = new SFSEvent(type, arguments);
        for (IEventListener listener : targets) {
            try {
                listener.dispatch(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
