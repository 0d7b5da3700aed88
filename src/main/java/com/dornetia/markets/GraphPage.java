/*
 * Shows the detail screen for one market symbol passed in by intent: a price chart over a
 * selectable range, analyst figures from a quote summary, up to five news headlines, a watchlist
 * star and a symbol search. onCreate reads the intent extras and wires the views. It then queues
 * the news and quote-summary requests on one Volley queue, whose listeners run on the main thread,
 * and starts a ChartLoadTask for the one-day range. Each range button rewrites chartUrl and
 * chartRange and starts a new ChartLoadTask, which fetches the chart text off the main thread and,
 * in onPostExecute, turns the timestamp and high arrays into labels and values for drawChart.
 * drawChart owns the shared dataSet, whose line color is then set from the price change by both
 * onPostExecute and parseQuoteSummary, so whichever runs last decides it. chartUrl must be
 * assigned before a task is constructed, because the task copies it then.
 */
package com.dornetia.markets;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.silvestrpredko.dotprogressbar.DotProgressBar;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.markets.screens.ChartMarkerView;
import app.markets.screens.HttpPageFetcher;
import app.markets.screens.PriceAxisFormatter;
import app.markets.screens.StockItem;
import app.markets.screens.XmlFeedParser;
import search.SearchSuggestionAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Registered as both the item-selected and the item-click listener on the search field in
 * onCreate; the selection callbacks are empty, and only onItemClick reacts, by opening a new
 * detail screen for the picked symbol.
 */
public class GraphPage extends AppCompatActivity implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
    RelativeLayout searchLayout;
    Toolbar toolbar;
    ImageView searchBackIcon;
    AutoCompleteTextView searchInput;
    private MenuItem searchMenuItem;
    /**
     * Holds the parsed high values of the latest chart response, in timestamp order, whatever its
     * name says. onPostExecute rebuilds it for each result entry and reads it by index next to
     * labels, so the two lists must stay the same length.
     */
    ArrayList<Float> closePrices;

    /**
     * symbol comes from the "USLiveWeb" extra and feeds every request URL, the watchlist key and
     * the header texts. The URL builders call symbol.replace on it, so it must be non-null by the
     * time onCreate reaches the news request.
     */
    String symbol, indicesName;
    /**
     * Overwritten with each high value parsed in onPostExecute, so after a chart load it holds the
     * last point of the last result entry.
     */
    float currentValue;

    ProgressDialog loadingDialog;
    JSONObject quoteSummary;
    /**
     * Comma-separated text of one chart result's high and timestamp arrays after the brackets are
     * stripped; each value is replaced when the next result entry is parsed.
     */
    private String highValues,timestamps;
    private String[] resultNames;
    TextView targetLowView,targetHighView;
    /**
     * resultCount is the length of the quote summary result list; newsCount is the number of item
     * elements in the last news feed, and it sizes the three news arrays.
     */
    int resultCount,newsCount;
    TextView priceChangeView, dayLowHighView, watchNameView;
    /**
     * lastPrice, perChange and comparePercent are display strings from the intent extras, and they
     * are null when the screen is opened from search, which passes none of them. perChange drives
     * the chart color in onPostExecute, comparePercent drives it in parseQuoteSummary.
     * requestedRange is the range code of the chart response being drawn.
     */
    String lastPrice,perChange,comparePercent,requestedRange;
    SharedPreferences preferences;

    String exchange;
    /**
     * Created while the activity is constructed, so its work runs on the main thread; onPause and
     * onDestroy remove updateTask from it, so no queued run of that task outlasts the visible
     * screen.
     */
    Handler handler = new Handler();
    private LineChart chart;

    String[] newsLinks,newsTitles,newsDates;

    private String[] highArray;

    String[] labelArray;
    String formattedDate;
    ArrayList<String> labels;

    int refreshInterval = 10000;

    Runnable updateTask;
    Date lastUpdated = null;
    /**
     * loadQuoteSummary sets this back to 0 whenever it finds 1.
     */
    int refreshState = 0;
    /**
     * dataSet is the single line series on the chart. It stays null until drawChart first runs, is
     * reused for later ranges, and is recolored green or red by both parseQuoteSummary and
     * onPostExecute; parseQuoteSummary checks it for null because its response can arrive before
     * any chart is drawn. The TextView fields are the five news rows' link, title and date views,
     * looked up in showNewsItems.
     */
    LineDataSet dataSet; TextView newsLink1,newsLink2,newsLink3,newsLink4,newsLink5,newsTitle1,newsTitle2,newsTitle3,newsTitle4,newsTitle5,newsDate1,newsDate2,newsDate3,newsDate4,newsDate5;
    ImageView watchlistIcon, clearSearchIcon;
    /**
     * Both are set only to the first parsed high value of a chart load.
     */
    float minValue, maxValue;
    /**
     * Values handed to drawChart, copied index by index from closePrices so that valueArray[k]
     * lines up with labelArray[k].
     */
    float[] valueArray;
    LinearLayout stocksLayout;

    /**
     * chartRange starts as "1d", so onCreate always takes the one-day branch. chartUrl is the full
     * chart request; ChartLoadTask copies it when constructed, and each range method reassigns
     * both before starting a task.
     */
    String chartRange = "1d", chartUrl;
    /**
     * Local watchlist store: onCreate reads its entries to set the star, and toggleWatchlist adds
     * or removes the plain symbol.
     */
    WatchlistDatabase watchlist;
    TextView lastPriceView,perChangeView,currentPriceView, day1Button,day5Button,month1Button,month3Button,month6Button,year1Button,year2Button,year5Button;

    // Ad Variables
    private InterstitialAd interstitialAd = null;
    /**
     * Banner and rectangle ad views added to the layout during onCreate; onDestroy destroys both,
     * along with any interstitial that is still held.
     */
    private AdView bannerAdView, adView;
    // One queue serves every request of this screen and is stopped with it.
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, which would otherwise return
        // null.
        setContentView(R.layout.detail_layout);

        // initialization
        watchlist = new WatchlistDatabase(this);
        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be on and FLAG_TRANSLUCENT_STATUS off for
        // setStatusBarColor to take effect, so the status bar shows colorPrimary.
        Window w = getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        searchLayout = findViewById(R.id.searchid);
        searchBackIcon = findViewById(R.id.image_search_back);

        findViewById(R.id.back12).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity(v);
            }
        });

       // Both ads are requested right away; each loader catches any Throwable, so an ad failure
       // cannot stop the rest of onCreate.
       loadBannerAd();
      loadRectangleAd();

        searchBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch(v);
            }
        });

        // Get our data that will be sent from the intent activity
        Bundle bundle = getIntent().getExtras();

        // With no extras the bundle is null and the first getString throws; the catch leaves all
        // five fields null and carries on.
        try {
            symbol = bundle.getString("USLiveWeb");
            indicesName = bundle.getString("IndicesName");
            lastPrice = bundle.getString("LastPrice");
            perChange = bundle.getString("PerChange");
            comparePercent = bundle.getString("Compare");
        }catch (NullPointerException ex){
            ex.printStackTrace();
        }

        searchInput = findViewById(R.id.edit_text_search);

        // The adapter gets the field's current text, which is empty at this point. A threshold of
        // 1 starts suggestions after the first typed character.
        SearchSuggestionAdapter suggestionAdapter = new SearchSuggestionAdapter(this, searchInput.getText().toString());
        searchInput.setAdapter(suggestionAdapter);
        searchInput.setThreshold(1);
        searchInput.setOnItemSelectedListener(this);
        searchInput.setOnItemClickListener(this);
        clearSearchIcon = findViewById(R.id.clearSearch);
        searchBackIcon = findViewById(R.id.image_search_back);


        clearSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearchText(v);
            }
        });

        // The queue must exist before loadNews here and loadQuoteSummary at the end of onCreate,
        // since both add requests to it; onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);
        loadNews();


        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The guide overlay appears only while the "showcase2" preference holds no value; once
        // shown, the key is written, so later visits take the empty branch. Any failure while
        // building the dialog is caught and just skips the overlay.
        try {
            if (!preferences.getString("showcase2","").equals("")){
            }else{
                final Dialog dialog = new Dialog(GraphPage.this, android.R.style.Theme_Translucent_NoTitleBar);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.grapgpage_showcase);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                RelativeLayout showcaseLayout = dialog.findViewById(R.id.mainlayout);
                ImageView right = dialog.findViewById(R.id.right);

                // Any touch on the overlay or on its arrow dismisses it; returning false leaves
                // the touch unconsumed.
                showcaseLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        dialog.dismiss();
                        return false;
                    }
                });
                right.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        dialog.dismiss();
                        return false;
                    }
                });
                dialog.show();
                // commit() writes the flag synchronously on the main thread, unlike apply(), which
                // writes in the background.
                preferences.edit().putString("showcase2", "y").commit();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        day1Button = findViewById(R.id.day);
        day5Button = findViewById(R.id.day5);
        month1Button = findViewById(R.id.month1);
        month3Button = findViewById(R.id.month3);
        month6Button = findViewById(R.id.month6);
        year1Button = findViewById(R.id.year1);
        year2Button = findViewById(R.id.year2);
        year5Button = findViewById(R.id.year5);

        // Each range button delegates to its select method, which rebuilds the chart URL, starts a
        // load and restyles the buttons.
        day1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    select1Day(v);
            }
        });

        day5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    select5Days(v);
            }
        });

        month1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    select1Month(v);
            }
        });

        month3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    select3Months(v);
            }
        });

        month6Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    select6Months(v);
            }
        });

        year1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    select1Year(v);
            }
        });

        year2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    select2Years(v);
            }
        });

        year5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    select5Years(v);
            }
        });

        currentPriceView = findViewById(R.id.currentprice);
        priceChangeView = findViewById(R.id.priceChange);
        dayLowHighView = findViewById(R.id.dayLowHigh);
        lastPriceView = findViewById(R.id.lastprice);
        perChangeView = findViewById(R.id.perchange);
        targetHighView = findViewById(R.id.targethigh);
        targetLowView = findViewById(R.id.targetlow);

        stocksLayout = findViewById(R.id.stockss_layout);
        watchlistIcon = findViewById(R.id.watchlist);
        watchNameView = findViewById(R.id.watchname);

        // The watchlist keys on the plain symbol, as the star state and the watchlist's own seeds do.
        watchNameView.setText(symbol);
        // The click passes the plain symbol, which toggleWatchlist uses as the key for both
        // removal and insertion.
        watchlistIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleWatchlist(symbol, v);
            }
        });

        final String keyName = exchange + ":" + symbol;

        // checking symbol is already added in watchlist or not start
        final List<StockItem> stocks = watchlist.getStocks();
        final String storedNames[] = new String[stocks.size()];
        for (int i = 0; i < stocks.size(); i++) {
            StockItem stockItem = stocks.get(i);
            storedNames[i] = stockItem.getName();

            if (keyName.equals(storedNames[i])){
                watchlistIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_appbar_n));
            }else{
                watchlistIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_ic_star_border_24px_n));
            }
        }
        // This second pass runs after the keyName pass and sets the icon on every iteration, so
        // for a non-empty watchlist the final star depends only on whether the plain symbol is
        // among the stored names. E.g. stored names ["AAA","BBB"] with symbol "BBB" end with the
        // filled star. With an empty watchlist neither loop runs, and the icon keeps its layout
        // image.
        for (int i = 0; i < stocks.size(); i++) {
            if (Arrays.asList(storedNames).contains(symbol)){
                watchlistIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_appbar_n));
            }else{
                watchlistIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_ic_star_border_24px_n));
            }
        }
        // Empty no-data texts keep the chart blank until the first drawChart call. Touch stays on
        // for the marker view and scaling, while dragging is off.
        chart = findViewById(R.id.linechart);
        chart.setNoDataText("");
        chart.setDescription("");
        chart.setNoDataTextDescription("");
        chart.setBackgroundColor(Color.WHITE);
        chart.setTouchEnabled(true);

        chart.setDragEnabled(false);
        chart.setScaleEnabled(true);
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);
        chart.getAxisRight().setEnabled(false);

        chart.setDrawMarkerViews(true);
        // Zero viewport offsets let the plot fill the whole view, which is why the axis labels are
        // placed inside the chart below.
        chart.setViewPortOffsets(0f, 0f, 0f, 0f);
        Legend l = chart.getLegend();
        l.setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);

        xAxis.isDrawLabelsEnabled();
        xAxis.setDrawAxisLine(true);
        xAxis.setSpaceBetweenLabels(9);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setXOffset(4f);
        // The left axis carries price labels formatted by PriceAxisFormatter; forcing exactly five
        // labels spaces them evenly between the axis minimum and maximum.
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setValueFormatter(new PriceAxisFormatter());
        leftAxis.setDrawAxisLine(true);
        leftAxis.setAxisLineColor(Color.BLACK);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setLabelCount(5,true);
        lastPriceView.setText(lastPrice);

        perChangeView.setText(perChange);
        leftAxis.setYOffset(6f);

        // The condition always holds here because of the field's initial value. Index symbols
        // begin with "^", which is written as "%5E" in the URL path, so "^ABC" is requested as
        // "%5EABC". chartUrl is assigned before the task is constructed because the task reads it
        // then.
        if (chartRange.equals("1d")){
            String api = System.getProperty("markets.server", "https://query1.finance.yahoo.com") + "/v8/finance/chart/";
            String apiContains = symbol.replace("^", "%5E");
                 String apiLast = "?range=1d&includePrePost=false&interval=1m&corsDomain=finance.yahoo.com&.tsrc=finance";
             chartUrl = api + apiContains + apiLast;
            chartRange = "1d";
            new ChartLoadTask().execute(chartRange);
        }

        // The summary request runs alongside the chart load; ChartLoadTask queues it again when
        // its result arrives.
        loadQuoteSummary();
    }

    private void closeActivity(View view) {
        finish();
    }

    /**
     * Every range method keeps this order: build the URL, set chartRange, then construct and start
     * a ChartLoadTask, since the task copies chartUrl at construction. The range code passed to
     * execute picks the label format in onPostExecute. Range and step per button: 1d and 5d at 1m,
     * 1mo and 3mo at 1d, 6mo at 5d, and 1y, 2y and 5y at 1wk.
     */
    private void select1Day(View view) {

            String api = System.getProperty("markets.server", "https://query1.finance.yahoo.com") + "/v8/finance/chart/";
            String apiContains = symbol.replace("^", "%5E");
                    String apiLast = "?range=1d&includePrePost=false&interval=1m&corsDomain=finance.yahoo.com&.tsrc=finance";
               chartUrl = api + apiContains + apiLast;
            chartRange = "1d";
            new ChartLoadTask().execute(chartRange);
        // The chosen button gets the dark background and the other seven are reset to light grey.
        day1Button.setBackgroundColor(Color.parseColor("#395a83"));
        day1Button.setTextColor(Color.parseColor("#000000"));
        day5Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        month1Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        month3Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        month6Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        year1Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        year2Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        year5Button.setBackgroundColor(Color.parseColor("#EAEAEA"));


        // This replays the animation on the data already shown. The new range is drawn later, when
        // the task finishes, and drawChart does not animate again when it reuses the existing data
        // set.
        chart.animateX(2000);

    }

    private void select5Days(View view) {
        String api = System.getProperty("markets.server", "https://query1.finance.yahoo.com") + "/v8/finance/chart/";
        String apiContains = symbol.replace("^", "%5E");
        String apiLast = "?range=5d&includePrePost=false&interval=1m&corsDomain=finance.yahoo.com&.tsrc=finance";
        chartUrl = api + apiContains + apiLast;
        chartRange = "5d";
        new ChartLoadTask().execute("5d");
            day5Button.setBackgroundColor(Color.parseColor("#395a83"));
            day5Button.setTextColor(Color.parseColor("#000000"));
        day1Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        month1Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        month3Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        month6Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        year1Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        year2Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        year5Button.setBackgroundColor(Color.parseColor("#EAEAEA"));


        chart.animateX(2000);
    }

    /**
     * Passes the range code "1M", not the URL's "1mo", because onPostExecute compares against
     * these short codes to choose the label format.
     */
    private void select1Month(View view) {
        String api = System.getProperty("markets.server", "https://query1.finance.yahoo.com") + "/v8/finance/chart/";
        String apiContains = symbol.replace("^", "%5E");
        String apiLast = "?range=1mo&includePrePost=false&interval=1d&corsDomain=finance.yahoo.com&.tsrc=finance";
        chartUrl = api + apiContains + apiLast;
        chartRange = "1M";

        new ChartLoadTask().execute("1M");
        month1Button.setBackgroundColor(Color.parseColor("#395a83"));
        month1Button.setTextColor(Color.parseColor("#000000"));
        month3Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        day1Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        day5Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        month6Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        year1Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        year2Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        year5Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        chart.animateX(2000);
    }

    private void select3Months(View view) {
        String api = System.getProperty("markets.server", "https://query1.finance.yahoo.com") + "/v8/finance/chart/";
        String apiContains = symbol.replace("^", "%5E");
        String apiLast = "?range=3mo&includePrePost=false&interval=1d&corsDomain=finance.yahoo.com&.tsrc=finance";
        chartUrl = api + apiContains + apiLast;
        chartRange = "3M";

        new ChartLoadTask().execute("3M");
        month3Button.setBackgroundColor(Color.parseColor("#395a83"));
        month3Button.setTextColor(Color.parseColor("#000000"));
        month1Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        day1Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        day5Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        month6Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        year1Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        year2Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        year5Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        chart.animateX(2000);
    }

    /**
     * Six months are requested at five-day steps, so each chart point stands for a five-day
     * interval.
     */
    private void select6Months(View view) {
        String api = System.getProperty("markets.server", "https://query1.finance.yahoo.com") + "/v8/finance/chart/";
        String apiContains = symbol.replace("^", "%5E");
        String apiLast = "?range=6mo&includePrePost=false&interval=5d&corsDomain=finance.yahoo.com&.tsrc=finance";
        chartUrl = api + apiContains + apiLast;
        chartRange = "6M";

        new ChartLoadTask().execute("6M");
        month6Button.setBackgroundColor(Color.parseColor("#395a83"));
        month6Button.setTextColor(Color.parseColor("#000000"));
        month1Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        day1Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        day5Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        month3Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        year1Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        year2Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        year5Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        chart.animateX(2000);
    }

    /**
     * The three yearly ranges share weekly steps and the "dd MMM yy" label format, so their labels
     * carry the year.
     */
    private void select1Year(View view) {
        String api = System.getProperty("markets.server", "https://query1.finance.yahoo.com") + "/v8/finance/chart/";
        String apiContains = symbol.replace("^", "%5E");
        String apiLast = "?range=1y&includePrePost=false&interval=1wk&corsDomain=finance.yahoo.com&.tsrc=finance";
        chartUrl = api + apiContains + apiLast;
        chartRange = "1Y";

        new ChartLoadTask().execute("1Y");
        year1Button.setBackgroundColor(Color.parseColor("#395a83"));
        year1Button.setTextColor(Color.parseColor("#000000"));
        month1Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        day1Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        day5Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        month3Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        month6Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        year5Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        year2Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        chart.animateX(2000);
    }

    private void select2Years(View view) {
        String api = System.getProperty("markets.server", "https://query1.finance.yahoo.com") + "/v8/finance/chart/";
        String apiContains = symbol.replace("^", "%5E");
        String apiLast = "?range=2y&includePrePost=false&interval=1wk&corsDomain=finance.yahoo.com&.tsrc=finance";
        chartUrl = api + apiContains + apiLast;
        chartRange = "2Y";

        new ChartLoadTask().execute("2Y");
        year2Button.setBackgroundColor(Color.parseColor("#395a83"));
        year2Button.setTextColor(Color.parseColor("#000000"));
        month1Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        day1Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        day5Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        month6Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        year1Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        year5Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        month3Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        chart.animateX(2000);
    }

    private void select5Years(View view) {
        String api = System.getProperty("markets.server", "https://query1.finance.yahoo.com") + "/v8/finance/chart/";
        String apiContains = symbol.replace("^", "%5E");
        String apiLast = "?range=5y&includePrePost=false&interval=1wk&corsDomain=finance.yahoo.com&.tsrc=finance";
        chartUrl = api + apiContains + apiLast;
        chartRange = "5Y";

        new ChartLoadTask().execute("5Y");

        year5Button.setBackgroundColor(Color.parseColor("#395a83"));
        year5Button.setTextColor(Color.parseColor("#000000"));
        month1Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        day1Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        day5Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        month6Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        year1Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        year2Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        month3Button.setBackgroundColor(Color.parseColor("#EAEAEA"));
        chart.animateX(2000);
    }

    // Add or remove symbol in watchlist
    private void toggleWatchlist(String chartSymbol, View view) {
        // The star icon, not the database, decides the toggle. The current drawable's
        // ConstantState is compared with that of a freshly loaded filled star, and a match means
        // the symbol counts as watched and is removed. Any other image, including the layout
        // default, leads to an insert.
        if (watchlistIcon.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.ic_star_appbar_n).getConstantState())) {
            watchlistIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_ic_star_border_24px_n));
            Toast.makeText(this, symbol+" Removed to your watchlist", Toast.LENGTH_SHORT).show();
            // Removal and insertion both key on the plain symbol.
            watchlist.removeSymbol(chartSymbol);
        } else {
            watchlistIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_appbar_n));
            Toast.makeText(this, symbol+" Added your watchlist", Toast.LENGTH_SHORT).show();
            watchlist.addSymbol(new StockItem(symbol, chartSymbol));
        }
    }

    public void loadNews() {
        loadingDialog = new ProgressDialog(GraphPage.this, ProgressDialog.THEME_HOLO_LIGHT);
        loadingDialog.setMessage("Please wait...");
        loadingDialog.setCancelable(false);

        // The symbol goes into the query without URL encoding, and the host comes from the
        // markets.server system property when it is set, otherwise from the fixed default.
        String newsLink = System.getProperty("markets.server", "https://feeds.finance.yahoo.com") + "/rss/2.0/headline?s=".concat(symbol) + "&region=US&lang=en-US";
            // Volley delivers both listeners on the main thread, so showNewsItems can update views
            // directly.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, newsLink, response -> showNewsItems(response), error -> logVolleyError(error)) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The same three headers are sent on every request of this screen: a
                    // plain-text content type, a browser-style user agent and an accept-all type.
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "text/plain");
                    params.put("User-Agent", "Mozilla/5.0");
                    params.put("Accept","*/*");
                    return params;
                }
            };
        requestQueue.add(stringRequest);
    }

    // news parsed here
    private void showNewsItems(String s) {

        // XmlFeedParser turns the feed text into a DOM; each item element is one headline, with
        // link, title and pubDate children read through getChildText.
        XmlFeedParser parser = new XmlFeedParser();
        Document doc = parser.parse(s);
        NodeList nodeList = doc.getElementsByTagName("item");

        // The three arrays are sized to the item count, so an empty feed gives zero-length arrays
        // and no row is touched.
        newsCount = nodeList.getLength();
        newsLinks = new String[newsCount];
        newsTitles = new String[newsCount];
        newsDates = new String[newsCount];

            // Only indices 0 to 4 match a branch, so at most five rows are filled and any later
            // items are skipped. A row is made visible only when its item exists, so a feed of two
            // items fills rows one and two.
            for (int i = 0; i < newsCount; i++) {
                Element element = (Element) nodeList.item(i);

                newsLink1 = findViewById(R.id.url1);
                newsTitle1 = findViewById(R.id.KeyName1);
                newsLink2 = findViewById(R.id.url2);
                newsDate1 = findViewById(R.id.publish1);

                newsTitle2 = findViewById(R.id.KeyName2);
                newsLink3 = findViewById(R.id.url3);
                newsDate2 = findViewById(R.id.publish2);

                newsTitle3 = findViewById(R.id.KeyName3);
                newsLink4 = findViewById(R.id.url4);
                newsDate3 = findViewById(R.id.publish3);

                newsTitle4 = findViewById(R.id.KeyName4);
                newsLink5 = findViewById(R.id.url5);
                newsDate4 = findViewById(R.id.publish4);

                newsTitle5 = findViewById(R.id.KeyName5);

                newsDate5 = findViewById(R.id.publish5);

                if (i == 0) {
                    LinearLayout newsLayoutItem = findViewById(R.id.News1);
                    newsLayoutItem.setVisibility(View.VISIBLE);

                    newsLink1.setText(parser.getChildText(element, "link"));
                    // Html.fromHtml turns markup and entities in the title into plain text before
                    // display.
                    newsTitle1.setText(Html.fromHtml(parser.getChildText(element, "title")).toString());
                    newsDate1.setText(parser.getChildText(element, "pubDate"));

                    // click
                    newsLayoutItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the article screen with the item's link under "myurl". The
                            // listener captures this iteration's element, so each row opens its
                            // own link.
                            Intent intent = new Intent(GraphPage.this, NewsDetails.class);
                            intent.putExtra("myurl", parser.getChildText(element, "link"));
                            startActivity(intent);
                            // Any earlier interstitial is destroyed before a new one replaces it,
                            // so only one is held at a time, and onDestroy releases whichever is
                            // left. The new ad is only loaded here, and its listener callbacks are
                            // empty.
                            if (interstitialAd != null) {
                                interstitialAd.destroy();
                                interstitialAd = null;
                            }
                            interstitialAd = new InterstitialAd(getApplicationContext(), "YOUR_INTERSTITIAL_PLACEMENT_ID");
                            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                }
                            }).build());

                        }
                    });
                } else if (i == 1) {
                    // Rows two to five repeat the first row's steps with their own views and their
                    // own captured element.
                    LinearLayout newsLayoutItem2 = findViewById(R.id.News2);
                    newsLayoutItem2.setVisibility(View.VISIBLE);
                    newsLink2.setText(parser.getChildText(element, "link"));
                    newsTitle2.setText(Html.fromHtml(parser.getChildText(element, "title")).toString());
                    newsDate2.setText(parser.getChildText(element, "pubDate"));

                    // click
                    newsLayoutItem2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(GraphPage.this, NewsDetails.class);
                            intent.putExtra("myurl", parser.getChildText(element, "link"));
                            startActivity(intent);
                            if (interstitialAd != null) {
                                interstitialAd.destroy();
                                interstitialAd = null;
                            }
                            interstitialAd = new InterstitialAd(getApplicationContext(), "YOUR_INTERSTITIAL_PLACEMENT_ID");
                            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                }
                            }).build());
                        }
                    });

                } else if (i == 2) {
                    LinearLayout newsLayoutItem3 = findViewById(R.id.News3);
                    newsLayoutItem3.setVisibility(View.VISIBLE);
                    newsLink3.setText(parser.getChildText(element, "link"));
                    newsTitle3.setText(Html.fromHtml(parser.getChildText(element, "title")).toString());
                    newsDate3.setText(parser.getChildText(element, "pubDate"));

                    // click
                    newsLayoutItem3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(GraphPage.this, NewsDetails.class);
                            intent.putExtra("myurl", parser.getChildText(element, "link"));
                            startActivity(intent);
                            if (interstitialAd != null) {
                                interstitialAd.destroy();
                                interstitialAd = null;
                            }
                            interstitialAd = new InterstitialAd(getApplicationContext(), "YOUR_INTERSTITIAL_PLACEMENT_ID");
                            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                }
                            }).build());
                        }
                    });
                } else if (i == 3) {
                    LinearLayout newsLayoutItem4 = findViewById(R.id.News4);
                    newsLayoutItem4.setVisibility(View.VISIBLE);
                    newsLink4.setText(parser.getChildText(element, "link"));
                    newsTitle4.setText(Html.fromHtml(parser.getChildText(element, "title")).toString());
                    newsDate4.setText(parser.getChildText(element, "pubDate"));
                    newsLayoutItem4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(GraphPage.this, NewsDetails.class);
                            intent.putExtra("myurl", parser.getChildText(element, "link"));
                            startActivity(intent);
                            if (interstitialAd != null) {
                                interstitialAd.destroy();
                                interstitialAd = null;
                            }
                            interstitialAd = new InterstitialAd(getApplicationContext(), "YOUR_INTERSTITIAL_PLACEMENT_ID");
                            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                }
                            }).build());

                        }

                    });
                } else if (i == 4) {
                    LinearLayout newsLayoutItem5 = findViewById(R.id.News5);
                    newsLayoutItem5.setVisibility(View.VISIBLE);
                    newsLink5.setText(parser.getChildText(element, "link"));
                    newsTitle5.setText(Html.fromHtml(parser.getChildText(element, "title")).toString());
                    newsDate5.setText(parser.getChildText(element, "pubDate"));
                    // click
                    newsLayoutItem5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(GraphPage.this, NewsDetails.class);
                            intent.putExtra("myurl", parser.getChildText(element, "link"));
                            startActivity(intent);
                            if (interstitialAd != null) {
                                interstitialAd.destroy();
                                interstitialAd = null;
                            }
                            interstitialAd = new InterstitialAd(getApplicationContext(), "YOUR_INTERSTITIAL_PLACEMENT_ID");
                            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                }
                            }).build());
                        }
                    });
                }
            }
        }

    /**
     * Error listener for the news request: failures are only logged, and the news rows stay as
     * they were.
     */
    private static void logVolleyError(VolleyError volleyError) {
        Log.d("ERROR", "error => " + volleyError.toString());
    }

    private void loadQuoteSummary() {
        // Requests only the financialData module for the symbol, with "^" written as "%5E" as in
        // the chart URLs.
        String strUrl = System.getProperty("markets.server", "https://query1.finance.yahoo.com") + "/v6/finance/quoteSummary/" + symbol.replace("^", "%5E") + "?modules=financialData";

        // Spaces in the symbol become %20, so the URL stays valid.
        final String url = strUrl.replace(" ", "%20");

        StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
            parseQuoteSummary(response);
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("GRAPH_ISSUE","Graph Data2 : onErrorResponse "+error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type","text/plain");
                params.put("User-Agent", "Mozilla/5.0" );
                params.put("Accept","*/*");

                return params;
            }
        };
        if (refreshState == 1){
            refreshState = 0;
        }
        // Caching is off for this request and the whole queue cache is cleared, so each call
        // fetches fresh figures rather than replaying a stored response.
        request.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }

    // gives current price(low,high)
    private void parseQuoteSummary(String json) {
        try {
            // Expected shape: quoteSummary.result[].financialData, where each figure is an object
            // whose "fmt" text is displayed. A missing object or list makes a later call throw,
            // and the Throwable handler at the end logs it.
            quoteSummary = new JSONObject(json);
            final JSONObject quoteResponse = quoteSummary.optJSONObject("quoteSummary");
            final JSONArray quoteResults = quoteResponse.optJSONArray("result");
            resultCount = quoteResults.length();

            // Every result entry repeats the lookups and writes into the same views, so with
            // several results the last one's figures remain.
            for (int j = 0; j < resultCount; j++) {
                final JSONObject resultItem = quoteResults.optJSONObject(j);

                final JSONObject financialData = resultItem.optJSONObject("financialData");
                Log.e("DATA_TEST", " Chart Data : " + financialData);


                 TextView currencyView = findViewById(R.id.currentprice);
                TextView textView3 = findViewById(R.id.textView3);
                LinearLayout colorbg = findViewById(R.id.colorbg);
                 LinearLayout colorbg1 = findViewById(R.id.colorbg1);
                LinearLayout color = findViewById(R.id.color);
                TextView watchName = findViewById(R.id.watchname);
                TextView fullName = findViewById(R.id.fullname);

                final TextView targetMeanPrice= findViewById(R.id.targetmean);
                final TextView targetMedianPrice= findViewById(R.id.targetmedian);
                final TextView recommendationMean= findViewById(R.id.recmean);
                final TextView recommendationKeyView= findViewById(R.id.recommkey);
                final TextView totalCash= findViewById(R.id.totalcash);
                final TextView totalDebt= findViewById(R.id.totaldebt);
                final TextView totalRevenue= findViewById(R.id.totalrev);
                final TextView grossMargins= findViewById(R.id.gorssmargins);

                final LinearLayout llLastPrice= findViewById(R.id.lastpricel);
                final LinearLayout llTargetLow= findViewById(R.id.targetlowl);
                final LinearLayout llTargetMeanPrice= findViewById(R.id.targetmeanl);
                final LinearLayout llRecommendation= findViewById(R.id.recmeanl);
                final LinearLayout llTotalCash= findViewById(R.id.totalcashl);
                final LinearLayout llTotalRev= findViewById(R.id.totalrevl);

                final LinearLayout llPerChange= findViewById(R.id.perchangel);
                final LinearLayout llTargetHigh= findViewById(R.id.targethighl);
                final LinearLayout llTargetMedian= findViewById(R.id.targetmedianl);

                final LinearLayout llRecommendationKey= findViewById(R.id.recommkeyl);
                final LinearLayout llTotalDebt= findViewById(R.id.totaldebtl);
                final LinearLayout llGrossMargins= findViewById(R.id.gorssmarginsl);


                // The last price and change rows are filled from the intent strings, not from this
                // response.
                llLastPrice.setVisibility(View.VISIBLE);
                lastPriceView.setText(lastPrice);


                // optJSONObject yields null for a missing key, which the checks below test before
                // reading "fmt".
                final JSONObject currentPriceJson = financialData.optJSONObject("currentPrice");
                final JSONObject targetLowPriceJson = financialData.optJSONObject("targetLowPrice");
                final JSONObject targetHighPriceJson = financialData.optJSONObject("targetHighPrice");

                llPerChange.setVisibility(View.VISIBLE);
                perChangeView.setText(perChange);

                fullName.setText(symbol);
                watchName.setText(symbol);

                // comparePercent decides the colors here, while onPostExecute uses perChange, so
                // the final colors come from whichever is handled last. A sign as in "+1.25%"
                // parses to 1.25. A missing or unparseable value leaves 0, and because the test is
                // strictly greater than 0, zero shows red.
                Float percentAmount = Float.valueOf(0f);
                try {
                    percentAmount = Float.parseFloat(comparePercent.replace("%", ""));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // current Price
                if ((currentPriceJson != null) && (currentPriceJson.optString("fmt") != null)) {
                    // optString gives an empty string rather than null for a missing "fmt", so
                    // such a price is written as empty text.
                    currencyView.setText(currentPriceJson.optString("fmt"));
                }
                if (percentAmount > 0) {
                    if (dataSet != null) {
                        dataSet.setColor(Color.rgb(70, 175, 70));
                        dataSet.setFillColor(Color.rgb(70, 175, 70));
                    }
                } else {
                    if (dataSet != null) {
                        dataSet.setColor(Color.rgb(233, 0, 0));
                        dataSet.setFillColor(Color.rgb(233, 0, 0));
                    }
                }

                // up/down image show
                if (percentAmount > 0) { // if price change greater then 0
                    colorbg.setBackgroundColor(Color.parseColor("#8ECF61"));
                    colorbg1.setBackgroundColor(Color.parseColor("#8ECF61"));
                    color.setBackgroundColor(Color.parseColor("#8ECF61"));
                    textView3.setTextColor(Color.parseColor("#8ECF61"));
                    textView3.setCompoundDrawablesWithIntrinsicBounds( R.drawable.up_pix, 0, 0, 0);


                } else { // if price change lower then 0
                    colorbg.setBackgroundColor(Color.parseColor("#ED3B3B"));
                    color.setBackgroundColor(Color.parseColor("#ED3B3B"));
                    colorbg1.setBackgroundColor(Color.parseColor("#ED3B3B"));
                    textView3.setTextColor(Color.parseColor("#ED3B3B"));
                    textView3.setCompoundDrawablesWithIntrinsicBounds( R.drawable.down_pix, 0, 0, 0);

                }

                // Symbols starting with "^" skip every analyst field below, so those rows keep
                // their layout visibility. An empty symbol makes charAt throw, which ends parsing
                // in the outer handler.
                String targetSymbol = String.valueOf(symbol.charAt(0));

                if (!targetSymbol.equals("^")) { // only for symbols not starting with ^

                    // recommendation key
                    try {
                        // The key is upper-cased for display. "buy" gets a green background,
                        // "hold" a blue one, and any other value, including an empty one, a red
                        // one; the comparison ignores case.
                        final String recommendation = financialData.optString("recommendationKey");
                        if (recommendation != null) {
                            if (recommendation != null) {
                                llRecommendationKey.setVisibility(View.VISIBLE);
                                recommendationKeyView.setText(recommendation.toUpperCase());

                                // set different color, based on the recommendation key
                                if (recommendation.equalsIgnoreCase("buy")) {
                                    recommendationKeyView.setBackgroundColor(Color.parseColor("#1B5E20")); // green color
                                }
                                else if (recommendation.equalsIgnoreCase("hold")) {
                                    recommendationKeyView.setBackgroundColor(Color.parseColor("#0D47A1")); // blue color
                                }
                                else {
                                    recommendationKeyView.setBackgroundColor(Color.parseColor("#B71C1C"));
                                }
                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                    // Target High
                    try {
                        // The targets, the mean and the median use optJSONObject and optString, so
                        // a missing object leaves its row hidden, while an object present without
                        // "fmt" shows the row with empty text.
                        if (targetHighPriceJson != null){
                            final String targetHigh = targetHighPriceJson.optString("fmt");
                            if (targetHigh != null) {
                                if (targetHigh != null) {
                                    llTargetHigh.setVisibility(View.VISIBLE);
                                    targetHighView.setText(targetHigh);
                                }
                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                    // Target Low
                    if (targetLowPriceJson != null) {
                        try {
                            final String formatted = targetLowPriceJson.optString("fmt");
                            if (formatted != null) {
                                if (formatted != null) {
                                    llTargetLow.setVisibility(View.VISIBLE);
                                    targetLowView.setText(formatted);

                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // Recommendation mean is here
                    try {
                        final JSONObject recommendationMeanJson = financialData.optJSONObject("recommendationMean");
                        if (recommendationMeanJson != null) {
                            String formatted = recommendationMeanJson.optString("fmt");
                            if (formatted != null) {
                                if (formatted != null) {
                                    llRecommendation.setVisibility(View.VISIBLE);
                                    recommendationMean.setText(formatted);

                                }
                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                    // targetMedianPrice
                    try {
                        final JSONObject targetMedianPriceJson = financialData.optJSONObject("targetMedianPrice");
                        if (targetMedianPriceJson != null) {
                            String formatted = targetMedianPriceJson.optString("fmt");
                            if (formatted != null) {
                                if (formatted != null) {
                                    llTargetMedian.setVisibility(View.VISIBLE);
                                    targetMedianPrice.setText(formatted);

                                }
                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                    //targetMeanPrice
                    try {
                        final JSONObject targetMeanPriceJson = financialData.optJSONObject("targetMeanPrice");
                        if (targetMeanPriceJson != null) {
                            String formatted = targetMeanPriceJson.optString("fmt");
                            if (formatted != null) {
                                if (formatted != null) {
                                    llTargetMeanPrice.setVisibility(View.VISIBLE);
                                    targetMeanPrice.setText(formatted);

                                }
                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                    //total Revenue
                    try {
                        // Revenue, margins, cash and debt use getJSONObject, which throws for a
                        // missing key; each has its own catch, so only that row stays hidden and
                        // the remaining figures still load.
                        final JSONObject totalRevenueJson = financialData.getJSONObject("totalRevenue");

                        if (totalRevenueJson != null) {
                            String formatted = totalRevenueJson.optString("fmt");
                            if (formatted != null) {
                                if (formatted != null) {
                                    llTotalRev.setVisibility(View.VISIBLE);
                                    totalRevenue.setText(formatted);

                                }
                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    //gross Margins
                    try {
                        final JSONObject grossMarginsJson = financialData.getJSONObject("grossMargins");

                        if (grossMarginsJson != null) {
                            // Margins, cash and debt read "fmt" with getString, which throws when
                            // it is absent, so these rows show only when the text exists; revenue
                            // uses optString instead.
                            String formatted = grossMarginsJson.getString("fmt");
                            if (formatted != null) {
                                if (formatted != null) {
                                    llGrossMargins.setVisibility(View.VISIBLE);
                                    grossMargins.setText(formatted);

                                }
                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                    // total cash
                    try {
                        final JSONObject totalCashJson = financialData.getJSONObject("totalCash");

                        if (totalCashJson != null) {
                            String formatted = totalCashJson.getString("fmt");
                            if (formatted != null) {
                                if (formatted != null) {
                                    llTotalCash.setVisibility(View.VISIBLE);
                                    totalCash.setText(formatted);
                                }
                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                    //total debt
                    try {
                        final JSONObject totalDebtJson = financialData.getJSONObject("totalDebt");

                        if (totalDebtJson != null) {
                            String formatted = totalDebtJson.getString("fmt");
                            if (formatted != null) {
                                if (formatted != null) {
                                    llTotalDebt.setVisibility(View.VISIBLE);
                                    totalDebt.setText(formatted);
                                }
                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
                }
            } catch (Throwable e) {
            e.printStackTrace();
                Log.e("GRAPH_ISSUE","Graph Data2 : Throwable "+e.getMessage());
            }
        }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // The search item swaps the toolbar for the search bar and asks for the keyboard.
        // Returning true consumes the click before onOptionsItemSelected sees it.
        searchMenuItem = menu.findItem(R.id.search);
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

    private void closeSearch(View view) {
        // Reverses the search item's click: the search bar is hidden and the toolbar comes back,
        // while the typed text stays in the field.
        searchLayout.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
    }

    private void clearSearchText(View view) {
        // Only the text is cleared; the search bar stays open.
        searchInput.setText("");
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The search item is claimed here as well, so it never reaches the default handling.
        if (item.getItemId() == R.id.search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        // Remove the recurring Task here...
        handler.removeCallbacks(updateTask);
        super.onPause();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Suggestions are expected as "SYMBOL:REST - description": the text before " - " is split
        // on ":", so "ABC:XYZ - Some name" opens "ABC". A suggestion with no colon in that part
        // makes splitArray[1] throw. The local symbol shadows the field, which keeps this screen's
        // value.
        String selectedItem = (String) adapterView.getItemAtPosition(position);
        String[] parts = selectedItem.split(" - ");
        String[] splitArray = parts[0].split(":");
        String symbol = splitArray[0];
        String name = splitArray[1];


        // The new screen gets only the symbol and a fixed "Search" indices name, so its price and
        // change extras are null. finish() removes this screen, so Back skips over it.
        final Intent intent = new Intent(this, GraphPage.class);
        intent.putExtra("Symbol", symbol);
        intent.putExtra("USLiveWeb", symbol);
        intent.putExtra("IndicesName", "Search");
        startActivity(intent);
        finish();


    }

    // show keyboard
    public void showSoftKeyboard(View view) {
        // The keyboard is requested only when the field actually takes focus.
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(updateTask);
        // Stopping the queue halts its dispatcher threads, so no further news or summary requests
        // are processed once the screen is gone.
        requestQueue.stop();
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void loadBannerAd() {
        try {
            // Each ad loader builds an AdView of the RECTANGLE_HEIGHT_250 size, adds it to a
            // container in the layout and then loads it; the listener only logs. Any Throwable,
            // such as a missing container, is caught and printed.
            bannerAdView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.RECTANGLE_HEIGHT_250);

// Find the Ad Container
            LinearLayout adContainer = findViewById(R.id.banner_container1);

// Add the ad view to your activity layout
            adContainer.addView(bannerAdView);
            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    Log.e("FBAds", "GraphPage BannerAds onAdLoaded.");
                    // Ad loaded callback
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("FBAds", "GraphPage BannerAds onError.");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.e("FBAds", "GraphPage BannerAds onAdClicked.");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.e("FBAds", "GraphPage BannerAds onLoggingImpression.");
                }
            };

// Request an ad
            bannerAdView.loadAd(bannerAdView.buildLoadAdConfig().withAdListener(adListener).build());
        }catch (Throwable ex){
            ex.printStackTrace();
        }
    }
    private  void loadRectangleAd(){
        try {
            // Same steps for the second container, kept in its own field so onDestroy can release
            // it.
            adView = new AdView(this, "YOUR_RECTANGLE_PLACEMENT_ID", AdSize.RECTANGLE_HEIGHT_250);

// Find the Ad Container
            LinearLayout adContainer = findViewById(R.id.banner_container);

// Add the ad view to your activity layout
            adContainer.addView(adView);
            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    Log.e("FBAds", "GraphPage BannerRectangleAds onAdLoaded.");
                    // Ad loaded callback
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("FBAds", "GraphPage BannerRectangleAds onError.");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.e("FBAds", "GraphPage BannerRectangleAds onAdClicked.");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.e("FBAds", "GraphPage BannerRectangleAds onLoggingImpression.");
                }
            };

// Request an ad
            adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
        }catch (Throwable ex){
            ex.printStackTrace();
        }
    }

    /**
     * Takes parallel arrays: labelText[i] labels the point value[i], which sits at x index i, so
     * callers must pass arrays of equal length.
     */
    private void drawChart(String[] labelText, float[] value) {
        ArrayList<String> labels = new ArrayList<String>();
        for (int i = 0; i < labelText.length; i++) {
            labels.add(labelText[i]);
        }

        ArrayList<Entry> entries = new ArrayList<Entry>();
        for (int i = 0; i < value.length; i++) {
            // Entries use the library's (value, x index) form, so points are spaced by position,
            // not by time; gaps left by dropped null highs close up.
            entries.add(new Entry(value[i], i));
        }

        // If Graph have or not... set the data from the given values
        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {

            // Once the chart holds data, the first data set and the label list are replaced in
            // place, so styling and the current green or red color carry over to the new range,
            // and no new animation runs. A new marker is built with the new label list.
            dataSet = (LineDataSet) chart.getData().getDataSetByIndex(0);
            dataSet.setYVals(entries);
            chart.getData().setXVals(labels);

            //Marker point
            ChartMarkerView marker = new ChartMarkerView (this, R.layout.custom_marker_view, labels);
            chart.setMarkerView(marker);
            chart.getData().notifyDataChanged();

        } else {
            // create input entry for data initialize finally
            dataSet = new LineDataSet(entries, "");
            // First draw: no circles or value text on points and a thin filled line. No color is
            // set here; callers color dataSet after drawChart returns.
            dataSet.setCircleRadius(0f);
            dataSet.setLineWidth(1.2f);
            dataSet.setValueTextSize(0);
            dataSet.setDrawFilled(true);
            // add the datasets details here...
            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(dataSet);

            // animateX runs only on this first draw, when the chart gets its data object.
            LineData data = new LineData(labels, dataSets);
            ChartMarkerView marker = new ChartMarkerView (this, R.layout.custom_marker_view, labels);
            chart.setMarkerView(marker);
            chart.setData(data);
            chart.animateX(2800);

        }
        // Both calls are needed after changing data: the first recomputes the chart's ranges from
        // the new values, and the second schedules a redraw.
        chart.notifyDataSetChanged(); // data is change this line refreshed graph
        chart.invalidate(); // data is change this line also refreshed graph
    }

    /**
     * Loads one chart range. The fetch runs on a background thread, while parsing and drawing run
     * in onPostExecute on the main thread, where views can be touched. Quick taps can leave
     * several tasks in flight, each drawing its own range when it ends, so the last to finish is
     * what the chart shows.
     */
    private class ChartLoadTask extends AsyncTask<String, Void, String> {
        // The URL is taken from the chartUrl field when the task is made, so callers must assign
        // chartUrl first. A later range tap changes neither this URL nor this task's range code.
        private final String url = chartUrl;
        private String range;

        @Override
        protected String doInBackground(String... strings) {
            // The range code is stored for onPostExecute, which runs after this method on the main
            // thread.
            range = strings[0];
            HttpPageFetcher fetcher = new HttpPageFetcher();
            StringBuilder result = fetcher.fetchContent(url);
            return result.toString();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
        /**
         * Returns a new array without any element equal to value, in the same order: one pass
         * counts the survivors to size the result, and a second copies them. E.g. ["1","","2"]
         * with "" gives ["1","2"]. A null input gives null, and an empty one is returned as is.
         */
        public String[] removeValue(String[] array, String value) {

            if (array == null)
                return null;

            if (array.length <= 0)
                return array;

            int count = 0;
            for (String aStringArray : array) {
                if (!aStringArray.equals(value)) {
                    count++;
                }

            }

            String[] valueArray = new String[count];
            int i = 0;
            for (String aStringArray : array) {
                if (!aStringArray.equals(value)) {
                    valueArray[i] = aStringArray;
                    i++;
                }

            }

            return valueArray;
        }

       @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The range code is copied to a field before parsing, since the label-format choice
            // below reads requestedRange.
            requestedRange = range;
            try {
                // The quote summary is queued before any parsing, so it is refreshed on every
                // chart load even when the chart text cannot be parsed.
                loadQuoteSummary();

                // The expected shape is chart.result[], where each entry has a timestamp array and
                // indicators.quote[].high. Malformed JSON text, or a chart without a result list
                // (an unknown symbol), ends in the JSONException handler at the bottom and draws
                // nothing.
                JSONObject jsonObject = new JSONObject(s);
                JSONObject chart = jsonObject.getJSONObject("chart");
                JSONArray result = chart.getJSONArray("result");

                    resultNames = new String[result.length()];

                    TextView currencyView = findViewById(R.id.currentprice);
                    TextView textView3 = findViewById(R.id.textView3);
                    LinearLayout colorbg = findViewById(R.id.colorbg);
                    LinearLayout colorbg1 = findViewById(R.id.colorbg1);
                    LinearLayout color = findViewById(R.id.color);
                    TextView watchName = findViewById(R.id.watchname);
                    TextView fullName = findViewById(R.id.fullname);
                    targetHighView = findViewById(R.id.targethigh);
                    targetLowView = findViewById(R.id.targetlow);


                    loadQuoteSummary();
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject resultItem = result.optJSONObject(i);

                        // created array for high value
                        final String indicators = resultItem.optString("indicators");
                        // indicators is read as text and parsed again into an object; quote is its
                        // array of series objects.
                        JSONObject indicatorsJson = new JSONObject(indicators);

                        final JSONArray quote = indicatorsJson.optJSONArray("quote");
                        highArray = new String[quote.length()];
                        // The quote entry is picked with the result index, so the first result
                        // reads quote[0], whose "high" array is the series drawn.
                        JSONObject quoteItem = quote.optJSONObject(i);
                        highValues = quoteItem.optString("high");
                        // The high series arrives as a JSON array printed to text. Brackets are
                        // stripped, so "[1.5,null,2.25]" becomes "1.5,null,2.25".
                        highValues = highValues.replace("[", "").replace("]", "");

                        // created Timestamp loop for get label text like date
                        timestamps = resultItem.optString("timestamp");
                        // Timestamps are stripped of brackets the same way and then split; each
                        // entry is a count of epoch seconds.
                        timestamps = timestamps.replace("[","").replace("]","");
                        highArray = highValues.split(",");
                        labels = new ArrayList<String>();
                        closePrices = new ArrayList<Float>();

                        String[] highParts = highValues.split(",");
                        String[] timestampParts = timestamps.replace("[","").replace("]","").split(",");

                        // Empty pieces come from an array printed as "[]": "".split(",") yields
                        // [""], which is removed, leaving no points.
                        timestampParts = removeValue(timestampParts, "");
                        highParts = removeValue(highParts, "");
                        // A null high is dropped together with its timestamp, wherever it stands.
                        for (int v = 0; v < highParts.length; v++) {
                            if (highParts[v].equals("null")) {
                                timestampParts[v] = "null";
                            }
                        }
                        // E.g. highs "1.5,null,2.25" with timestamps "100,160,220": the loop marks
                        // timestamp 160, and both removals leave highs [1.5,2.25] and timestamps
                        // [100,220], still paired.
                        timestampParts = removeValue(timestampParts, "null");
                        highParts = removeValue(highParts, "null");
                        // parse the timestamps
                        Long[] timeArr = new Long[highParts.length];
                        // The array is sized by the number of high values, and timestamps are
                        // taken by position. That gives one label per value, so labels and
                        // closePrices keep the same length for drawChart.
                        for(int v = 0 ; v < highParts.length ; v++){
                            timeArr[v] = Long.parseLong(timestampParts[v]); // date  value all come here
                        }

                        float[] highValuesArray = new float[highParts.length];
                        for(int v = 0 ; v < highParts.length ; v++) {
                            currentValue = Float.parseFloat(highParts[v]); // string to float convert
                            // Rounds to three decimals, e.g. 12.34567 becomes 12346/1000 = 12.346.
                            // The drawn series comes from closePrices, which keeps the unrounded
                            // value.
                            float roundOff = (float) Math.round(currentValue * 1000)/1000; // round off the currency
                            highValuesArray[i] = roundOff; // float high values
                            closePrices.add(currentValue);

                        }
                        DateFormat format = null;
                        for (int k = 0; k < timeArr.length; k++) {
                            long xValue = timeArr[k];
                            // Timestamps are epoch seconds, so multiplying by 1000 gives the
                            // milliseconds Date expects.
                            Date date = new Date(xValue*1000);

                            // Label format by range code: "1d" shows hours and minutes; "5d",
                            // "1M", "3M" and "6M" show day and month; "1Y", "2Y" and "5Y" add a
                            // two-digit year. SimpleDateFormat uses the device's default time zone
                            // and locale.
                            if (requestedRange.equals("1d")){
                                format = new SimpleDateFormat("HH:mm");
                            }
                            if (requestedRange.equals("5d") || requestedRange.equals("1M") || requestedRange.equals("3M") || requestedRange.equals("6M")){
                                format = new SimpleDateFormat("dd MMM");
                            }
                            if (requestedRange.equals("1Y") || requestedRange.equals("2Y") || requestedRange.equals("5Y")){
                                format = new SimpleDateFormat("dd MMM yy");
                            }

                            formattedDate = format.format(date);
                            labels.add(formattedDate);

                        }
                        try {
                            // With no values, get(0) throws, and labelArray is emptied in the
                            // catch, so the chart is drawn empty rather than with old labels.
                            minValue = closePrices.get(0).floatValue();
                            maxValue = closePrices.get(0).floatValue();

                            // Create a new array to hold the result
                            labelArray = new String[labels.size()];
                            // Convert the collection to an array and store in the result array
                            labelArray = labels.toArray(labelArray);
                        } catch (IndexOutOfBoundsException ex) {
                            labelArray = new String[0];
                        }
                        ArrayList<Entry> entries = new ArrayList<Entry>();
                        for (int k = 0; k < labels.size(); k++) {
                            entries.add(new Entry (closePrices.get(k), k));

                        }

                        // labelStrings is sized from closePrices but filled from labels; both
                        // lists hold one entry per kept high, so valueArray[k] stays paired with
                        // labelArray[k].
                        String[] labelStrings = new String[closePrices.size()];
                        // Create a new array to hold the result
                        labelStrings = labels.toArray(labelStrings);

                        valueArray = new float[labelStrings.length];
                        // Convert the collection to an array and store in the result array
                        for(int k = 0 ; k < labelStrings.length ; k++) {
                            valueArray[k] = closePrices.get(k);

                        }
                        try {
                            // The loading dots are hidden once data is ready. A
                            // NullPointerException from a missing view or from drawChart is
                            // caught, so the header updates below still run.
                            DotProgressBar progress = findViewById(R.id.dot_progress_bar);
                            progress.setVisibility(View.GONE);

                            drawChart(labelArray,valueArray);

                        }catch (NullPointerException ex){
                            ex.printStackTrace();
                        }
                    }
                    // Header texts are reset from the symbol and the intent's last price.
                    // parseQuoteSummary writes the fetched current price into the same view, so
                    // the text that stays depends on which response is handled last.
                    fullName.setText(symbol);
                    watchName.setText(symbol);
                    currencyView.setText(lastPrice);
                    Float percentAmount = Float.valueOf(0f);
                    try {
                        // A perChange such as "-0.80%" parses to -0.8 and takes the red branch; a
                        // null or unparseable value stays 0 and also shows red.
                        percentAmount = Float.parseFloat(perChange.replace("%", ""));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (percentAmount > 0) {
                        dataSet.setColor(Color.rgb(70, 175, 70));
                        dataSet.setFillColor(Color.rgb(70, 175, 70));
                    } else {
                        dataSet.setColor(Color.rgb(233, 0, 0));
                        dataSet.setFillColor(Color.rgb(233, 0, 0));
                    }

                    // up/down image show
                    if (percentAmount > 0) { // if price change greater then 0
                        colorbg.setBackgroundColor(Color.parseColor("#8ECF61"));
                        colorbg1.setBackgroundColor(Color.parseColor("#8ECF61"));
                        color.setBackgroundColor(Color.parseColor("#8ECF61"));
                        textView3.setTextColor(Color.parseColor("#8ECF61"));
                        textView3.setCompoundDrawablesWithIntrinsicBounds( R.drawable.up_pix, 0, 0, 0);

                    } else { // if price change lower then 0
                        colorbg.setBackgroundColor(Color.parseColor("#ED3B3B"));
                        color.setBackgroundColor(Color.parseColor("#ED3B3B"));
                        colorbg1.setBackgroundColor(Color.parseColor("#ED3B3B"));
                        textView3.setTextColor(Color.parseColor("#ED3B3B"));
                        textView3.setCompoundDrawablesWithIntrinsicBounds( R.drawable.down_pix, 0, 0, 0);


                    }

            }catch (JSONException ex){
                // malformed chart response: nothing more is shown
            }
        }

    }
}
