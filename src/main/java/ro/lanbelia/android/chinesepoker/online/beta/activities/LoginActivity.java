/*
 * Subclass of MyActivity that adds no members, so it behaves exactly like its parent.
 */
package ro.lanbelia.android.chinesepoker.online.beta.activities;

public class LoginActivity extends MyActivity {
}
