/*
 * Main screen of a verb list app: it swaps list and detail fragments into one container in
 * response to a spinner, a floating button, a navigation drawer and a search box, and speaks the
 * selected verb's three forms with text to speech. Every list is a ListFrag whose argument bundle
 * selects the subset and carries the row style and font size read by getPreferences. The flags
 * onSearch, mList_All_Launched and mNeed_List_All are shared by onCreate, the spinner callback and
 * onResume to decide when the full list must be rebuilt. On start it also checks the local
 * database version and, at most once every four days while online, fetches a JSON announcement on
 * a background task.
 */
package com.melnovex.mb.verbs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives list clicks, long clicks and ad loading from ListFrag, text to speech start-up, search
 * box typing, spinner selection and drawer menu picks, so all navigation logic runs in this class.
 */
public class MainActivity extends Base implements
        ListFrag.OnMyListSelectedListener,
        ListFrag.OnMyListSelectedListener_LongClick, TextToSpeech.OnInitListener,
        SearchView.OnQueryTextListener, AdapterView.OnItemSelectedListener,
        NavigationView.OnNavigationItemSelectedListener, ListFrag.OnMyAdViewLoadedListener {

    private static final String TAG = "irregular verbs Mainactivity";

    /**
     * Created in onCreate with this activity as its init listener, ready for speech only after
     * onInit reports success, and released in onDestroy.
     */
    private TextToSpeech tts;
    /**
     * True while a search result or a detail view is showing; onResume then skips rebuilding the
     * full list, and onCreate skips adding the default list.
     */
    boolean onSearch = false;
    /**
     * Set once onCreate has added the full list, so the spinner's first automatic selection of
     * item 0 does not build it a second time; that first selection clears it.
     */
    boolean mList_All_Launched = false;
    /**
     * Set when the settings screen is opened, so onResume rebuilds the full list with freshly read
     * preferences; listAllVerbs clears it.
     */
    boolean mNeed_List_All = false;
    FloatingActionButton fab;
    Spinner spinner;
    /**
     * 0 while the full list is shown and the button offers favorites, 1 while favorites are shown
     * and the button offers the full list.
     */
    int mFabStatus = 0;
    /**
     * cur_rec_id is the record of the verb last clicked, read later by talkVerbs and
     * onClickFavorite; cur_nav_item holds the last spinner position.
     */
    int cur_rec_id, cur_nav_item;

    /**
     * A database without a dbversion table, or with a lower version, makes checkDBversion show the
     * remove-app dialog.
     */
    static final int DB_VERSION_NEED = 2;
    /**
     * Request code passed when the dialog opens this app's system settings page.
     */
    static final int BACK_FROM_REMOVE_APP_CODE = 100;

    /**
     * Store link appended to the share text by shareApp.
     */
    static final String SHARE_CONTENT = "https://play.google.com/store/apps/details?id=com.melnovex.mb.verbs";
    /**
     * Default announcement address, used only when the apprater preferences hold no ann_url
     * string.
     */
    private static final String ANN_URL = "http://www.app-news.example/Android/irrverbs/announce";

    /**
     * 96 hours; getAnnounceFromWeb turns it into 345,600,000 milliseconds, which still fits in an
     * int.
     */
    private static final int ANN_HOURS_UNTIL_PROMPT = 24 * 4;  //4 days

    /**
     * Spinner position of the favorites entry; the floating button selects it and onItemSelected
     * maps it to listFavorite, so it must match that entry's index in the spinner_menu array.
     */
    private static final int FAVORITE_ITEM_ID = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // On most launches this only reads and updates a stored timestamp; a fetch, when due, runs
        // on a background task.
        getAnnounceFromWeb();

        checkDBversion();

        // Fills the inherited preference fields (row style, font size, touch-to-talk, speech rate)
        // that every fragment bundle below reads, so it must run before any list is built.
        getPreferences();

        // The engine starts asynchronously; onInit sets its language once it is ready.
        tts = new TextToSpeech(this, this);

        if (isInternetConnected())  //ask to rate for app only when net is on
            AppRater.app_launched(this);

        // A search intent here sets onSearch and installs the result list, which makes the
        // default-list block at the end of this method skip its own fragment.
        handleIntent(getIntent());

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        spinner = (Spinner) findViewById(R.id.spinner);
        String[] spinnerArray = getResources().getStringArray(R.array.spinner_menu);
        MySpinnerAdapter spinneradapter = new MySpinnerAdapter(myToolbar.getContext(), spinnerArray);
        spinner.setAdapter(spinneradapter);
        spinner.setOnItemSelectedListener(this);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "fab clicked");
                // From the full list this switches to favorites and shows the list icon; otherwise
                // it goes back to all verbs and shows the bookmark icon.
                if (mFabStatus == 0) {
                    mFabStatus = 1;

                    MainActivity.this.listFavorite();
                    fab.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.icon_list));
                    // Keeps the spinner's label in step with the list just shown.
                    spinner.setSelection(FAVORITE_ITEM_ID);
                    Snackbar.make(view, R.string.fab_str_list_favorite, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else {
                    mFabStatus = 0;
                    MainActivity.this.listAllVerbs();
                    fab.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.bookmarks_on));
                    spinner.setSelection(0);
                }
            }
        });


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, myToolbar, R.string.app_name, R.string.app_name);

        drawer.addDrawerListener(toggle);
        // Matches the drawer icon to the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Only on a fresh start; after recreation the fragment manager restores the fragment
        // already in the container.
        if (findViewById(R.id.fragment_container) != null && savedInstanceState == null) {
            if (!onSearch) {
                Bundle args = new Bundle();
                args.putInt("rowstyle", prefRowStyle);    // set in Base.java
                args.putInt("fontsize", prefFontSize);

                ListFrag newFragment = new ListFrag();
                newFragment.setArguments(args);

                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, newFragment)
                        .commit();
            }
            // the spinner's first selection of item 0 keeps this list, or the search results
            mList_All_Launched = true;
        }
    }

    /**
     * Multiplies by the system display density and truncates, so 16 dp at density 2.0 gives 32 px;
     * pxToDp divides by the same density, so 32 px gives 16 dp.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }


    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Uses the system metrics, whose scaled density includes the user's font scale, so 16 sp at
     * density 2.0 and font scale 1.15 gives 36.8, truncated to 36.
     */
    public int spToPx(float sp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                Resources.getSystem().getDisplayMetrics());
        return (int) px;
    }

    public void getAnnounceFromWeb() {
        // Shares the apprater preferences file; its date_last_launch entry holds the time of the
        // last announcement check.
        SharedPreferences prefsAnn = getSharedPreferences("apprater", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefsAnn.edit();

        final String key_date_lastLaunch = "date_last_launch";
        Long date_lastLaunch = prefsAnn.getLong(key_date_lastLaunch, 0);


        // On first launch the stored time becomes now, so the interval test below fails and no
        // fetch happens until four days later.
        if (date_lastLaunch == 0) {
            date_lastLaunch = System.currentTimeMillis();  //set date first time launch
            editor.putLong(key_date_lastLaunch, date_lastLaunch);
            Log.v(TAG, "case 0 put pref date_last");
        }

        // Wait at least n days before getting announcement from web
        if (System.currentTimeMillis() >= date_lastLaunch +
                (ANN_HOURS_UNTIL_PROMPT * 60 * 60 * 1000)) {
            // Once the interval has passed, the timestamp moves to now before the network check,
            // so an offline device also waits another four days before the next attempt.
            editor.putLong(key_date_lastLaunch, System.currentTimeMillis());
            Log.v(TAG, "interval is longer, put pref date_last");

            if (isInternetConnected()) {
                Log.v(TAG, "net is ON, getting announcement from web");
                // An ann_url stored in the same preferences overrides the default address;
                // download and parsing run on the task's worker thread.
                new LongRunTaskGetAnnounce().execute(prefsAnn.getString("ann_url", ANN_URL));
            } else {
                Log.v(TAG, "net is off");
            }
        }
        // Saves any timestamp change synchronously in one write.
        editor.commit();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Search intents delivered to the running activity get the same handling as the launch
        // intent.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // View intents are ignored; only search intents change the list.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            return;
        }
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            // The query goes under the same position key that onQueryTextChange uses, but without
            // the percent signs that method adds.
            onSearch = true;
            String query = intent.getStringExtra(SearchManager.QUERY);

            Bundle args = new Bundle();
            args.putString("position", query);
            args.putInt("rowstyle", prefRowStyle);    // set in Base.java
            args.putInt("fontsize", prefFontSize);

            ListFrag newFragment = new ListFrag();
            newFragment.setArguments(args);

            // Note we replace the existing fragment
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, newFragment)
                    .commit();
        }
    }

    // On click, speak the verbs or show their details, depending on the user preference
    @Override
    public void onMyListSelected(int recID) {
        // Remembered so the talk button and the favorite checkbox in the detail view act on this
        // record.
        cur_rec_id = recID;
        // Marks a detail view as showing, so onResume does not replace it with the full list.
        onSearch = true;

        // With touch-to-talk on, a short click speaks and a long click opens details;
        // onMyListSelected_LongClick applies the opposite mapping.
        if (prefTouchToTalk) {
            talkVerbs();
        } else {
            Bundle args = new Bundle();
            args.putInt("position", recID);
            args.putInt("fontsize", prefFontSize);

            ViewFragment newFragment = new ViewFragment();
            newFragment.setArguments(args);

            // Note we add the transaction to the back stack so the user can navigate back
            getSupportFragmentManager().beginTransaction()
                    .addToBackStack(null)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .replace(R.id.fragment_container, newFragment)
                    .commit();
        }
    }

    @Override
    public void onMyListSelected_LongClick(int recID) {
        // Unlike the short click, this leaves onSearch unchanged.
        cur_rec_id = recID;

        //check user preference: if click to see definition
        if (!prefTouchToTalk) {
            talkVerbs();
        } else {
            Bundle args = new Bundle();
            args.putInt("position", recID);
            args.putInt("fontsize", prefFontSize);

            ViewFragment newFragment = new ViewFragment();
            newFragment.setArguments(args);

            // Note we add the transaction to the back stack so the user can navigate back
            getSupportFragmentManager().beginTransaction()
                    .addToBackStack(null)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .replace(R.id.fragment_container, newFragment)
                    .commit();
        }

    }

    //enable action bar search view
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        MenuItem itm = menu.findItem(R.id.search);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(itm);
        // Typing in the box reaches onQueryTextChange, which updates the list on each keystroke.
        searchView.setOnQueryTextListener(this);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the volume option acts, opening the system sound settings; any item is reported as
        // handled.
        switch (item.getItemId()) {
            case R.id.option_volume_control:
                Intent itn = new Intent(Settings.ACTION_SOUND_SETTINGS);
                startActivity(itn);
                break;
        }

        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        cur_nav_item = position;

        // Pops the top back stack entry, such as an open detail view, so the chosen list is not
        // hidden behind it; the pop runs asynchronously.
        getSupportFragmentManager().popBackStack();
        // The last spinner entry keeps the current search state; every other entry clears
        // onSearch, so onResume's full-list rebuild is no longer blocked.
        int spinnerLength = getResources().getStringArray(R.array.spinner_menu).length;
        if (position != spinnerLength - 1)
            onSearch = false;

        // Each position maps to one ListFrag filter; positions above 9 do nothing.
        switch (position) {
            case 0: //all verbs
                // The skip happens once because the flag is consumed; later selections of entry 0
                // rebuild the list.
                if (!mList_All_Launched)
                    listAllVerbs();
                else
                    mList_All_Launched = false;
                break;
            case 1: //a-c
                listRangeAtoC();
                break;
            case 2: //c-h
                listRangeCtoH();
                break;
            case 3: //h-s
                listRangeHtoS();
                break;
            case 4: //s-z
                listRangeStoZ();
                break;
            case 5: //Irregular
                listStar();
                break;
            case FAVORITE_ITEM_ID: //Favorite
                listFavorite();
                break;
            case 7: //v1-=-v3
                listV1equalsV3();
                break;
            case 8: //v2=v3
                listV2equalsV3();
                break;
            case 9: //all same verbs
                listAllSameVerbs();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_related_apps:
                Intent intent = new Intent(this, RelatedAppActivity.class);
                startActivity(intent);
                break;
            case R.id.option_other_apps:
                otherApps();
                break;
            case R.id.action_settings:
                // Flags a full-list rebuild for onResume after the settings screen returns, so a
                // changed row style or font size takes effect.
                mNeed_List_All = true;
                Intent startIntent = new Intent();
                startIntent.setClass(this, SettingActivity.class);
                startActivity(startIntent);
                break;
            case R.id.option_about:
                // The about screen goes on the back stack, so Back returns to the list.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, new AboutFragment())
                        .addToBackStack(null)
                        .commit();

                break;
            case R.id.option_rate_app:
                rateApp();
                break;
            case R.id.option_share_app:
                shareApp();
                break;
            default:
                break;
        }

        // Closes the drawer after any item, unknown ones included.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     * The list builders differ only in their bundle: star values 1 to 4, the fav flag or a letter
     * range; each replaces the container without adding to the back stack, so Back does not step
     * through earlier lists.
     */
    public void listAllSameVerbs() {
        Bundle args = new Bundle();
        args.putInt("star", 2);
        args.putInt("rowstyle", prefRowStyle);
        args.putInt("fontsize", prefFontSize);

        ListFrag newFragment = new ListFrag();
        newFragment.setArguments(args);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, newFragment)
                .commit();
    }

    public void listV1equalsV3() {
        Bundle args = new Bundle();
        args.putInt("star", 3);
        args.putInt("rowstyle", prefRowStyle);
        args.putInt("fontsize", prefFontSize);

        ListFrag newFragment = new ListFrag();
        newFragment.setArguments(args);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, newFragment)
                .commit();

    }

    public void listV2equalsV3() {
        Bundle args = new Bundle();
        args.putInt("star", 4);
        args.putInt("rowstyle", prefRowStyle);
        args.putInt("fontsize", prefFontSize);

        ListFrag newFragment = new ListFrag();
        newFragment.setArguments(args);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, newFragment)
                .commit();

    }

    /**
     * Also reached from the floating button.
     */
    public void listFavorite() {
        Bundle args = new Bundle();
        args.putBoolean("fav", true);
        args.putInt("rowstyle", prefRowStyle);
        args.putInt("fontsize", prefFontSize);

        ListFrag newFragment = new ListFrag();
        newFragment.setArguments(args);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, newFragment)
                .commit();
    }

    /**
     * The only builder with no filter arguments.
     */
    public void listAllVerbs() {
        Bundle args = new Bundle();
        args.putInt("rowstyle", prefRowStyle);
        args.putInt("fontsize", prefFontSize);

        ListFrag newFragment = new ListFrag();
        newFragment.setArguments(args);

        // A null name with no flags pops only the top back stack entry before the list is
        // replaced.
        getSupportFragmentManager().popBackStack(null, 0);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, newFragment)
                .commit();

        mNeed_List_All = false; //not need because it is done here

    }

    public void listRangeAtoC() {
        Bundle args = new Bundle();
        // Neighbouring ranges share an end letter, "c" for example ends this range and starts the
        // next; how the bounds apply is decided by ListFrag.
        args.putString("rangeFrom", "a");
        args.putString("rangeTo", "c");
        args.putInt("rowstyle", prefRowStyle);
        args.putInt("fontsize", prefFontSize);

        ListFrag newFragment = new ListFrag();
        newFragment.setArguments(args);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, newFragment)
                .commit();
    }

    public void listRangeCtoH() {
        Bundle args = new Bundle();
        args.putString("rangeFrom", "c");
        args.putString("rangeTo", "h");
        args.putInt("rowstyle", prefRowStyle);
        args.putInt("fontsize", prefFontSize);

        ListFrag newFragment = new ListFrag();
        newFragment.setArguments(args);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, newFragment)
                .commit();
    }

    public void listRangeHtoS() {
        Bundle args = new Bundle();
        args.putString("rangeFrom", "h");
        args.putString("rangeTo", "s");
        args.putInt("rowstyle", prefRowStyle);
        args.putInt("fontsize", prefFontSize);

        ListFrag newFragment = new ListFrag();
        newFragment.setArguments(args);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, newFragment)
                .commit();
    }

    public void listRangeStoZ() {
        Bundle args = new Bundle();
        args.putString("rangeFrom", "s");
        args.putString("rangeTo", "z");
        args.putInt("rowstyle", prefRowStyle);
        args.putInt("fontsize", prefFontSize);

        ListFrag newFragment = new ListFrag();
        newFragment.setArguments(args);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, newFragment)
                .commit();
    }

    public void listStar() {
        Bundle args = new Bundle();
        args.putInt("star", 1);
        args.putInt("rowstyle", prefRowStyle);
        args.putInt("fontsize", prefFontSize);

        ListFrag newFragment = new ListFrag();
        newFragment.setArguments(args);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, newFragment)
                .commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads preferences each time the screen returns, for instance from settings.
        getPreferences();

        // Rebuilds only when settings were opened and no search result or detail view is showing.
        if (!onSearch && this.mNeed_List_All)
            listAllVerbs();
    }

    private void otherApps() {

        // The toast only warns; the store page is opened whether or not a network is present.
        if (!isInternetConnected())
            Toast.makeText(this,
                    getString(R.string.please_turn_on_internet),
                    Toast.LENGTH_LONG).show();

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                .parse("https://play.google.com/store/apps/developer?id=Sample+Dev"));
        startActivity(intent);

    }

    public void shareApp() {
        // Plain-text share offered through the system chooser; the text is a resource line, a
        // blank line and the store link.
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.main_str_share_app));
        shareIntent.putExtra(
                android.content.Intent.EXTRA_TEXT,
                getString(R.string.main_str_share_content_line1)
                        + "\n\n" + SHARE_CONTENT);
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    public void rateApp() {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW);
        // The market scheme built from this package's own name opens its store listing.
        rateIntent.setData(Uri.parse("market://details?id=" + this.getPackageName()));
        startActivity(rateIntent);
    }

    /**
     * Checkbox click handler; the box has already toggled when this runs, so its new state is
     * written to the record in cur_rec_id and reported in a toast.
     */
    public void onClickFavorite(View checkBoxFavorite) {
        DatabaseHandler mydb = new DatabaseHandler(this);
        boolean checked_status = ((CheckBox) checkBoxFavorite).isChecked();
        mydb.updateFavorite(cur_rec_id, checked_status);

        if (checked_status) {
            Toast.makeText(MainActivity.this,
                    getString(R.string.added_to_your_favorite),
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(MainActivity.this,
                    getString(R.string.removed_from_your_favorite),
                    Toast.LENGTH_SHORT).show();
        }

    }

    public void onClickTalk(View arg0) {
        talkVerbs();
    }

    /**
     * Reads the three forms of the record in cur_rec_id, rewrites them for speech and speaks them
     * as one utterance; a null cursor leads to no speech and no message.
     */
    public void talkVerbs() {
        DatabaseHandler mydb = new DatabaseHandler(this);
        String strV1 = "", strV2 = "", strV3 = "";
        Cursor c = mydb.getRecord(cur_rec_id);

        if (c != null) {

            if (c.moveToFirst()) {
                strV1 = c.getString(c.getColumnIndex("v1"));
                strV2 = c.getString(c.getColumnIndex("v2"));
                strV3 = c.getString(c.getColumnIndex("v3"));

                // respell some forms so text to speech pronounces them as meant
                if (strV1.equals("chide")) {
                    strV2 = "shid";
                    strV3 = "childden,shid";
                }

                if (strV1.equals("read")) {
                    strV3 = "red";
                    strV2 = strV3;
                }

                if (strV1.equals("eat")) {
                    strV2 = "eight";
                }

                if (strV1.equals("tread")) {
                    strV3 = "tod";
                    strV2 = strV3;
                }

                // This case also changes the first form, and the begot check below looks at the
                // second form only after all these respellings.
                if (strV1.equals("wind")) {
                    strV1 = "wined";
                    strV3 = "waund";
                    strV2 = strV3;
                }

                if (strV2.equals("begot")) {
                    strV2 = "be got";
                }

                // Slashes between alternative forms become two spaces and commas one space;
                // hyphens are dropped from the second and third forms only, so a stored "was/were"
                // is spoken as "was  were".
                strV2 = strV2.replace("/", "  ");
                strV3 = strV3.replace("/", "  ");
                strV1 = strV1.replace(",", " ");
                strV2 = strV2.replace(",", " ");
                strV3 = strV3.replace(",", " ");

                strV2 = strV2.replace("-", "");
                strV3 = strV3.replace("-", "");

                // The rate is read from preferences on each call, so a changed setting applies to
                // the next utterance.
                tts.setSpeechRate(prefSpeechRate);

                // QUEUE_FLUSH drops anything still being spoken, so rapid clicks speak only the
                // latest verb.
                tts.speak(strV1 + ", " + strV2 + ", " + strV3, TextToSpeech.QUEUE_FLUSH, null);

            } else {
                // A cursor with no rows leads to a toast and a spoken apology.
                Toast.makeText(MainActivity.this, " could not get verbs! ", Toast.LENGTH_SHORT)
                        .show();
                tts.speak("Sorry, could not get the verbs", TextToSpeech.QUEUE_FLUSH, null);
            }
            c.close();
            mydb.close();
        }
    }

    @Override
    public void onDestroy() {
        // Stops speech and releases the engine before the activity goes away.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        Log.v(TAG, "on init");
        if (status == TextToSpeech.SUCCESS) {
            // The language is set only after a successful start; missing data or an unsupported
            // language leaves the engine running and only shows a toast.
            int result = tts.setLanguage(Locale.ENGLISH);

            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(this, "Language not supported", Toast.LENGTH_LONG).show();
                Log.d(TAG, "Language is not supported");
            }
        } else {
            Log.d(TAG, "init fail");
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to the SearchView's default action.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Log.d(TAG, "type " + newText);
        // Only queries of two or more characters rebuild the list; shorter ones, a cleared box
        // included, leave the current list unchanged.
        if (newText.length() > 1) {
            Bundle args = new Bundle();
            // Wraps the text in percent signs, so typing "go" sends "%go%" under the position key.
            newText = "%" + newText + "%";
            args.putString("position", newText);
            args.putInt("rowstyle", prefRowStyle);
            args.putInt("fontsize", prefFontSize);

            ListFrag newFragment = new ListFrag();
            newFragment.setArguments(args);

            // Note we replace the existing fragment
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, newFragment)
                    .commit();
        }

        // False lets the SearchView also run its default handling, such as showing suggestions.
        return false;
    }


    @Override
    public void onMyAdViewLoaded(boolean result) {
        // default fab margin divided by the display density
        int fabmargin = (int) (getResources().getDimension(R.dimen.fab_margin) / getResources().getDisplayMetrics().density);

        // For example 16 dp at density 2.0 is 32 px, giving fabmargin 16, and spToPx(16) turns it
        // back into 32 px at font scale 1.
        CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();

        // A loaded ad raises only the bottom margin to 54 units so the button sits above it; a
        // failed load restores the normal margin on all sides.
        if (result) {
            p.setMargins(spToPx(fabmargin), spToPx(fabmargin), spToPx(fabmargin), spToPx(54)); //leave room for the ad
        } else {
            p.setMargins(spToPx(fabmargin), spToPx(fabmargin), spToPx(fabmargin), spToPx(fabmargin));
        }

        // Reassigning the parameters makes the layout apply the new margins.
        fab.setLayoutParams(p);
    }


    /**
     * Hands the parsed announcement fields to AppAnnounce together with this activity.
     */
    public void appAnnounce(String annId, String annTitle, String annMsg, String annUrl, String btn3) {
        AppAnnounce.app_launched(this, annId, annTitle, annMsg, annUrl, btn3);
    }

    /**
     * Returns the whole response body decoded as UTF-8, each line ending in a newline, or null on
     * a non-200 status or any error while connecting or reading; the URL constructor runs outside
     * the try, so a malformed address throws to the caller instead.
     */
    private String getJsonFromUrl(final String strUrl) throws IOException {

        URL url = new URL(strUrl);

        HttpURLConnection httpCon = null;
        try {
            httpCon = (HttpURLConnection) url.openConnection();
            httpCon.setRequestMethod("GET");
            // Only the connection attempt is bounded, by two seconds.
            httpCon.setConnectTimeout(2000); //milliseconds
            httpCon.connect();

            int responseCode = httpCon.getResponseCode();
            Log.v(TAG, "The response is: " + responseCode);

            if (responseCode == HttpURLConnection.HTTP_OK) {
                Log.v(TAG, " size: " + httpCon.getContentLength());

                InputStream ins = httpCon.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(ins, "UTF-8"));

                StringBuffer response = new StringBuffer();
                for (String line = rd.readLine(); line != null; line = rd.readLine()) {
                    response.append(line);
                    response.append('\n');
                }
                rd.close();

                return response.toString();

            } else
                Log.v(TAG, "cannot connect : ");
        } catch (Exception ex) {
            Log.v(TAG, "Problem reading " + ex.getLocalizedMessage());
        } finally {
            // The connection is released on every path, the early return included.
            if (httpCon != null)
                httpCon.disconnect();
        }

        return null;
    }

    private boolean isInternetConnected() {

        ConnectivityManager connMgr =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        // No active network gives null and counts as offline.
        return (networkInfo != null && networkInfo.isConnected());
    }


    /**
     * Shows the blocking dialog when the dbversion table is missing or its version is below
     * DB_VERSION_NEED; a current database only logs its version.
     */
    private void checkDBversion() {
        int dbversion;
        DatabaseHandler mydb = new DatabaseHandler(this);

        if (mydb.isTableExists("dbversion")) {
            dbversion = mydb.getDBversion();

            if (dbversion < DB_VERSION_NEED) {
                DialogFragment df = new EnableRemoveAppSetingsDialogFragment();
                df.setCancelable(false); //cannot cancel by clicking out of dialog
                df.show(getSupportFragmentManager(), "dbversion");
            } else
                Log.v(TAG, "db ok, version " + dbversion);

        } else {
            DialogFragment df = new EnableRemoveAppSetingsDialogFragment();
            df.setCancelable(false);
            df.show(getSupportFragmentManager(), "dbversion");
        }
        mydb.close();
    }

    /**
     * Static so the fragment manager can recreate it without a reference to the activity. It
     * offers a single OK button that opens this app's details page in system settings, and since
     * it is shown non-cancelable, that button is the only way to close it.
     */
    public static class EnableRemoveAppSetingsDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            AlertDialog.Builder bd = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.dlg_remove_app_title)
                    .setIcon(R.drawable.ic_launcher)
                    .setMessage(R.string.dlg_remove_app_msg)
                    .setPositiveButton(getActivity().getResources().getString(R.string.btn_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Open Android Settings for this app
                                    Intent settingsIntent = new Intent(
                                            android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                                    Uri uri = Uri.fromParts("package", getActivity()
                                            .getApplicationContext().getPackageName(), null);

                                    settingsIntent.setData(uri);

                                    // Launched from the fragment, so any result comes back to this
                                    // fragment under request code 100.
                                    startActivityForResult(settingsIntent, BACK_FROM_REMOVE_APP_CODE);
                                }
                            });

            return bd.create();
        }

    }


    /**
     * Downloads the announcement on a worker thread and, back on the UI thread, shows it only when
     * its status field is "1".
     */
    private class LongRunTaskGetAnnounce extends AsyncTask<String, Void, String[]> {

        String annStatus, annId, annTitle, annMsg, annUrl, btn3;
        ProgressDialog pd;

        // can use UI thread here
        @Override
        protected void onPreExecute() {
            // set visible
            setProgressBarIndeterminateVisibility(true);

        }

        // automatically done on worker thread (separate from UI thread)
        @Override
        protected String[] doInBackground(final String... params) {

            // Defaults returned when the download fails or the JSON cannot be parsed; status "0"
            // means onPostExecute shows nothing.
            annStatus = "0";
            annId = " ";
            annTitle = " ";
            annMsg = " ";
            annUrl = " ";
            btn3 = "1";

            //get data in JSON format from URL
            try {
                final String jString = getJsonFromUrl(params[0]);
                Log.v(TAG, "js " + jString);

                JSONArray jArray;
                if (jString != null) {
                    jArray = new JSONArray(jString);

                    // Each array element overwrites the same fields, so only the last element's
                    // values are returned; a missing key throws JSONException partway, leaving the
                    // fields set before it with their new values.
                    for (int i = 0; i < jArray.length(); i++) {
                        final JSONObject jObj = jArray.getJSONObject(i);
                        annStatus = jObj.getString("annStatus");
                        annId = jObj.getString("annId");
                        annTitle = jObj.getString("annTitle");
                        annMsg = jObj.getString("annMsg");
                        annUrl = jObj.getString("annUrl");
                        btn3 = jObj.getString("btn3");

                        Log.v(TAG, annStatus + " " + annId + " " + annTitle + " "
                                + annMsg + annUrl + " btn3 " + btn3);
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // onPostExecute reads index 0 as the status and passes indexes 1 to 5 to appAnnounce
            // in this order, so both places must agree.
            String[] result = {annStatus, annId, annTitle, annMsg, annUrl, btn3};

            return result;

        }

        // can use UI thread here
        @Override
        protected void onPostExecute(final String[] val) {
            // set invisible
            setProgressBarIndeterminateVisibility(false);

            if (val[0].equals("1"))
                appAnnounce(val[1], val[2], val[3], val[4], val[5]); //show announcement

        }
    }
}
