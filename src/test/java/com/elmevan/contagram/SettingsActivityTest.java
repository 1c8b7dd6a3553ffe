/*
 * Tests the settings screen: the language dialog, the two policy links and logging out.
 * Preferences are seeded through HistoryActivityTest.prefs and buttons are found with its tap
 * helper. The Firestore used here keeps documents in a public in-memory map, so the log-out test
 * can read back what the screen wrote.
 */
package com.elmevan.contagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Test
    public void languageDialogPreselectsSavedLanguageAndRebuildsScreenInChosenOne() {
        // Armenian is saved first, so the dialog must open with its third item, index 2, checked;
        // the list has three items, with Russian at index 1.
        HistoryActivityTest.prefs("Settings").edit().putString("My_Lang", "hy").commit();
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        controller.get().findViewById(R.id.changeLanguageButton).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(3, list.getCount());
        assertEquals("Русский", list.getItemAtPosition(1));
        assertEquals(2, list.getCheckedItemPosition());
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ru", HistoryActivityTest.prefs("Settings").getString("My_Lang", null));
        // Choosing index 1 saves "ru", and after the looper runs the button read through the
        // controller shows its Russian label, so the screen now shows the chosen language.
        assertEquals("Сменить язык", ((TextView) controller.get().findViewById(R.id.changeLanguageButton)).getText().toString());
    }

    @Test
    public void privacyPolicyAndTermsOpenTheirAddresses() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        HistoryActivityTest.tap(activity, R.string.privacy_policy);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // Each tap must start a view intent for its address; for the second link only the data
        // string is checked.
        assertEquals("https://policy.example/privacy", privacy.getDataString());
        HistoryActivityTest.tap(activity, R.string.terms);
        assertEquals("https://policy.example/terms", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void logOutBlocksUserAndOpensSignInAsFreshTask() {
        HistoryActivityTest.prefs("userInfo").edit().putString("userID", "u1").commit();
        Map<String, Object> user = new HashMap<>(Collections.singletonMap("name", "Ann"));
        // The user id in "userInfo" leads the screen to this document under /Users, which already
        // holds one field.
        FirebaseFirestore.getInstance().document("/Users/u1").set(user, SetOptions.merge());
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        HistoryActivityTest.tap(activity, R.string.log_out);
        user.put("block", "true");
        // The merge keeps the existing field and adds "block" as the string "true", so the stored
        // map must equal the seeded map plus that key.
        assertEquals(user, FirebaseFirestore.getInstance().documents.get("/Users/u1"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendOTPActivity.class.getName(), next.getComponent().getClassName());
        // NEW_TASK together with CLEAR_TASK drops the existing task, so the sign-in screen opens
        // alone and back cannot return to settings.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(activity.isFinishing());
        // Building the sign-in screen from that intent checks that it starts without error.
        Robolectric.buildActivity(SendOTPActivity.class, next).setup();
    }
}
