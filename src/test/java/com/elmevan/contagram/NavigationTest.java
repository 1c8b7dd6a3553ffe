/*
 * Checks the bottom bar on each of the three screens. For every tab a fresh activity is built and
 * the tab is clicked, then the test checks which activity started next and that the current one is
 * finishing. That makes nine cases in all.
 */
package com.elmevan.contagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private static final int[] TABS = {R.id.home, R.id.history, R.id.settings};
    private static final Class<?>[] SCREENS = {MainActivity.class, HistoryActivity.class, SettingsActivity.class};

    /** Each tab opens its screen and closes the current one; the current screen's own tab restarts it. */
    @Test
    public void eachTabOpensItsScreenFromEveryScreen() {
        for (Class<?> screen : SCREENS) {
            for (int t = 0; t < TABS.length; t++) {
                @SuppressWarnings("unchecked")
                Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screen).setup().get();
                activity.findViewById(TABS[t]).performClick();
                // The message names the screen and the tab index, so a failing case can be told
                // apart.
                assertEquals(screen + " tab " + t, SCREENS[t].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
                assertTrue(activity.isFinishing());
            }
        }
    }
}
