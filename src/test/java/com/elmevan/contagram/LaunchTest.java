/*
 * Starts the app the way a home screen does, by asking the package manager for the launch intent
 * and building the activity it names. It then checks that this is MainActivity with the home tab
 * selected.
 */
package com.elmevan.contagram;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as its host does: the launcher activity that the manifest names. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    @SuppressWarnings("unchecked")
    public void launcherOpensHomeScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The unchecked cast lets buildActivity take a class that is known only by the name in the
        // launch intent.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(MainActivity.class, activity.getClass());
        // Confirms that the selection set in onCreate took effect.
        assertEquals(R.id.home, ((BottomNavigationView) activity.findViewById(R.id.bottomNavigation)).getSelectedItemId());
    }
}
