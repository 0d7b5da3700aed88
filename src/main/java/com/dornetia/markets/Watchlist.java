/*
 * Shows live quotes for the symbols stored in WatchlistDatabase and lets the user add symbols from
 * a search box. onCreate builds the views, seeds four default symbols into an empty table, shows a
 * one-time tutorial overlay, creates the shared request queue and calls fetchQuotes. fetchQuotes
 * sends one spark request per batch of stored names. Each response goes to parseSparkResponse,
 * which appends rows to the shared quoteRows list and attaches the adapter once the row count
 * matches the symbol count. Choosing a new suggestion stores its symbol and restarts the activity,
 * and pull-to-refresh reruns fetchQuotes.
 */
package com.dornetia.markets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.github.silvestrpredko.dotprogressbar.DotProgressBar;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.markets.screens.DividerItemDecoration;
import app.markets.screens.StockItem;
import app.markets.screens.WatchlistAdapter;

import search.SearchSuggestionAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered on the search box for both suggestion clicks and selections; only clicks, in
 * onItemClick, change the watchlist, since the selection callbacks are empty.
 */
public class Watchlist extends AppCompatActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    private RecyclerView recyclerView;
    private WatchlistAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    ImageView searchBack, clearButton;
    Toolbar toolbar;
    private MenuItem menuItem;
    DotProgressBar progressBar;
    /**
     * One map per quote, keyed IndexSymbol, Symbol, CurrentPrice, Change, PerChange and Compare,
     * all holding strings; fetchQuotes replaces it and each batch response appends to it.
     */
    List<Map<String, String>> quoteRows;
    AdView adView;
    // Every fetch and refresh uses this one queue; onDestroy stops it.
    RequestQueue requestQueue;
    int counter = 0;
    /**
     * Vertical scroll offset of the list, rewritten by the scroll listener after every scroll.
     */
    public int scrollOffset = 0;
    /**
     * Opened in onCreate before any fetch; fetchQuotes reads the symbols from it and onItemClick
     * checks against it and inserts into it.
     */
    WatchlistDatabase db;
    RelativeLayout searchlayout;
    /**
     * onPause, onStop and onDestroy each remove runnableCode from this handler's queue.
     */
    Handler handler = new Handler();
    Runnable runnableCode;
    int delay =1000;

    AutoCompleteTextView searchInput;

    /**
     * Any touch on the tutorial overlay closes it; returning false leaves the touch unconsumed.
     */
    private static boolean dismissShowcaseMain(final Dialog dialog, View view, MotionEvent motionEvent) {
        dialog.dismiss();
        return false;
    }

    /**
     * Same as dismissShowcaseMain, bound to the arrow image so a touch there also closes the
     * overlay.
     */
    private static boolean dismissShowcaseRight(final Dialog dialog, View view, MotionEvent motionEvent) {
        dialog.dismiss();
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, including the one inside
        // loadBannerAd that finds the banner container.
        setContentView(R.layout.watch_bar);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        loadBannerAd();


        progressBar = findViewById(R.id.dot_progress_bar);

        Window window = getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and translucent status cleared for
        // setStatusBarColor below to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // finally change the color
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

        // add back arrow to toolbar
        toolbar.setNavigationIcon(2131165338);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchlayout = findViewById(R.id.searchid);
        clearButton = findViewById(R.id.clearSearch);
        searchBack = findViewById(R.id.image_search_back);

        searchInput = findViewById(R.id.edit_text_search);
        // The suggestion adapter gets the box's text at this point, which is empty during
        // onCreate; a threshold of 1 asks for suggestions after the first typed character.
        searchInput.setAdapter(new SearchSuggestionAdapter(this, searchInput.getText().toString()));
        searchInput.setThreshold(1);
        searchInput.setOnItemSelectedListener(this);
        searchInput.setOnItemClickListener(this);
        clearButton = findViewById(R.id.clearSearch);
        // Clearing only empties the text; the search bar stays open until the back arrow hides it.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchInput.setText("");
            }
        });
        // Undoes what the search menu item's click handler does: hides the search bar and brings
        // the toolbar back.
        searchBack.setOnClickListener(view -> hideSearch(view));

        db = new WatchlistDatabase(this);
        // Defaults are inserted only when the table has no rows, so removing every symbol brings
        // these four back on the next launch.
        if (db.getStocks().size() == 0) {
            db.addSymbol(new StockItem("", "^DJI"));
            db.addSymbol(new StockItem("", "^NDX"));
            db.addSymbol(new StockItem("", "AAPL"));
            db.addSymbol(new StockItem("", "GOOGL"));
            Toast.makeText(Watchlist.this, "No any Stocks your watchlist. These are by default", Toast.LENGTH_SHORT).show();
        }

        quoteRows = new ArrayList<>();

        recyclerView = findViewById(R.id.my_recycler_view1);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.backgroundDivider, R.color.backgroundColorPress);


        // Tells the list that changes to its content never change its own size, so it can skip
        // some layout passes.
        recyclerView.setHasFixedSize(true);

        // Create Layout Manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        // Add Divider on Each Row
        recyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext()));
        recyclerView.setLayoutManager(layoutManager);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);


        try {

            // The key holds an empty default until the overlay has been shown once; it is then set
            // to y, so the tutorial appears on the first launch only. Any exception here is
            // printed and onCreate carries on.
            String showcase = sharedPreferences.getString("showcase22", "");
            if (showcase.equals("")) {
                final Dialog dialog = new Dialog(Watchlist.this, android.R.style.Theme_Translucent_NoTitleBar);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.watchlist_showcase);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
                RelativeLayout mainlayout = dialog.findViewById(R.id.mainlayout);
                ImageView right = dialog.findViewById(R.id.right);

                mainlayout.setOnTouchListener((view, motionEvent) -> dismissShowcaseMain(dialog, view, motionEvent));

                right.setOnTouchListener((view, motionEvent) -> dismissShowcaseRight(dialog, view, motionEvent));




                dialog.show();
                // commit writes synchronously, and the flag is written right after show, so the
                // overlay is not shown again even if it is closed without a touch.
                sharedPreferences.edit().putString("showcase22", "y").commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset = recyclerView.computeVerticalScrollOffset();
            }
        });


        swipeRefreshLayout.setOnRefreshListener(() -> refreshQuotes());
        // Must exist before fetchQuotes below, which adds every batch request to it.
        requestQueue = Volley.newRequestQueue(this);
        fetchQuotes();

    }

    /**
     * Swaps the search bar back out for the toolbar.
     */
    private void hideSearch(View view) {
        searchlayout.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // The search item's click listener opens the search bar, shows the keyboard and hides the
        // toolbar; returning true consumes the click, so onOptionsItemSelected is not reached for
        // it.
        menuItem = menu.findItem(R.id.search);
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showSoftKeyboard(searchInput);
                searchlayout.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.GONE);
                return true;
            }
        });
        return true;
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so batches still queued are not sent after the
        // activity is gone; the ad view is destroyed before the superclass finishes teardown.
        handler.removeCallbacks(runnableCode);
        requestQueue.stop();
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Expects suggestion text shaped like "X:Y - rest". The part before " - " must contain ':'
        // or name[1] throws. For "X:Y - Z", symbol is "X" and indices is "Y".
        String str = (String) parent.getItemAtPosition(position);
        str = str.split(" - ")[0];
        String[] name = str.split(":");
        String symbol = name[0];
        String indices = name[1];
        List<StockItem> symbolList = db.getStocks();
        int count = symbolList.size();
        String[] storedNames = new String[count];
        int flag = 0;
        // The symbol is a duplicate if any stored name equals it. The loop scans the whole list
        // even after a match.
        for (int i = 0; i < count; i++) {
            storedNames[i] = symbolList.get(i).getName();
            if (symbol.equals(storedNames[i])) {
                flag = 1;
            }
        }
        // A new symbol is inserted and a fresh Watchlist replaces this one, so its list is reloaded
        // from the database.
        if (flag == 0) {
            db.addSymbol(new StockItem("", symbol));
            Intent stockintent = new Intent(Watchlist.this, Watchlist.class);
            startActivity(stockintent);
            finish();
            Toast.makeText(Watchlist.this, indices + " added your Watchlist.", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(Watchlist.this, indices + " already exits in your watchlist.", Toast.LENGTH_SHORT).show();
            // On a duplicate the activity stays and only the search text is cleared, so the user
            // can search again.
            searchInput.setText("");
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The search item normally does not reach here because its own listener consumes the
        // click; if it does, true ends the handling. Other items go to the default handling.
        int id = item.getItemId();


        if (id == R.id.search) {
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Removing the callbacks here and again in onStop is harmless, as removeCallbacks does
        // nothing when none are queued.
        handler.removeCallbacks(runnableCode);
        super.onPause();

    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onStop() {
        handler.removeCallbacks(runnableCode);
        super.onStop();

    }

    /**
     * Pull-to-refresh path; the spinner started by the gesture is turned off only in
     * parseSparkResponse, once the row count reaches the symbol count.
     */
    private void refreshQuotes() {
        fetchQuotes();
    }

    public void showSoftKeyboard(View view) {
        // The keyboard is requested only if the view took focus.
        if (view.requestFocus()) {
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void loadBannerAd() {
        // The banner view is kept in adView so onDestroy can destroy it; the listener passed below
        // only writes debug log lines.
        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        // Add the ad view to your activity layout
        adContainer.addView(adView);
        // Request an ad
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("FBAds", "MainActivity onError");
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("FBAds", "MainActivity onError");
                // Ad loaded callback
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("FBAds", "MainActivity onError");
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("FBAds", "MainActivity onError");
                // Ad impression logged callback
            }
        }).build());
    }


    private void fetchQuotes() {
        // This local shadows the counter field and is the start index of the current batch. With
        // 45 symbols the loop sends three requests, for indices 0 to 18, 19 to 37 and 38 to 44;
        // Math.min stops the last sublist at count.
        int counter = 0;
        // Each fetch collects its rows afresh, so a refresh replaces the rows rather than adding to
        // them.
        quoteRows = new ArrayList<>();
        List<StockItem> symbolList = db.getStocks();
        // Its output is parsed back, so it writes a decimal point whatever the device's locale.
        final DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        List<String> stocks = new ArrayList<>();
        final int count = symbolList.size();
        for (StockItem item : symbolList) {
            stocks.add(item.getName());
        }
        // Symbols are requested in batches of 19
        while (counter < count) {
            // The server base comes from the markets.server system property, with the default
            // below. With no stored symbols the loop never runs, no request is sent and nothing
            // hides the progress bar.
            String stockurl = System.getProperty("markets.server", "https://query1.finance.yahoo.com") + "/v7/finance/spark?range=1d&interval=5m&indicators=close&includeTimestamps=false&includePrePost=false&symbols=" + TextUtils.join(",", stocks.subList(counter, Math.min(counter + 19, count)));
            // Responses may arrive in any order. Each one appends its rows to quoteRows.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, stockurl, s -> {
                // count is the symbol total when this fetch started; every batch response compares
                // quoteRows against it.
                parseSparkResponse(df, count, s);
            }, error -> {
                // this function will be called  when any error during event.
                logVolleyError(error);
            }) {


                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The same headers are sent with every batch request.
                    Map<String, String> parameters = new HashMap<String, String>();
                    parameters.put("Content-Type", "text/plain");
                    parameters.put("User-Agent", "Mozilla/5.0");
                    parameters.put("Accept", "*/*");

                    return parameters;
                }
            };
            // Add String Request to queue, other wise it will not b executed.
            requestQueue.add(stringRequest);
            counter += 19;
        }
    }


    /**
     * Parses one batch response and appends one row per result to quoteRows. The adapter is
     * attached once quoteRows holds as many rows as there are stored symbols.
     */
    private void parseSparkResponse(DecimalFormat df, int count, String s) {
        // A parse error ends the loop for this batch but keeps the rows it already added; the
        // count check after the catch still runs.
        try {
            JSONObject jsonObject = new JSONObject(s);
            JSONObject spark = jsonObject.getJSONObject("spark");
            JSONArray result = spark.getJSONArray("result");
            for (int i = 0; i < result.length(); i++) {
                // Only the first entry of each result's response array is read.
                JSONObject findata = result.getJSONObject(i).getJSONArray("response").getJSONObject(0);
                Map<String, String> row = new HashMap<String, String>();
                JSONObject data = findata.getJSONObject("meta");
                Double price = data.getDouble("regularMarketPrice");
                Double chartPreviousClose = data.getDouble("chartPreviousClose");
                Double prevClose = data.getDouble("previousClose");
                // Change and PerChange hold magnitudes and only Compare keeps the sign. With price
                // 98.5 and previousClose 100, change is 1.5, formatted to 1.50 and parsed back to
                // 1.5; PerChange is 1.5 / 100 * 100 = 1.5; Compare formats -1.5 to -1.50 and
                // parses -1.5. PerChange is computed from the already rounded change.
                Double change = Math.abs(price - prevClose);
                Double roundedChange = Double.valueOf(df.format(change));
                Double perChange = (roundedChange / prevClose) * 100.0;
                perChange = Double.valueOf(df.format(perChange));
                Double compare = Double.valueOf(df.format(price - prevClose));
                // IndexSymbol takes the quote's symbol field and Symbol takes its exchange name.
                row.put("IndexSymbol", data.getString("symbol"));
                row.put("Symbol", data.getString("exchangeName"));
                row.put("CurrentPrice", String.valueOf(price));
                row.put("Change", String.valueOf(roundedChange));
                row.put("PerChange", String.valueOf(perChange));
                row.put("Compare", String.valueOf(compare));
                quoteRows.add(row);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is attached only when the row total equals count exactly. With 45 symbols,
        // batches of 19 and 19 give 38 rows, and the third batch of 7 reaches 45; if a batch fails
        // or one of its results is skipped, the total stays short and the list, progress bar and
        // refresh spinner are left as they were.
        if (quoteRows.size() == count) {
            adapter = new WatchlistAdapter(quoteRows, Watchlist.this);
            recyclerView.setAdapter(adapter);
            progressBar.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Failed batches are only logged; they add no rows, so this fetch's rows fall short of the
     * count that parseSparkResponse waits for.
     */
    private static void logVolleyError(VolleyError error) {
        Log.d("ERROR", "error => " + error.toString());
    }
}
