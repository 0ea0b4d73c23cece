/*
 * Holds one lobby room's name, player count, scoring method, speed and points as plain settable
 * fields, and orders rooms by their names.
 */
package ro.lanbelia.android.chinesepoker.online.beta.data;

/**
 * A room as the lobby lists it. Rooms are ordered by name, so rooms of different names never
 * compare equal.
 */
public class GameRoomData implements Comparable<GameRoomData> {

    private String name;
    private int playersCount;
    private String scoringMethod;
    private int speed;
    private int points;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPlayersCount() {
        return playersCount;
    }

    public void setPlayersCount(int playersCount) {
        this.playersCount = playersCount;
    }

    public String getScoringMethod() {
        return scoringMethod;
    }

    public void setScoringMethod(String scoringMethod) {
        this.scoringMethod = scoringMethod;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    /**
     * Uses String.compareTo, so the order is by character code and case-sensitive: "Zeta" sorts
     * before "alpha". Both rooms need a name set, because a null name on either side throws
     * NullPointerException.
     */
    public int compareTo(GameRoomData other) {
        return name.compareTo(other.name);
    }
}
