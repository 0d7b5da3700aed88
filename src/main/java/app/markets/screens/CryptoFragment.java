/*
 * Shows cryptocurrency quotes scraped from a web page and manages one interstitial ad.
 * onCreateView wires the views, prepares the ad and starts a FetchQuotesTask, and pulling to
 * refresh starts another task. The task fetches and parses the page off the main thread into the
 * quotes and adapter fields. onPostExecute then installs the adapter, stops the loading indicators
 * and limits refreshing to the top of the list. The ad is shown from onStart and onStop once it
 * has finished loading, and it is released in onDestroy.
 */
package app.markets.screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.silvestrpredko.dotprogressbar.DotProgressBar;
import com.dornetia.markets.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CryptoFragment extends Fragment {


    ListView listView;
    SwipeRefreshLayout refreshLayout;
    DotProgressBar progressBar;
    ListAdapter adapter;
    /**
     * Replaced by a new list at the start of every fetch. Each entry maps keys such as LastPrice
     * or PERatio to cell text.
     */
    ArrayList<HashMap<String, String>> quotes;

    private InterstitialAd interstitialAd;

     private void loadInterstitialAd() {
        // Any earlier ad is destroyed before a new one is created, so only one instance is held at
        // a time.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }


        interstitialAd = new InterstitialAd(getActivity(), "YOUR_PLACEMENT_ID");
        // The listener only logs each ad event; nothing in this class reacts to loading, errors or
        // dismissal.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                // Interstitial ad displayed callback
                                Log.d("FBAds", "CryptoCurrency launchinterstitialAdsFB onInterstitialDisplayed");
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                // Interstitial dismissed callback
                                Log.d("FBAds", "CryptoCurrency launchinterstitialAdsFB onInterstitialDismissed");
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // Ad error callback
                                Log.d("FBAds", "CryptoCurrency launchinterstitialAdsFB onError");
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // Interstitial ad is loaded and ready to be displayed
                                Log.d("FBAds", "CryptoCurrency launchinterstitialAdsFB onAdLoaded");
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                // Ad clicked callback
                                Log.d("FBAds", "CryptoCurrency launchinterstitialAdsFB onAdClicked");
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                // Ad impression logged callback
                                Log.d("FBAds", "CryptoCurrency launchinterstitialAdsFB onLoggingImpression");
                            }
                        })
                        .build());


    }

    public void reloadInterstitialAd() {
        if (interstitialAd != null) {
            // Reissues a load on the existing ad without a new config, and does nothing when no ad
            // exists.
            interstitialAd.loadAd();
        }
    }

    public void showInterstitialAd() {
        // Shows only an ad that has finished loading; otherwise the call does nothing and is not
        // retried later.
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.list_detail, container, false);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.backgroundDivider, R.color.backgroundColorPress);
        loadInterstitialAd();
        reloadInterstitialAd();
        listView = rootView.findViewById(R.id.listView1);
        progressBar = rootView.findViewById(R.id.dot_progress_bar);
        // listView and progressBar are looked up before the task starts because onPostExecute uses
        // both. Each view creation starts its own fetch.
        new FetchQuotesTask().execute();
        refreshLayout.setOnRefreshListener(() -> {
            fetchData();
        });
        return rootView;
    }
    private void fetchData() {
        new FetchQuotesTask().execute();
    }
    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (refreshLayout != null) {
            // Stops the refresh spinner so it is not left running when the fragment resumes.
            refreshLayout.setRefreshing(false);
            refreshLayout.destroyDrawingCache();
            refreshLayout.clearAnimation();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        showInterstitialAd();
    }

    @Override
    public void onStop() {
        super.onStop();
        showInterstitialAd();
    }

    private class FetchQuotesTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            String data = "";
            try {
                // The list is replaced before the activity check, so an early return leaves quotes
                // empty and returns an empty title.
                quotes = new ArrayList<>();
                if (getActivity() == null) {
                    return data;
                }
                SharedPreferences sp = getActivity().getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                String cryptoCurrency = sp.getString("CryptoCurrency", null);
                // The base address comes from the markets.server system property, with a built-in
                // fallback. Jsoup blocks on this call, which is why it runs in doInBackground.
                Document doc = Jsoup.connect(System.getProperty("markets.server", "https://finance.yahoo.com") + "/cryptocurrencies").get();
                data = doc.title();
                Elements rows = doc.select("table tbody tr");
                for (Element row : rows) {
                    Elements tds = row.select("td");
                    // Rows with fewer than eight cells are skipped. Cells 0, 1 and 3 to 7 are
                    // read, and cell 2 is not used.
                    if (tds.size() < 8) {
                        continue;
                    }
                    try {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("Company", tds.get(0).text());
                        map.put("Name", tds.get(1).text());

                        // The price cell is split on spaces into last price, change and percent change
                        String[] priceParts = tds.get(3).text().split(" ");
                        // A price cell reading "42.5 +1.2 +2.9%" gives LastPrice 42.5, Chg +1.2
                        // and PerChange +2.9%. Missing parts become empty strings instead of
                        // failing.
                        String lastPrice = priceParts.length > 0 ? priceParts[0].trim() : "";
                        String chgValue = priceParts.length > 1 ? priceParts[1].trim() : "";
                        String perChangeValue = priceParts.length > 2 ? priceParts[2].trim() : "";

                        map.put("LastPrice", lastPrice);
                        map.put("Chg", chgValue);
                        map.put("PerChange", perChangeValue);


                        map.put("Volume", tds.get(4).text());
                        map.put("AvgVolume", tds.get(5).text());
                        map.put("Market", tds.get(6).text());
                        map.put("PERatio", tds.get(7).text());

                        quotes.add(map);
                    } catch (Exception colParseException) {
                        // A row that throws is logged and dropped, and the remaining rows are
                        // still parsed.
                        Log.e("CryptoParser", "Row parsing failed: " + colParseException.getMessage());
                    }
                }

                if (getActivity() != null) {
                    // adapter is replaced only when parsing completes with an activity present.
                    // After an IOException it keeps the previous fetch's adapter, which
                    // onPostExecute installs again.
                    adapter = new IndicesAdapter(quotes, getActivity());
                }

            } catch (IOException e) {
                Log.e("CryptoParser", "Failed to fetch data: " + e.getMessage());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {

            // If no fetch has produced an adapter yet, the list stays empty. The indicators below
            // are cleared in either case.
            if (adapter != null) {
                listView.setAdapter(adapter);
            }

            refreshLayout.setRefreshing(false);
            progressBar.setVisibility(View.GONE);

            // A new scroll listener replaces the previous one after every fetch.
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    int topRowVerticalPosition = (listView == null || listView.getChildCount() == 0) ?
                            0 : listView.getChildAt(0).getTop();
                    // Refresh is enabled only when the first row is visible and its top has not
                    // scrolled above the list's top, so a downward swipe mid-list scrolls instead
                    // of refreshing. An empty list counts as being at the top.
                    refreshLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);

                }

                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                }
            });

        }
    }

}
