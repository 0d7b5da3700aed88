/*
 * Runs the app's main screen: a toolbar with a stock search bar, a navigation drawer, and a tabbed
 * ViewPager of five market pages. onCreate loads three Facebook interstitials, sends a Volley
 * request for the stock list, writes preference defaults, counts launches to decide when to ask
 * for a rating, and shows a one-time showcase overlay before wiring the views. Drawer items either
 * switch tabs or open other screens. The back key, the live-web item and the watchlist item each
 * keep a click counter in activity preferences; when a counter reaches its interval and the
 * matching ad is loaded, the ad shows instead. onDestroy stops the request queue and destroys the
 * ad objects.
 */
package com.dornetia.markets;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdExtendedListener;
import com.facebook.ads.RewardedVideoAd;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.markets.screens.CryptoFragment;
import app.markets.screens.MostActiveFragment;
import app.markets.screens.StockItem;
import app.markets.screens.TopGainersFragment;
import app.markets.screens.TopLosersFragment;
import app.markets.screens.UsIndicesFragment;
import search.SearchSuggestionAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles drawer item selections and the search dropdown's callbacks; only the item-click callback
 * acts, since the item-selected and nothing-selected callbacks are empty.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener{

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private static final String TAG = MainActivity.class.getSimpleName();
    Toolbar toolbar;
    RelativeLayout searchLayout;
    ImageView searchBackImage,clearSearchButton;
    private MenuItem searchMenuItem;
    /**
     * Opened in onCreate, where its stocks are read once to build a log line.
     */
    WatchlistDatabase watchlist;
    ArrayList<HashMap<String, String>> stockList;
    String stockText;
    AutoCompleteTextView searchInput;
    SharedPreferences preferences;
    /**
     * Launch count after this launch's increment, which is also what onCreate writes back under
     * count_key.
     */
    int sessionCount;
    /**
     * Read from the activity preferences key Thanks, default "0"; "No" is stored by the rate
     * dialog's Rate Now and No Thanks buttons and stops onCreate from showing that dialog.
     */
    public String thanksStatus;
    /**
     * Holds "0" until the first Later tap in the rate dialog stores "1", which marks that the
     * launch count has already been rewound once.
     */
    public String userFlag;
    private RewardedVideoAd rewardedAd;
    AdView adView;
    private InterstitialAd webViewInterstitial = null;
    private InterstitialAd plainInterstitial = null;
    private InterstitialAd watchlistInterstitial = null;
    private RequestQueue queue;
    /**
     * Starts at 0 and is the default when count_key is absent; after onCreate it holds the stored
     * launch count.
     */
    int launchCount =0;
    /**
     * Click counters for the live-web item, back key and watchlist item. Each is reloaded from
     * activity preferences in onCreate and saved after every change, so counting carries across
     * launches.
     */
    int liveClickCount =0;
    int backClickCount =0;
    int watchlistClickCount =0;
    /**
     * Counter value at which a loaded interstitial is shown in place of the normal action; all
     * three intervals are 3.
     */
    int liveAdInterval = 3;
    int watchlistAdInterval = 3;
    int backAdInterval =3;
    private boolean rateEnabled = true;
    private int extraCount =0;


    /**
     * Walks the response array and logs each object's fields; nothing is stored. A missing key
     * makes getString throw JSONException, which ends the loop at that element and shows the
     * message in a long toast.
     */
    private void parseStockList(JSONArray jsonResponse) {
        try {
            stockText = "";
            Log.i("Fields ", "makeJsonArrayRequest jsonResponse");
            for (int i = 0; i < jsonResponse.length(); i++) {

                JSONObject stock = (JSONObject) jsonResponse.get(i);
                Log.d("TopLooser", "MainActivity : onResponse : " + stock.toString());

                Log.i("Fields ", "MA : " + stock.getString("MA")
                        + "CC : " + stock.getString("CC")
                        + " TL: " + stock.getString("TL")
                        + " TG: " + stock.getString("TG")
                        + " ETF: " + stock.getString("ETF")
                        + " TRENDING: " + stock.getString("NA1")
                        + "SECTOR : " + stock.getString("Sector"));

            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),
                    "Error: " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Touching anywhere on the showcase's main layout dismisses the overlay; returning false
     * leaves the touch event unconsumed.
     */
    private static boolean dismissOnTouchMain(final Dialog dialog, View v, MotionEvent m) {
        dialog.dismiss();
        return false;
    }

    /**
     * Touching the showcase's right image dismisses the overlay as well, again without consuming
     * the event.
     */
    private static boolean dismissOnTouchRight(final Dialog dialog, View v, MotionEvent m) {
        dialog.dismiss();
        return false;
    }

    /**
     * Reverses what the search menu item does: hides the search layout and brings the toolbar
     * back. Any typed text stays in the input.
     */
    private void hideSearchLayout(View v) {
        searchLayout.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the search input; the suggestion adapter is still attached, so suggestions reappear
     * once a character is typed.
     */
    private void clearSearchText(View v) {
        searchInput.setText("");
    }

    /**
     * Exit dialog's Yes action: cancels the dialog, then finishes the activity, which leads to
     * onDestroy.
     */
    private void exitActivity(DialogInterface dialog, int id) {
        dialog.cancel();
        finish();
    }

    /**
     * Not now action: only cancels the dialog, leaving the activity open.
     */
    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Creates and loads the interstitial shared by back presses and the live-web drawer item. Any
     * earlier instance is destroyed first, so one ad object is held at a time. Loading is
     * asynchronous: callers check isAdLoaded before calling show.
     */
    private void loadWebViewInterstitial(){
        if (webViewInterstitial != null) {
            webViewInterstitial.destroy();
            webViewInterstitial = null;
        }
        webViewInterstitial = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        InterstitialAdExtendedListener listener = new InterstitialAdExtendedListener() {
            @Override
            public void onRewardedAdServerSucceeded() {
                // Rewarded video server validation succeeded
                Log.e("FBAds", "Interstitial onRewardedAdServerSucceeded.");
            }

            @Override
            public void onRewardedAdServerFailed() {
                // Rewarded video server validation failed
                Log.e("FBAds", "Interstitial onRewardedAdServerFailed.");
            }
            @Override
            public void onRewardedAdCompleted() {
                // Rewarded video completed
                Log.e("FBAds", "Interstitial onRewardedAdCompleted.");
            }
            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("FBAds", "Interstitial onLoggingImpression.");
            }
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e("FBAds", "Interstitial onInterstitialDisplayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("FBAds", "Interstitial onInterstitialDismissed.");
                // Dismissing this ad always opens ShowWebView. Because back presses show the same
                // ad, dismissing it after a back press also opens ShowWebView rather than the exit
                // dialog.
                Intent intent = new Intent(MainActivity.this, ShowWebView.class);
                startActivity(intent);
            }
            @Override
            public void onInterstitialActivityDestroyed() {
                Log.e("FBAds", "Interstitial onInterstitialActivityDestroyed.");
            }
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("FBAds", "Interstitial onError. " + adError.getErrorMessage());
            }
            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("FBAds", "Interstitial onAdLoaded.");

            }
            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.e("FBAds", "Interstitial onAdClicked.");
            }
        };

        // The listener is attached through the load config, so load failures reach onError, which
        // only logs them.
        webViewInterstitial.loadAd(
                webViewInterstitial.buildLoadAdConfig()
                        .withAdListener(listener)
                        .build());
    }
    /**
     * Same lifecycle as loadWebViewInterstitial, but its dismissal callback starts no screen.
     */
    private void loadPlainInterstitial(){
        if (plainInterstitial != null) {
            plainInterstitial.destroy();
            plainInterstitial = null;
        }
        plainInterstitial = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        InterstitialAdExtendedListener listener = new InterstitialAdExtendedListener() {



            @Override
            public void onRewardedAdServerSucceeded() {
                // Rewarded video server validation succeeded
                Log.e("FBAds", "Interstitial onRewardedAdServerSucceeded.");
            }

            @Override
            public void onRewardedAdServerFailed() {
                // Rewarded video server validation failed
                Log.e("FBAds", "Interstitial onRewardedAdServerFailed.");
            }
            @Override
            public void onRewardedAdCompleted() {
                // Rewarded video completed
                Log.e("FBAds", "Interstitial onRewardedAdCompleted.");
            }
            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("FBAds", "Interstitial onLoggingImpression.");
            }
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e("FBAds", "Interstitial onInterstitialDisplayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("FBAds", "Interstitial onInterstitialDismissed.");

            }
            @Override
            public void onInterstitialActivityDestroyed() {
                Log.e("FBAds", "Interstitial onInterstitialActivityDestroyed.");
            }
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("FBAds", "Interstitial onError. " + adError.getErrorMessage());
            }
            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("FBAds", "Interstitial onAdLoaded.");
            }
            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.e("FBAds", "Interstitial onAdClicked.");
            }
        };

        plainInterstitial.loadAd(
                plainInterstitial.buildLoadAdConfig()
                        .withAdListener(listener)
                        .build());
    }
    /**
     * Same lifecycle as the other loaders; this ad backs the watchlist drawer item.
     */
    private void loadWatchlistInterstitial(){
        if (watchlistInterstitial != null) {
            watchlistInterstitial.destroy();
            watchlistInterstitial = null;
        }
        watchlistInterstitial = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        InterstitialAdExtendedListener listener = new InterstitialAdExtendedListener() {



            @Override
            public void onRewardedAdServerSucceeded() {
                // Rewarded video server validation succeeded
                Log.e("FBAds", "Interstitial onRewardedAdServerSucceeded.");
            }

            @Override
            public void onRewardedAdServerFailed() {
                // Rewarded video server validation failed
                Log.e("FBAds", "Interstitial onRewardedAdServerFailed.");
            }
            @Override
            public void onRewardedAdCompleted() {
                // Rewarded video completed
                Log.e("FBAds", "Interstitial onRewardedAdCompleted.");
            }
            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("FBAds", "Interstitial onLoggingImpression.");
            }
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e("FBAds", "Interstitial onInterstitialDisplayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("FBAds", "Interstitial onInterstitialDismissed.");
                // Opens Watchlist after the ad, so the user reaches the same screen as on the
                // direct path in onNavigationItemSelected.
                Intent intent = new Intent(MainActivity.this, Watchlist.class);
                startActivity(intent);
            }
            @Override
            public void onInterstitialActivityDestroyed() {
                Log.e("FBAds", "Interstitial onInterstitialActivityDestroyed.");
            }
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("FBAds", "Interstitial onError. " + adError.getErrorMessage());
            }
            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("FBAds", "Interstitial onAdLoaded.");
            }
            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.e("FBAds", "Interstitial onAdClicked.");
            }
        };

        watchlistInterstitial.loadAd(
                watchlistInterstitial.buildLoadAdConfig()
                        .withAdListener(listener)
                        .build());
    }

    /**
     * Fetches the stock list as a JSON array and passes it to parseStockList. Volley delivers
     * responses on the main thread, so the toast shown there runs directly.
     */
    private void requestStockList() {

        Response.Listener<JSONArray> listener = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                parseStockList(response);
            }
        };

          // The host comes from the markets.server system property, falling back to the default
          // host when the property is unset.
          String url = System.getProperty("markets.server", "https://stocks.example") + "/stock/list.php?action=list";
        Log.i("Fields ", "makeJsonArrayRequest");

        JsonArrayRequest req = new JsonArrayRequest(url,listener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        queue = Volley.newRequestQueue(this);
        // The cache is cleared so the list is always fetched fresh. Each call creates its own
        // RequestQueue, which onDestroy stops.
        queue.getCache().clear();
        queue.add(req);
    }
    /**
     * Writes fixed string values for six keys into the "MyPref" preferences on every launch, so
     * anything stored there earlier is overwritten. This store is separate from the activity
     * preferences and the default preferences used elsewhere. commit writes synchronously.
     */
    private void savePreferenceDefaults(){
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("MostActive", "7");
        editor.putString("CryptoCurrency", "4");
        editor.putString("TopLoser", "7");
        editor.putString("TopGainer", "7");
        editor.putString("ETF", "60");
        editor.putString("TRENDING", "54");
        editor.commit();

    }

    /**
     * Page order fixes the tab indices used by onNavigationItemSelected: 0 indices, 1 market
     * movers, 2 top gainers, 3 top losers, 4 crypto.
     */
    private void setupViewPager(ViewPager viewPager) {
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new UsIndicesFragment(), "INDICES");
            adapter.addFragment(new MostActiveFragment(), "Market Movers");
            adapter.addFragment(new TopGainersFragment(), "Top Gainer");
            adapter.addFragment(new TopLosersFragment(), "Top Loser");
            adapter.addFragment(new CryptoFragment(), "CryptoCurrency");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps pages in two parallel lists that addFragment extends together, so one position indexes
     * both the fragment and its tab title. All pages are added before setAdapter, because getCount
     * reads the list size.
     */
    class MainPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> fragmentTitles = new ArrayList<>();

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            fragmentTitles.add(title);
        }
    }

    /**
     * The negative button carries Yes and exits through exitActivity; the positive Not now button
     * only cancels.
     */
    private void showExitDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // set title
        builder.setTitle("US Stock Market");
        builder.setIcon(R.mipmap.ic_launcher11);
        // set dialog message
        builder.setMessage("Would you like to exit?")
                .setNegativeButton("Yes",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        exitActivity(dialog,id);
                    }
                })
                .setPositiveButton("Not now",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dismissDialog(dialog,id);
                    }
                });

        // show it
        builder.show();
    }

        /**
         * Asks for a rating. Rate Now and No Thanks both store Thanks="No", so onCreate stops
         * showing this dialog. Later rewinds the launch count so the dialog comes back.
         */
        public void showRateDialog() {

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("Please Rate US Stock App \uD83D\uDE0A")
                    .setMessage("Please take a moment & rate us 5 stars on app store if you enjoy using this app")
                    .setPositiveButton("Rate Now",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the store listing through a market: URI. The Thanks flag is
                            // saved before startActivity, so if no app handles the URI the
                            // exception is only logged and the dialog still won't return.
                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            getPreferences(Context.MODE_PRIVATE).edit().putString("Thanks", "No").commit();
                            Toast.makeText(MainActivity.this,"Rate us 5 stars on app store if you enjoy using this app",Toast.LENGTH_SHORT).show();
                            try {
                                startActivity(myAppLinkToMarket);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("No Thanks",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getPreferences(Context.MODE_PRIVATE).edit().putString("Thanks", "No").commit();
                            Toast.makeText(MainActivity.this,
                                    "Please Support to developer.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    })
                    .setNeutralButton("Later",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Only the first Later is persisted: with User still "0", count_key
                            // becomes 6 and User becomes "1". Example: the next onCreate reads
                            // 6+1=7, and the dialog returns at 15, nine launches later. Later taps
                            // after that change only the in-memory launchCount, so the stored
                            // count keeps rising and, from 35 on, the dialog shows on every
                            // launch.
                            userFlag = getPreferences(Context.MODE_PRIVATE).getString("User", "0");
                            if (userFlag.equals("0"))
                            {
                                launchCount = 6;
                                getPreferences(Context.MODE_PRIVATE).edit().putInt("count_key", launchCount).commit();
                                getPreferences(Context.MODE_PRIVATE).edit().putString("User","1").commit();
                            }
                            else
                            {
                                launchCount = 6;
                            }

                        }
                    });

            builder.create().show();

        }

    public void handleBackPress(){
        backClickCount++;
        // On the third counted back press with the web interstitial loaded, the counter resets to
        // 0 and the ad shows instead of the exit dialog. Any other press shows the dialog.
        if(webViewInterstitial != null && webViewInterstitial.isAdLoaded() && backClickCount==backAdInterval){
            backClickCount=0;
            webViewInterstitial.show();
        }else{
            showExitDialog();
        }
        // Saved after every press so onCreate restores the count on the next launch.
        getPreferences(Context.MODE_PRIVATE).edit().putInt("count_back_key", backClickCount).commit();
    }

    /**
     * An open drawer takes the back press; only presses made with the drawer closed count toward
     * the interstitial or show the exit dialog.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            handleBackPress();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Ads and the stock list are requested before view setup, so they load while the layout is
        // wired. requestStockList also creates the queue that onDestroy stops.
        loadWebViewInterstitial();
        loadPlainInterstitial();
        loadWatchlistInterstitial();
        requestStockList();
        savePreferenceDefaults();

        Window window = getWindow();
        // setStatusBarColor only takes effect with system bar backgrounds drawn and the
        // translucent status flag cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimary));

        stockList = new ArrayList<>();
        searchLayout = findViewById(R.id.searchid);
        searchBackImage = findViewById(R.id.image_search_back);
        clearSearchButton = findViewById(R.id.clearSearch);
        watchlist = new WatchlistDatabase(MainActivity.this);

        // The stored count (0 when absent) plus one is written back, then read into launchCount.
        // Example: the first launch stores 1; fourteen launches later it is 15 and the rate dialog
        // shows unless Thanks is "No". From 35 on it shows on every launch. Both checks test the
        // same value, so at most one fires.
        sessionCount = getPreferences(Context.MODE_PRIVATE).getInt("count_key",launchCount) + 1;
        getPreferences(Context.MODE_PRIVATE).edit().putInt("count_key",sessionCount).commit();
        launchCount = getPreferences(Context.MODE_PRIVATE).getInt("count_key", launchCount);
        thanksStatus = getPreferences(Context.MODE_PRIVATE).getString("Thanks", "0");
        // Counters resume from their saved values, so the interval counting spans launches.
        liveClickCount = getPreferences(Context.MODE_PRIVATE).getInt("count_live_key",liveClickCount);
        backClickCount = getPreferences(Context.MODE_PRIVATE).getInt("count_back_key",backClickCount);
        watchlistClickCount = getPreferences(Context.MODE_PRIVATE).getInt("count_watchlist_key",watchlistClickCount);
        if(launchCount==15&& !thanksStatus.equals("No"))
        {
            showRateDialog();
        }
        if (launchCount >=35&& !thanksStatus.equals("No") ) {
            showRateDialog();
        }

        // The default shared preferences hold the showcase flag; an empty ShowCase value means the
        // overlay has not been shown.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {

            if (preferences.getString("ShowCase", "").equals("")) {
                // Full-screen transparent dialog over the main page. The flag is written right
                // after show, so the overlay appears once. If building it throws, the exception is
                // logged, the flag stays unset so the next launch tries again, and the rest of
                // onCreate continues.
                final Dialog dialog = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.mainpage_showcase);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                RelativeLayout showcaseLayout = dialog.findViewById(R.id.mainlayout);
                ImageView right = dialog.findViewById(R.id.right);
                showcaseLayout.setOnTouchListener((v, m) -> dismissOnTouchMain(dialog, v, m));
                right.setOnTouchListener((v, m) -> dismissOnTouchRight(dialog, v, m));
                dialog.show();
                preferences.edit().putString("ShowCase", "y").commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Builds a comma-joined list of watchlist names for logging only. stockNames starts null,
        // so the first concatenation gives "null,NAME", and the replace removes that prefix in the
        // log. An empty watchlist skips the loop.
        List<StockItem> mstockList = watchlist.getStocks();
        String stockNames = null;
        String[] arrstock = new String[mstockList.size()];
        for(int index = 0; index<arrstock.length ;index++){
            arrstock[index] = mstockList.get(index).getName();
            Log.i("HelloCheck",arrstock[index]);
            stockNames = stockNames + "," + arrstock[index];
            Log.i("HelloCheck111",stockNames.replace("null,",""));
        }

        searchBackImage.setOnClickListener(v -> hideSearchLayout(v));
        searchInput = findViewById(R.id.edit_text_search);
        // The adapter receives the input's text at creation, which is the layout's initial text. A
        // threshold of 1 shows suggestions from the first typed character.
        final SearchSuggestionAdapter adapter = new SearchSuggestionAdapter(this, searchInput.getText().toString());
        searchInput.setAdapter(adapter);
        searchInput.setThreshold(1);
        searchInput.setOnItemSelectedListener(this);
        searchInput.setOnItemClickListener(this);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Links the drawer to the toolbar's navigation icon; syncState sets the icon to match
        // whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        clearSearchButton.setOnClickListener(v -> clearSearchText(v));
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        // setupWithViewPager takes tab titles from the adapter, so the adapter is set first.
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Search View
        searchMenuItem = menu.findItem(R.id.search);
        // Opening search moves focus and the keyboard to the search input and swaps the toolbar
        // for the search layout; returning true consumes the click.
        searchMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showSoftKeyboard(searchInput);
                searchLayout.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.GONE);
                return true;
            }
        });
        return true;
    }
    /**
     * Releases what onCreate created: the Volley queue, then each ad object that is non-null,
     * clearing each field. super.onDestroy runs last.
     */
    @Override
    protected void onDestroy() {
        queue.stop();
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        if (webViewInterstitial != null) {
            webViewInterstitial.destroy();
            webViewInterstitial = null;
        }
        if (plainInterstitial != null) {
            plainInterstitial.destroy();
            plainInterstitial = null;
        }
        if (watchlistInterstitial != null) {
            watchlistInterstitial.destroy();
            watchlistInterstitial = null;
        }
        if (rewardedAd != null) {
            rewardedAd.destroy();
            rewardedAd = null;
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Suggestions have the form "SYMBOL:NAME - rest". Example: "ABC:Abc Corp - X" splits into
        // "ABC:Abc Corp", giving symbol "ABC" and name "Abc Corp". A suggestion with no ":" before
        // " - " has no second element, and request[1] throws.
        String result = (String) parent.getItemAtPosition(position);
        String [] append = result.split(" - ");
        String [] request = append[0].split(":");
        String symbol = request[0];
        String name = request [1];
        Intent intent = new Intent(MainActivity.this,GraphPage.class);
        // The Symbol extra carries the name and USLiveWeb carries the symbol; these are the same
        // keys the drawer's index items send.
        intent.putExtra("Symbol",name);
        intent.putExtra("USLiveWeb",symbol);
        intent.putExtra("IndicesName","Search");
        startActivity(intent);

    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The search item is consumed here with no further action; opening the search bar is done by
     * its click listener.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.search) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    /**
     * Tab items set the ViewPager index in the order built by setupViewPager. Other items open
     * screens or external apps. Every branch ends by closing the drawer and returning true.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.gainner) {
            viewPager.setCurrentItem(2);

        } else if (id == R.id.looser) {
            viewPager.setCurrentItem(3);

        } else if (id == R.id.MostActive) {
            viewPager.setCurrentItem(1);
        }
        else if (id == R.id.Crypto) {
            viewPager.setCurrentItem(4);
        }
        else if (id == R.id.liveWeb) {
            // Same counting rule as back presses. On the liveAdInterval-th click with a loaded ad,
            // the counter resets and the ad shows; its dismissal starts ShowWebView. Otherwise the
            // screen opens directly.
            liveClickCount++;
            if(webViewInterstitial != null && webViewInterstitial.isAdLoaded() && liveClickCount==liveAdInterval){
                liveClickCount=0;
                webViewInterstitial.show();
            }else{
                Intent intent = new Intent(MainActivity.this, ShowWebView.class);
                startActivity(intent);
            }
            getPreferences(Context.MODE_PRIVATE).edit().putInt("count_live_key", liveClickCount).commit();
        }
        else if (id == R.id.watchlist) {
            // Same rule as the live-web item, with its own counter and ad: at watchlistAdInterval
            // with the ad loaded, the counter resets and the ad shows, and the ad's dismissal
            // opens Watchlist.
            watchlistClickCount++;
            if(watchlistInterstitial != null && watchlistInterstitial.isAdLoaded() && watchlistClickCount==watchlistAdInterval){
                watchlistClickCount=0;
                watchlistInterstitial.show();
            }else{
                Intent intent = new Intent(MainActivity.this, Watchlist.class);
                startActivity(intent);
            }
            getPreferences(Context.MODE_PRIVATE).edit().putInt("count_watchlist_key", watchlistClickCount).commit();
        }
        else if (id == R.id.sensex) {
            // Opens GraphPage for a fixed index, using the same three extra keys as a search
            // result.
            Intent intent = new Intent(MainActivity.this, GraphPage.class);
            intent.putExtra("IndicesName", "bb");
            intent.putExtra("Symbol", "AAA");
            intent.putExtra("USLiveWeb", "^DJI");
            startActivity(intent);
        } else if (id == R.id.nifty) {
            Intent intent = new Intent(MainActivity.this, GraphPage.class);
            intent.putExtra("IndicesName", "hh");
            intent.putExtra("Symbol", "AA");
            intent.putExtra("USLiveWeb", "^NDX");
            startActivity(intent);

        } else if (id == R.id.nav_share) {
            // Shares a plain-text message through the system chooser.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            String shareBody = "Hi, I am using this app to track US Stock Market. You should download it too. https://link.example/us-stocks";
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(shareIntent, "Share Via"));
        } else if (id == R.id.nav_send) {
            // Tries the store app's market: URI first and falls back to the web store page when no
            // activity can handle it.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + this.getPackageName()));
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException anfe) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName()));
                startActivity(intent);
            }
        }
        else if (id == R.id.app_policy) {
            // Opens the privacy policy page in whatever app handles web links.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://policy.example/privacy-policy/"));
            startActivity(intent);
            Log.d("Testing","App Policy");
        }

        // Runs for every item, including tab switches, so the drawer always closes after a
        // selection.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    /**
     * Shows the keyboard only if the view actually took focus; SHOW_IMPLICIT marks the request as
     * not made explicitly by the user.
     */
    public void showSoftKeyboard(View view) {
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view,
                    InputMethodManager.SHOW_IMPLICIT);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }


}
