/*
 * Robolectric tests that drive the history screen through its list, its dialogs and its clear
 * button, then check what it stores and what it hands on. Each test seeds the history preferences
 * with history(), which then builds a fresh activity, so the screen reads that state when it is
 * created. reopen() builds a second activity to prove that a change was written back. longPress
 * idles the main looper after its dialog click so posted work runs before the asserts. The helpers
 * are static and package-visible so SettingsActivityTest can reuse prefs and tap.
 */
package com.elmevan.contagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    /**
     * Opens the same per-app preference file that the activities open by name, so a test can seed
     * or inspect "Settings", "userInfo" or the history file directly.
     */
    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Taps the view that shows the given string, as a user finds it on screen. */
    static void tap(Activity activity, int label) {
        ArrayList<View> views = new ArrayList<>();
        // Matches views whose text contains the resolved string, ignoring case, so the lookup
        // follows the current locale; get(0) throws and fails the test when nothing shows that
        // text.
        activity.getWindow().getDecorView().findViewsWithText(views, activity.getString(label), View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }

    /** Stores the numbers as the app does ("text0".., count "i") and opens a fresh History. */
    static HistoryActivity history(String... numbers) {
        SharedPreferences.Editor editor = prefs(HistoryActivity.SHARED_PREFS).edit();
        for (int j = 0; j < numbers.length; j++) {
            editor.putString(HistoryActivity.TEXT + j, numbers[j]);
        }
        // commit() writes synchronously, so the activity built next sees every entry; with no
        // numbers this stores a count of 0, which is the empty history.
        editor.putInt("i", numbers.length).commit();
        return reopen();
    }

    static HistoryActivity reopen() {
        // setup() runs the activity through create, start and resume, so the list is filled before
        // the test reads it.
        return Robolectric.buildActivity(HistoryActivity.class).setup().get();
    }

    /** Long-presses an entry and answers the dialog with the given button. */
    private static AlertDialog longPress(HistoryActivity activity, int position, int button) {
        // Calls the listener directly with a null view, so only the position picks the entry.
        activity.listView.getOnItemLongClickListener().onItemLongClick(activity.listView, null, position, position);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        // Runs the work the button click posts, such as any list change, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void listGuessesPrefixesShowsNewestFirstAndSkipsOtherLengths() {
        HistoryActivity activity = history("12345678", "2125550100", "9261234567", "12", "612345678", "12345");
        // Six numbers are stored oldest first, and the expected list is newest first. Only the
        // entries of length 8, 9 and 10 are kept, each with a prefix, for example the 9-digit
        // 612345678 as +34; the 2-digit and 5-digit entries are dropped.
        assertEquals(Arrays.asList("+34 612345678", "+7 9261234567", "+1 2125550100", "+374 12345678"), activity.arrayList);
        // The adapter count matches, so the dropped entries are not shown either.
        assertEquals(4, activity.listView.getAdapter().getCount());
    }

    @Test
    public void tapOpensHomeWithNumberAndPrefix() {
        HistoryActivity activity = history("612345678", "2125550100");
        // Position 0 is the newest entry, 2125550100; index 2 is "+1" in MainActivity's
        // COUNTRY_CODES, the prefix the home screen must then show.
        activity.listView.performItemClick(null, 0, 0);
        assertEquals(2, prefs("Settings").getInt("country_code", -1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Building MainActivity from the captured intent carries the "choosenNumber" extra into
        // the phone field.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("+1", ((TextView) main.findViewById(R.id.countryCode)).getText().toString());
        assertEquals("2125550100", ((EditText) main.findViewById(R.id.phoneNumber)).getText().toString());
    }

    @Test
    public void longPressDeletesOnYesKeepsOnNo() {
        HistoryActivity activity = history("12345678", "2125550100", "9261234567");
        // Position 1 of the newest-first list is 2125550100; No must leave all three entries.
        AlertDialog dialog = longPress(activity, 1, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Do you want to delete this search", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(3, activity.arrayList.size());
        longPress(activity, 1, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("+7 9261234567", "+374 12345678"), activity.arrayList);
        // The reopened screen shows the same order, so the deletion was saved and not only made in
        // memory.
        assertEquals(Arrays.asList("+7 9261234567", "+374 12345678"), reopen().arrayList);
        longPress(activity, 0, DialogInterface.BUTTON_POSITIVE);
        longPress(activity, 0, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.arrayList.isEmpty());
        assertTrue(reopen().arrayList.isEmpty());
        // After the last entry goes, the history file must hold no keys at all, not even the count
        // "i".
        assertTrue(prefs(HistoryActivity.SHARED_PREFS).getAll().isEmpty());
    }

    @Test
    public void clearHistory() {
        HistoryActivity empty = history();
        tap(empty, R.string.clear_history);
        // With nothing stored, clearing only shows a toast.
        assertEquals("Empty", ShadowToast.getTextOfLatestToast());

        HistoryActivity online = history("12345678");
        tap(online, R.string.clear_history);
        assertTrue(online.arrayList.isEmpty());
        assertTrue(reopen().arrayList.isEmpty());

        HistoryActivity offline = history("12345678");
        // With no active network the screen sees no connection, so clearing opens a dialog that
        // cannot be cancelled and keeps the entry.
        shadowOf((ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(offline, R.string.clear_history);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No connection", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(1, offline.arrayList.size());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing that dialog's positive button closes the history screen.
        assertTrue(offline.isFinishing());
    }

    @Test
    public void textsFollowSavedLanguage() {
        // The language is saved before the activity is built, so the dialog button and the toast
        // come out in Russian.
        prefs("Settings").edit().putString("My_Lang", "ru").commit();
        HistoryActivity activity = history("12345678");
        assertEquals("Да", longPress(activity, 0, DialogInterface.BUTTON_POSITIVE).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        tap(activity, R.string.clear_history);
        assertEquals("Пусто", ShadowToast.getTextOfLatestToast());
    }
}
