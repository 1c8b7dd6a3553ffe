/*
 * Hosts the language picker, the policy links, logout and the bottom tabs. onCreate applies the
 * stored language before inflating the layout, then uses the same code to pick the dialog title
 * and the preselected option. Choosing a language saves it in the Settings file and recreates the
 * activity, so onCreate runs again with the new locale. Logging out marks the user's Firestore
 * document, signs out of Firebase and Facebook login, and restarts at SendOTPActivity in a fresh
 * task.
 */
package com.elmevan.contagram;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.login.LoginManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SettingsActivity extends AppCompatActivity {
    BottomNavigationView bottomNavigationView;
    String fBookID;
    String language;
    String title;
    /**
     * Index of the preselected dialog item: 0, 1 and 2 match the codes en, ru and hy, in the same
     * order as listItems.
     */
    int checkedItem = 0;
    /**
     * Both clients are obtained when the activity is constructed and are used only by logOut.
     */
    private FirebaseAuth mAuth = FirebaseAuth.getInstance();
    private FirebaseFirestore db = FirebaseFirestore.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSharedPreferences("userInfo", MODE_PRIVATE);
        super.onCreate(savedInstanceState);
        loadLocale();
        setContentView(R.layout.activity_settings);
        TextView changeLanguageButton = findViewById(R.id.changeLanguageButton);
        SharedPreferences userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
        // Used by logOut to address the user's document under /Users.
        this.fBookID = userInfo.getString("userID", null);
        // Any other stored code leaves title unset and keeps the first item preselected.
        if (this.language.equals("en")) {
            this.title = "Choose language";
            this.checkedItem = 0;
        } else if (this.language.equals("ru")) {
            this.title = "Выберите язык";
            this.checkedItem = 1;
        } else if (this.language.equals("hy")) {
            this.title = "Ընտրեք լեզուն";
            this.checkedItem = 2;
        }
        changeLanguageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsActivity.this.showChangeLanguageDialog();
            }
        });
        this.bottomNavigationView = findViewById(R.id.bottomNavigation);
        // Set before the listener, as in HistoryActivity, so marking the current tab does not
        // navigate.
        this.bottomNavigationView.setSelectedItemId(R.id.settings);
        this.bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                int itemId = item.getItemId();
                // Each handled tab starts its activity, finishes this one and disables the
                // transition; picking Settings again restarts this screen.
                if (itemId == R.id.history) {
                    SettingsActivity.this.startActivity(new Intent(SettingsActivity.this.getApplicationContext(), HistoryActivity.class));
                    SettingsActivity.this.finish();
                    SettingsActivity.this.overridePendingTransition(0, 0);
                    return true;
                } else if (itemId == R.id.home) {
                    SettingsActivity.this.startActivity(new Intent(SettingsActivity.this.getApplicationContext(), MainActivity.class));
                    SettingsActivity.this.finish();
                    SettingsActivity.this.overridePendingTransition(0, 0);
                    return true;
                } else if (itemId != R.id.settings) {
                    return false;
                } else {
                    SettingsActivity.this.startActivity(new Intent(SettingsActivity.this.getApplicationContext(), SettingsActivity.class));
                    SettingsActivity.this.finish();
                    SettingsActivity.this.overridePendingTransition(0, 0);
                    return true;
                }
            }
        });
    }

    public void showChangeLanguageDialog() {
        final String[] listItems = {"English", "Русский", "Հայերեն"};
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle(this.title);
        // which is the tapped index in listItems; each choice saves its code and recreates the
        // activity so every text reloads in that language.
        mBuilder.setSingleChoiceItems(listItems, this.checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    SettingsActivity.this.setLocale("en");
                    SettingsActivity.this.recreate();
                } else if (which == 1) {
                    SettingsActivity.this.setLocale("ru");
                    SettingsActivity.this.recreate();
                } else if (which == 2) {
                    SettingsActivity.this.setLocale("hy");
                    SettingsActivity.this.recreate();
                }
                // Closes the dialog after the choice has been applied.
                dialog.dismiss();
            }
        });
        mBuilder.create().show();
    }

    /**
     * Applies the code to the process default and to this context's resources, then saves it as
     * My_Lang in the Settings file, which HistoryActivity also reads.
     */
    public void setLocale(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        SharedPreferences.Editor editor = getSharedPreferences("Settings", MODE_PRIVATE).edit();
        editor.putString("My_Lang", lang);
        editor.apply();
    }

    public void loadLocale() {
        // Defaults to en, so a first run shows English and preselects item 0.
        this.language = getSharedPreferences("Settings", MODE_PRIVATE).getString("My_Lang", "en");
        setLocale(this.language);
    }

    public void onMovePrivacyPolicy(View view) {
        // Opens the page in whatever app handles ACTION_VIEW for that address; this activity stays
        // on the stack below it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy")));
        overridePendingTransition(0, 0);
    }

    public void onMoveToTerms(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/terms")));
        overridePendingTransition(0, 0);
    }

    public void logOut(View view) {
        Map<String, Object> blockList = new HashMap<>();
        blockList.put("block", "true");
        // Merges block with the string value "true" into the user's document without replacing its
        // other fields. The write is started but not awaited before signing out.
        this.db.document("/Users/" + this.fBookID).set(blockList, SetOptions.merge());
        // Signs out of Firebase Auth and then clears the Facebook SDK login as well.
        this.mAuth.signOut();
        LoginManager.getInstance().logOut();
        Intent logoutIntent = new Intent(this, SendOTPActivity.class);
        // Starting a new task and clearing it first
        // empties the back stack, so Back cannot return to signed-in screens.
        logoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(logoutIntent);
        // Finishes this screen as well, after the new task has been started.
        finish();
    }
}
