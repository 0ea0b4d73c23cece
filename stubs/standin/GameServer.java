/*
 * Stand-in game server (not the real one): plain, but enough for every job of the app. It listens
 * on 127.0.0.1 and speaks the wire form of the stand-in client (sfs2x.client.SmartFox).
 *   login to zone "CPoker" by registered email; an empty name logs in a guest, who may "register";
 *   a few rooms with the variables rule, speed and points, one of them full;
 *   "ready" deals 13 cards to every seat of the table, bots filling the empty ones;
 *   "submit_hand" from every seat is answered by "results" with each player's rows and score.
 * Usage: GameServer [port] [--user email:nickname:chips]... [--max-users N] [--auto-join room]
 */
package standin;

import ca.ualberta.cs.poker.Hand;

import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameServer {

    private static final String ZONE = "CPoker";
    private static final String RANKS = "23456789TJQKA";
    private static final String SUITS = "cdhs";

    private final ServerSocket serverSocket;
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final Map<String, Table> tables = new LinkedHashMap<String, Table>();
    private final List<Session> sessions = new ArrayList<Session>();
    private int maxUsers = 100;
    private String autoJoin;
    private int nextId = 1;

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 && !args[0].startsWith("--") ? Integer.parseInt(args[0]) : 9933;
        GameServer server = new GameServer(port);
        for (int i = 0; i < args.length - 1; i++) {
            if (args[i].equals("--user")) {
                String[] u = args[++i].split(":");
                server.addAccount(u[0], u[1], Integer.parseInt(u[2]));
            } else if (args[i].equals("--max-users")) {
                server.setMaxUsers(Integer.parseInt(args[++i]));
            } else if (args[i].equals("--auto-join")) {
                server.setAutoJoin(args[++i]);
            }
        }
        System.out.println("Stand-in game server listening on 127.0.0.1:" + server.getPort());
        Thread.sleep(Long.MAX_VALUE);
    }

    /** Listens on 127.0.0.1 at the port given (0 picks a free one). */
    public GameServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        addTable("Beginners", "1-6", 120, 1, 0);
        addTable("Classic", "2-4", 90, 1, 0);
        addTable("High Rollers", "2-4", 60, 20, 0);
        addTable("Full Table", "1-6", 60, 1, 4);
        Thread acceptor = new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        new Session(serverSocket.accept()).start();
                    }
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "GameServer");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public synchronized void addAccount(String email, String nickname, int chips) {
        accounts.put(email, new Account(nickname, chips));
    }

    public synchronized void setMaxUsers(int maxUsers) {
        this.maxUsers = maxUsers;
    }

    public synchronized void setAutoJoin(String roomName) {
        this.autoJoin = roomName;
    }

    /** Closes the listening socket and every connection. */
    public synchronized void stop() throws IOException {
        serverSocket.close();
        for (Session s : new ArrayList<Session>(sessions)) {
            s.socket.close();
        }
    }

    private void addTable(String name, String rule, int speed, int points, int others) {
        tables.put(name, new Table(name, rule, speed, points, others));
    }

    private static class Account {
        final String nickname;
        final int chips;

        Account(String nickname, int chips) {
            this.nickname = nickname;
            this.chips = chips;
        }
    }

    private static class Table {
        final String name, rule;
        final int speed, points, others;
        final List<Session> players = new ArrayList<Session>();
        List<Seat> seats;

        Table(String name, String rule, int speed, int points, int others) {
            this.name = name;
            this.rule = rule;
            this.speed = speed;
            this.points = points;
            this.others = others;
        }

        SFSObject describe() {
            SFSObject vars = new SFSObject();
            vars.putUtfString("rule", rule);
            vars.putInt("speed", speed);
            vars.putInt("points", points);
            SFSObject o = new SFSObject();
            o.putUtfString("name", name);
            o.putInt("count", others + players.size());
            o.putSFSObject("vars", vars);
            return o;
        }
    }

    /** One place at a dealt table; a bot's session is null and it plays its cards as dealt. */
    private static class Seat {
        final Session session;
        final String nickname;
        final List<String> cards;
        String front, middle, back;
        boolean surrender, submitted;
        int natural;

        Seat(Session session, String nickname, List<String> cards) {
            this.session = session;
            this.nickname = nickname;
            this.cards = cards;
        }

        void playAsDealt() {
            front = String.join(" ", cards.subList(0, 3));
            middle = String.join(" ", cards.subList(3, 8));
            back = String.join(" ", cards.subList(8, 13));
            submitted = true;
        }
    }

    private class Session extends Thread {
        final Socket socket;
        final DataOutputStream out;
        int id;
        Account account;
        Table table;
        boolean loggedIn, ready;

        Session(Socket socket) throws IOException {
            super("GameServer-session");
            setDaemon(true);
            this.socket = socket;
            this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        }

        @Override
        public void run() {
            synchronized (GameServer.this) {
                sessions.add(this);
            }
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                while (true) {
                    SFSObject m = SFSObject.readFrom(in);
                    synchronized (GameServer.this) {
                        handle(this, m);
                    }
                }
            } catch (IOException e) {
                synchronized (GameServer.this) {
                    leave(this);
                    sessions.remove(this);
                }
            }
        }

        void send(SFSObject m) {
            try {
                m.writeTo(out);
                out.flush();
            } catch (IOException e) {
                // the reading side ends the session
            }
        }

        SFSObject describe() {
            SFSObject vars = new SFSObject();
            if (account != null) {
                vars.putUtfString("nickname", account.nickname);
                vars.putInt("points", account.chips);
            }
            SFSObject o = new SFSObject();
            o.putInt("id", id);
            o.putSFSObject("vars", vars);
            return o;
        }
    }

    private static SFSObject message(String type) {
        SFSObject m = new SFSObject();
        m.putUtfString("t", type);
        return m;
    }

    private static SFSObject error(String type, int code, String text) {
        SFSObject m = message(type);
        m.putInt("code", code);
        m.putUtfString("message", text);
        return m;
    }

    private static void reply(Session s, String cmd, SFSObject params) {
        SFSObject m = message("ext");
        m.putUtfString("cmd", cmd);
        m.putSFSObject("params", params);
        s.send(m);
    }

    private void handle(Session s, SFSObject m) {
        String type = m.getUtfString("t");
        if (type.equals("login")) {
            login(s, m.getUtfString("name"), m.getUtfString("zone"));
        } else if (type.equals("join")) {
            Table t = tables.get(m.getUtfString("room"));
            // In this stub every room is full at four, counting its preset others. SmartFoxServer
            // instead checks each room's own user limit.
            if (t == null || t.others + t.players.size() >= 4) {
                s.send(error("join_error", 20, "room full"));
                return;
            }
            leave(s);
            t.players.add(s);
            s.table = t;
            // Other players at the table learn of this join only through the room update that
            // roomChanged sends below. SmartFoxServer also sends a user-enter-room event to the
            // room's other users, which this stub never does.
            SFSObject joined = message("join");
            joined.putSFSObject("room", t.describe());
            s.send(joined);
            roomChanged(t);
        } else if (type.equals("leave")) {
            leave(s);
        } else if (type.equals("ext")) {
            extension(s, m.getUtfString("cmd"), m.getSFSObject("params"));
        }
    }

    private void login(Session s, String email, String zone) {
        Account account = accounts.get(email);
        int users = 0;
        for (Session other : sessions) {
            users += other.loggedIn && other != s ? 1 : 0;
        }
        if (!ZONE.equals(zone) || (account == null && email.length() > 0)) {
            s.send(error("login_error", 2, "not registered"));
        } else if (users >= maxUsers) {
            s.send(error("login_error", 5, "server full"));
        } else {
            s.loggedIn = true;
            s.account = account;
            s.id = nextId++;
            SFSObject rooms = new SFSObject();
            for (Table t : tables.values()) {
                rooms.putSFSObject(t.name, t.describe());
            }
            SFSObject ok = message("login");
            ok.putUtfString("zone", zone);
            ok.putSFSObject("user", s.describe());
            ok.putSFSObject("rooms", rooms);
            s.send(ok);
            if (account != null && autoJoin != null) {
                SFSObject params = new SFSObject();
                params.putUtfString("room_name", autoJoin);
                reply(s, "auto_join", params);
            }
        }
    }

    private void extension(Session s, String cmd, SFSObject params) {
        if (cmd.equals("register")) {
            register(s, params.getUtfString("email"), params.getUtfString("nickname"));
        } else if (cmd.equals("ready") && s.table != null && s.table.seats == null) {
            s.ready = true;
            for (Session p : s.table.players) {
                if (!p.ready) {
                    return;
                }
            }
            deal(s.table);
        } else if (cmd.equals("submit_hand") && s.table != null && s.table.seats != null) {
            for (Seat seat : s.table.seats) {
                if (seat.session == s) {
                    seat.surrender = params.getBool("surrender");
                    seat.front = seat.surrender ? "" : params.getUtfString("front");
                    seat.middle = seat.surrender ? "" : params.getUtfString("middle");
                    seat.back = seat.surrender ? "" : params.getUtfString("back");
                    seat.natural = params.containsKey("nat") ? params.getInt("nat") : 0;
                    seat.submitted = true;
                }
            }
            finishIfAllSubmitted(s.table);
        }
    }

    private void register(Session s, String email, String nickname) {
        int reason = accounts.containsKey(email) ? 1 : 0;
        for (Account a : accounts.values()) {
            reason = reason == 0 && a.nickname.equalsIgnoreCase(nickname) ? 2 : reason;
        }
        SFSObject params = new SFSObject();
        if (reason != 0) {
            params.putInt("reason", reason);
            reply(s, "register_error", params);
            return;
        }
        s.account = new Account(nickname, 1000);
        accounts.put(email, s.account);
        SFSObject vars = message("vars");
        vars.putSFSObject("user", s.describe());
        s.send(vars);
        reply(s, "register_ok", params);
    }

    private void leave(Session s) {
        Table t = s.table;
        if (t == null) {
            return;
        }
        SFSObject exit = message("exit");
        exit.putSFSObject("user", s.describe());
        exit.putUtfString("room", t.name);
        for (Session p : t.players) {
            p.send(exit);
        }
        t.players.remove(s);
        s.table = null;
        s.ready = false;
        if (t.seats != null) {
            for (Seat seat : t.seats) {
                if (seat.session == s && !seat.submitted) {
                    seat.playAsDealt();
                }
            }
            finishIfAllSubmitted(t);
        }
        roomChanged(t);
    }

    private void roomChanged(Table t) {
        SFSObject update = message("room");
        update.putSFSObject("room", t.describe());
        for (Session p : sessions) {
            if (p.loggedIn) {
                p.send(update);
            }
        }
    }

    private void deal(Table t) {
        List<String> deck = new ArrayList<String>();
        for (char r : RANKS.toCharArray()) {
            for (char suit : SUITS.toCharArray()) {
                deck.add("" + r + suit);
            }
        }
        Collections.shuffle(deck);
        t.seats = new ArrayList<Seat>();
        for (int i = 0; i < 4; i++) {
            Session s = i < t.players.size() ? t.players.get(i) : null;
            Seat seat = new Seat(s, s != null ? s.account.nickname : "Bot " + i, deck.subList(13 * i, 13 * i + 13));
            t.seats.add(seat);
            if (s == null) {
                seat.playAsDealt();
            } else {
                SFSObject params = new SFSObject();
                params.putUtfString("cards", String.join(" ", seat.cards));
                params.putInt("time", t.speed);
                reply(s, "deal", params);
            }
        }
    }

    private void finishIfAllSubmitted(Table t) {
        for (Seat seat : t.seats) {
            if (!seat.submitted) {
                return;
            }
        }
        SFSObject params = new SFSObject();
        params.putInt("count", t.seats.size());
        for (int i = 0; i < t.seats.size(); i++) {
            Seat seat = t.seats.get(i);
            int score = 0;
            for (Seat other : t.seats) {
                score += other == seat ? 0 : score(seat, other);
            }
            params.putUtfString("nickname" + i, seat.nickname);
            params.putUtfString("front" + i, seat.front);
            params.putUtfString("middle" + i, seat.middle);
            params.putUtfString("back" + i, seat.back);
            params.putInt("score" + i, score);
        }
        t.seats = null;
        for (Session p : t.players) {
            p.ready = false;
            reply(p, "results", params);
        }
    }

    /** Points a wins from b: 3 against a surrender or for a natural, else 1 a row won, -1 a row lost. */
    static int score(Seat a, Seat b) {
        if (a.surrender || b.surrender) {
            return a.surrender == b.surrender ? 0 : (a.surrender ? -3 : 3);
        }
        if ((a.natural > 0) != (b.natural > 0)) {
            return a.natural > 0 ? 3 : -3;
        }
        if (a.natural > 0) {
            return 0;
        }
        return Long.signum(value(a.front) - value(b.front)) + Long.signum(value(a.middle) - value(b.middle))
                + Long.signum(value(a.back) - value(b.back));
    }

    /** A row's strength: its category, then its ranks, the most repeated and highest first. */
    static long value(String row) {
        Hand hand = new Hand(row);
        int[] counts = new int[13];
        boolean flush = hand.size() == 5;
        for (int i = 1; i <= hand.size(); i++) {
            counts[hand.getCard(i).getRank()]++;
            flush &= hand.getCard(i).getSuit() == hand.getCard(1).getSuit();
        }
        List<Integer> order = new ArrayList<Integer>();
        for (int count = 4; count > 0; count--) {
            for (int r = 12; r >= 0; r--) {
                if (counts[r] == count) {
                    order.add(r);
                }
            }
        }
        boolean straight = order.size() == 5 && (order.get(0) - order.get(4) == 4 || (order.get(0) == 12 && order.get(1) == 3));
        if (straight && order.get(0) == 12 && order.get(1) == 3) {
            order.remove(0);
            order.add(-1);
        }
        int first = counts[Math.max(order.get(0), 0)];
        int second = order.size() > 1 ? counts[Math.max(order.get(1), 0)] : 0;
        int category = straight && flush ? 8 : first == 4 ? 7 : first == 3 && second == 2 ? 6 : flush ? 5
                : straight ? 4 : first == 3 ? 3 : first == 2 && second == 2 ? 2 : first == 2 ? 1 : 0;
        long value = category;
        for (int i = 0; i < 5; i++) {
            value = value * 15 + (i < order.size() ? order.get(i) + 1 : 0);
        }
        return value;
    }
}
