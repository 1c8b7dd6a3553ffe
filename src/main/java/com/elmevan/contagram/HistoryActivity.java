/*
 * Shows the saved phone-number search history as a list, lets the user reopen, delete or clear
 * entries, and switches between the three bottom tabs. onCreate applies the saved language first,
 * then builds the list and its listeners, and finally calls loadData. loadData reads bare numbers
 * stored under text0, text1 and so on in the sharedPrefs file, adds a country prefix to each and
 * shows them newest first. A tap sends the bare number to MainActivity; a long press removes one
 * entry and rewrites the stored sequence from the displayed strings, so the list and the stored
 * keys must stay in step.
 */
package com.elmevan.contagram;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

public class HistoryActivity extends AppCompatActivity {
    /**
     * Name of the preferences file holding the history; it is deleted outright both by a single
     * deletion and by a full clear.
     */
    public static final String SHARED_PREFS = "sharedPrefs";
    /**
     * Key prefix for stored entries: entry j lives under TEXT + j, and the number of entries under
     * the key "i".
     */
    public static final String TEXT = "text";
    ArrayAdapter<String> arrayAdapter;
    /**
     * Backing list of the adapter; each entry is a country prefix, one space and the bare number.
     * Change it only together with notifyDataSetChanged.
     */
    ArrayList<String> arrayList;
    BottomNavigationView bottomNavigationView;
    private String language;
    ListView listView;
    /**
     * These texts for the dialogs and toast are set in onCreate from the stored language code.
     */
    String message;
    String message_empty;
    String negative;
    ProgressBar pgHistory;
    String positive;
    String positive_connection;
    private SharedPreferences sharedPreferences;
    private TextView textView;
    String title;
    String title_connection;
    /**
     * Three-digit leading groups that make loadData label a ten-digit number +1 rather than +7;
     * only contains is used, so repeated values have no effect.
     */
    private ArrayList<String> us_codes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView so the layout is inflated with the saved locale's
        // resources; it also sets language, which the text selection below relies on.
        loadLocale();
        setContentView(R.layout.activity_history);
        this.us_codes = new ArrayList<>(Arrays.asList("249", "343", "416", "519", "438", "418", "450", "367", "579", "873", "514", "581", "819", "647", "905", "365", "548", "705", "226", "289", "613", "807", "437", "902", "782", "867", "709", "506", "431", "204", "778", "236", "604", "250", "587", "780", "825", "403", "205", "251", "256", "289", "334", "659", "938", "907", "250", "480", "520", "602", "623", "928", "327", "479", "501", "870", "209", "213", "310", "323", "341", "369", "408", "415", "424", "442", "510", "530", "559", "562", "619", "626", "627", "628", "650", "657", "661", "669", "707", "714", "747", "760", "764", "805", "818", "831", "858", "909", "916", "925", "935", "949", "951", "303", "719", "720", "970", "203", "475", "860", "959", "302", "202", "239", "305", "321", "352", "386", "407", "561", "689", "727", "754", "772", "786", "813", "850", "863", "904", "941", "954", "229", "404", "470", "478", "678", "706", "762", "770", "912", "808", "208", "217", "224", "309", "312", "331", "447", "464", "618", "630", "708", "730", "773", "779", "815", "847", "872", "219", "260", "317", "574", "765", "812", "319", "515", "563", "641", "712", "316", "620", "785", "913", "270", "364", "502", "606", "859", "225", "318", "337", "504", "985", "207", "227", "240", "301", "410", "443", "667", "339", "351", "413", "508", "617", "774", "781", "857", "978", "231", "248", "269", "313", "517", "586", "616", "679", "734", "810", "906", "947", "989", "218", "320", "507", "612", "651", "763", "952", "228", "601", "662", "769", "314", "417", "557", "573", "636", "660", "816", "975", "406", "308", "402", "531", "702", "775", "603", "201", "551", "609", "732", "848", "856", "862", "908", "973", "505", "575", "212", "315", "347", "516", "518", "585", "607", "631", "646", "716", "718", "845", "914", "917", "929", "252", "336", "704", "828", "910", "919", "980", "984", "701", "216", "234", "283", "330", "380", "419", "440", "513", "567", "614", "740", "937", "405", "539", "580", "918", "458", "503", "541", "971", "215", "267", "272", "412", "445", "484", "570", "582", "610", "717", "724", "814", "835", "878", "401", "803", "843", "864", "605", "423", "615", "731", "865", "901", "931", "210", "214", "254", "281", "325", "361", "409", "430", "432", "469", "512", "682", "713", "737", "806", "817", "830", "832", "903", "915", "936", "940", "956", "972", "979", "385", "435", "801", "802", "276", "434", "540", "571", "703", "757", "804", "206", "253", "360", "425", "509", "564", "304", "681", "262", "274", "414", "534", "608", "715", "920", "307", "306", "639"));
        // The same file that loadData reads and the delete handlers rewrite.
        this.sharedPreferences = getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
        this.bottomNavigationView = findViewById(R.id.bottomNavigation);
        // Marked before the listener is attached, so highlighting the current tab does not run the
        // navigation code.
        this.bottomNavigationView.setSelectedItemId(R.id.history);
        this.bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                int itemId = item.getItemId();
                // Picking the current tab restarts this activity. Every handled tab finishes this
                // one and passes 0, 0 to disable the transition animation, so switching looks
                // instant.
                if (itemId == R.id.history) {
                    HistoryActivity.this.startActivity(new Intent(HistoryActivity.this.getApplicationContext(), HistoryActivity.class));
                    HistoryActivity.this.finish();
                    HistoryActivity.this.overridePendingTransition(0, 0);
                    return true;
                } else if (itemId != R.id.home) {
                    if (itemId != R.id.settings) {
                        // Returning false leaves an unknown item unselected.
                        return false;
                    }
                    HistoryActivity.this.startActivity(new Intent(HistoryActivity.this.getApplicationContext(), SettingsActivity.class));
                    HistoryActivity.this.finish();
                    HistoryActivity.this.overridePendingTransition(0, 0);
                    return true;
                } else {
                    HistoryActivity.this.startActivity(new Intent(HistoryActivity.this.getApplicationContext(), MainActivity.class));
                    HistoryActivity.this.finish();
                    HistoryActivity.this.overridePendingTransition(0, 0);
                    return true;
                }
            }
        });
        this.listView = findViewById(R.id.listViewHistory);
        this.arrayList = new ArrayList<>();
        // Subclassed only to force white text on the stock one-line item layout.
        this.arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, this.arrayList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(android.R.id.text1)).setTextColor(Color.WHITE);
                return view;
            }
        };
        this.listView.setAdapter(this.arrayAdapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String userNumber = null;
                // Each branch strips the prefix and the space after it, then stores a country
                // index from 0 to 4 under country_code in the Settings file. For example, "+374
                // 12345678" becomes " 12345678" and then "12345678", with index 0.
                if (HistoryActivity.this.arrayList.get(position).startsWith("+374")) {
                    userNumber = HistoryActivity.this.arrayList.get(position).replace("+374", "").substring(1);
                    SharedPreferences.Editor editor = HistoryActivity.this.getSharedPreferences("Settings", MODE_PRIVATE).edit();
                    editor.putInt("country_code", 0);
                    editor.apply();
                } else if (HistoryActivity.this.arrayList.get(position).startsWith("+7")) {
                    userNumber = HistoryActivity.this.arrayList.get(position).replace("+7", "").substring(1);
                    SharedPreferences.Editor editor = HistoryActivity.this.getSharedPreferences("Settings", MODE_PRIVATE).edit();
                    editor.putInt("country_code", 1);
                    editor.apply();
                } else if (HistoryActivity.this.arrayList.get(position).startsWith("+1")) {
                    userNumber = HistoryActivity.this.arrayList.get(position).replace("+1", "").substring(1);
                    SharedPreferences.Editor editor = HistoryActivity.this.getSharedPreferences("Settings", MODE_PRIVATE).edit();
                    editor.putInt("country_code", 2);
                    editor.apply();
                } else if (HistoryActivity.this.arrayList.get(position).startsWith("+33")) {
                    userNumber = HistoryActivity.this.arrayList.get(position).replace("+33", "").substring(1);
                    SharedPreferences.Editor editor = HistoryActivity.this.getSharedPreferences("Settings", MODE_PRIVATE).edit();
                    editor.putInt("country_code", 3);
                    editor.apply();
                } else if (HistoryActivity.this.arrayList.get(position).startsWith("+34")) {
                    userNumber = HistoryActivity.this.arrayList.get(position).replace("+34", "").substring(1);
                    SharedPreferences.Editor editor = HistoryActivity.this.getSharedPreferences("Settings", MODE_PRIVATE).edit();
                    editor.putInt("country_code", 4);
                    editor.apply();
                }
                // An entry with none of these prefixes does nothing on tap.
                if (userNumber != null) {
                    Intent intent = new Intent(HistoryActivity.this.getApplicationContext(), MainActivity.class);
                    // The bare number goes as choosenNumber and the whole displayed list as
                    // contacts; this activity then finishes.
                    intent.putExtra("choosenNumber", userNumber);
                    intent.putExtra("contacts", HistoryActivity.this.arrayList);
                    HistoryActivity.this.startActivityForResult(intent, 1);
                    HistoryActivity.this.overridePendingTransition(0, 0);
                    HistoryActivity.this.finish();
                }
            }
        });
        // An empty code, which is the default when nothing is stored, falls through to English
        // together with en.
        if (!this.language.equals("en") && !this.language.equals("")) {
            if (this.language.equals("ru")) {
                this.title = "Вы хотите удалить этот поиск";
                this.title_connection = "Нет соединения";
                this.positive = "Да";
                this.positive_connection = "ОК";
                this.negative = "Нет";
                this.message = "Проверьте подключение к Интернету и попробуйте еще раз.";
                this.message_empty = "Пусто";
            } else if (this.language.equals("hy")) {
                this.title = "Ցանկանում եք ջնջել այս որոնումը";
                this.title_connection = "Կապ չկա";
                this.positive = "Այո";
                this.positive_connection = "Լավ";
                this.negative = "Ոչ";
                this.message = "Ստուգեք ձեր ինտերնետ կապը և կրկին փորձեք:";
                this.message_empty = "Դատարկ է";
            }
        } else {
            this.title = "Do you want to delete this search";
            this.title_connection = "No connection";
            this.positive = "Yes";
            this.positive_connection = "Ok";
            this.negative = "No";
            this.message = "Check your internet connection and try again.";
            this.message_empty = "Empty";
        }
        this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int which_item, long l) {
                // Yes deletes the long-pressed entry; No only dismisses the dialog. Returning true
                // stops the long press from also counting as a tap.
                new AlertDialog.Builder(HistoryActivity.this).setIcon(android.R.drawable.ic_delete).setTitle(HistoryActivity.this.title).setPositiveButton(HistoryActivity.this.positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which_item is final so that the inner listener can capture the position
                        // that was pressed.
                        HistoryActivity.this.arrayList.remove(which_item);
                        // The file is deleted and every remaining entry is written again, so the
                        // stored indices stay contiguous from 0.
                        HistoryActivity.this.deleteSharedPreferences(SHARED_PREFS);
                        // Store the remaining numbers without prefix, oldest first, so loadData can rebuild the list
                        SharedPreferences.Editor editor = HistoryActivity.this.sharedPreferences.edit();
                        int i = 0;
                        for (int j = 0; j < HistoryActivity.this.arrayList.size(); j++) {
                            // The list is newest first, so entry j goes to key size-j-1 and the
                            // oldest lands at text0; split(" ")[1] drops the prefix. For example,
                            // with ["+1 2125550000", "+7 9001234567"], j=0 writes
                            // text1=2125550000, j=1 writes text0=9001234567, and i ends at 2.
                            editor.putString(HistoryActivity.TEXT + ((HistoryActivity.this.arrayList.size() - j) - 1), HistoryActivity.this.arrayList.get(j).split(" ")[1]);
                            i++;
                        }
                        editor.putInt("i", i);
                        editor.apply();
                        // With nothing left, the editor is cleared as well, so no count or entry
                        // is kept.
                        if (HistoryActivity.this.arrayList.isEmpty()) {
                            editor.clear();
                            editor.apply();
                        }
                        HistoryActivity.this.arrayAdapter.notifyDataSetChanged();
                    }
                }).setNegativeButton(HistoryActivity.this.negative, null).show();
                return true;
            }
        });
        loadData();
        this.pgHistory = findViewById(R.id.progressBarHistory);
    }

    /**
     * Appends to arrayList rather than replacing it, so it expects the empty list that onCreate
     * has just built.
     */
    public void loadData() {
        int i = this.sharedPreferences.getInt("i", 0);
        // A missing or zero count still reads text0 once; if that key is empty, nothing is added.
        if (i == 0) {
            i = 1;
        }
        // The country prefix is guessed from the number's length and area code
        for (int j = 0; j < i; j++) {
            String str = this.sharedPreferences.getString(TEXT + j, "");
            if (str != null && str != "") {
                // 8 digits get +374 and 9 digits get +34. 10 digits get +1 if their first three
                // digits are in us_codes, otherwise +7. Any other length is skipped. For example,
                // "4165551234" starts with 416 and becomes "+1 4165551234".
                if (str.length() == 8) {
                    this.arrayList.add("+374 " + str);
                } else if (str.length() == 10 && this.us_codes.contains(str.subSequence(0, 3))) {
                    this.arrayList.add("+1 " + str);
                } else if (str.length() == 10) {
                    this.arrayList.add("+7 " + str);
                } else if (str.length() == 9) {
                    this.arrayList.add("+34 " + str);
                }
            }
        }
        // Storage runs from oldest at text0 to newest, so reversing shows the newest first, which
        // matches the index mapping the delete handler writes back.
        Collections.reverse(this.arrayList);
        this.arrayAdapter.notifyDataSetChanged();
    }

    /**
     * Clearing works only while online. An empty list shows a short toast, and
     * offline shows a blocking dialog instead.
     */
    public void onClearHistory(View view) {
        if (this.arrayList.isEmpty()) {
            Toast.makeText(this, this.message_empty, Toast.LENGTH_SHORT).show();
        } else if (isOnline()) {
            this.arrayList.clear();
            // Removing the file drops both the entries and the stored count.
            deleteSharedPreferences(SHARED_PREFS);
            this.arrayAdapter.notifyDataSetChanged();
        } else {
            android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(this).create();
            alertDialog.setTitle(this.title_connection);
            alertDialog.setMessage(this.message);
            alertDialog.setIcon(R.drawable.ic_baseline_error_outline_24);
            alertDialog.setButton(this.positive_connection, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog cannot be cancelled, so OK is the only way out, and it closes
                    // this screen.
                    HistoryActivity.this.finish();
                }
            });
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    /**
     * Applies lang to the process default and to this context's resources, then saves it as
     * My_Lang in the Settings file so loadLocale reapplies it on every start. Only views inflated
     * afterwards pick up the new resources.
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
        // Defaults to an empty code when none is stored, which onCreate treats as English.
        this.language = getSharedPreferences("Settings", MODE_PRIVATE).getString("My_Lang", "");
        setLocale(this.language);
    }

    public boolean isOnline() {
        // No active network, or one that is not
        // connected and available, counts as offline.
        NetworkInfo netInfo = ((ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnected() || !netInfo.isAvailable()) {
            return false;
        }
        return true;
    }
}
