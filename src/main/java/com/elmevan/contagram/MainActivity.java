/*
 * Shows the home screen in the saved language, with the country prefix and, when one was handed
 * over, a phone number already filled in. The prefix comes from an index stored under "Settings",
 * and the number comes from an optional intent extra. The bottom bar marks home as selected. Its
 * listener then swaps this activity for the chosen screen by starting it, finishing this one and
 * turning off the transition animation.
 */
package com.elmevan.contagram;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Locale;

/**
 * Home screen and launcher. It shows the number that HistoryActivity hands over ("choosenNumber")
 * beside the prefix whose index HistoryActivity saved as "country_code" under "Settings".
 */
public class MainActivity extends AppCompatActivity {
    // Indexed by "country_code", in HistoryActivity's branch order.
    private static final String[] COUNTRY_CODES = {"+374", "+7", "+1", "+33", "+34"};
    BottomNavigationView bottomNavigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before setContentView so the layout inflates with the saved
        // language's strings.
        loadLocale();
        setContentView(R.layout.activity_main);
        ((TextView) findViewById(R.id.countryCode)).setText(COUNTRY_CODES[getSharedPreferences("Settings", MODE_PRIVATE).getInt("country_code", 0)]);
        String choosenNumber = getIntent().getStringExtra("choosenNumber");
        // When the activity starts without the extra, the field keeps its layout text.
        if (choosenNumber != null) {
            ((EditText) findViewById(R.id.phoneNumber)).setText(choosenNumber);
        }
        this.bottomNavigationView = findViewById(R.id.bottomNavigation);
        // Home is selected before the listener is attached, so marking it here starts no
        // navigation.
        this.bottomNavigationView.setSelectedItemId(R.id.home);
        this.bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                int itemId = item.getItemId();
                Class<?> target;
                if (itemId == R.id.home) {
                    target = MainActivity.class;
                } else if (itemId == R.id.history) {
                    target = HistoryActivity.class;
                } else if (itemId == R.id.settings) {
                    target = SettingsActivity.class;
                } else {
                    // Returning false for an unknown id leaves that item unselected.
                    return false;
                }
                MainActivity.this.startActivity(new Intent(MainActivity.this.getApplicationContext(), target));
                // Finishing keeps tab switches from piling up on the back stack. Choosing home
                // therefore re-creates this activity.
                MainActivity.this.finish();
                MainActivity.this.overridePendingTransition(0, 0);
                return true;
            }
        });
    }

    public void loadLocale() {
        // The language code saved under "My_Lang" becomes both the process default and the base
        // context's configuration.
        Locale locale = new Locale(getSharedPreferences("Settings", MODE_PRIVATE).getString("My_Lang", ""));
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }
}
