/*
 * Declares an empty class with no fields, methods or declared superclass.
 */
package ro.lanbelia.android.chinesepoker.online.beta.activities;

public class GameRoomActivity {
}
