/*
 * Fragment-based activity whose onCreate only calls the superclass, so it sets no layout and shows
 * nothing.
 */
package ro.lanbelia.android.chinesepoker.online.beta.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class GameListActivity extends FragmentActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
