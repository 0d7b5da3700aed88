/*
 * Shows a list of world market indices scraped from a web page. onCreateView wires up the views
 * and starts an IndicesLoadTask, and a swipe-to-refresh starts another. The task fetches the page
 * off the main thread, parses its table rows into the items field and builds an IndicesAdapter.
 * Back on the main thread it attaches the adapter, stops the refresh spinner and hides the
 * progress bar. The items and adapter fields are written by the background work and read in
 * onPostExecute, so each load replaces them.
 */
package app.markets.screens;

import android.content.Context;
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

import com.github.silvestrpredko.dotprogressbar.DotProgressBar;
import com.dornetia.markets.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class UsIndicesFragment extends Fragment {
    ArrayList<HashMap<String, String>> items;
    ListView listView;
    SwipeRefreshLayout swipeRefresh;
    DotProgressBar progressBar;
    ListAdapter adapter;

    /**
     * Serves as the swipe-refresh callback. Each refresh runs a new task that rebuilds the list
     * from nothing.
     */
    private void loadData() {
        new IndicesLoadTask().execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.list_detail, container, false);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.backgroundDivider, R.color.backgroundColorPress);
        listView = rootView.findViewById(R.id.listView1);
        progressBar = rootView.findViewById(R.id.dot_progress_bar);
        swipeRefresh.setOnRefreshListener(this::loadData);
        new IndicesLoadTask().execute();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private class IndicesLoadTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            String title = "";
            // Reassigned at the start of every load, so a refresh fills a new list instead of
            // appending to the old one.
            items = new ArrayList<>();
            try {
                // Returns the empty title early when the fragment has no activity. In that case
                // the adapter field keeps whatever an earlier load set.
                if (getActivity() == null || getActivity().getApplicationContext() == null) return title;
                getActivity().getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                // The markets.server system property can override the base address. The request
                // times out after 30000 ms, and an IOException jumps to the outer catch without
                // building an adapter.
                Document doc = Jsoup.connect(System.getProperty("markets.server", "https://finance.yahoo.com") + "/world-indices")
                        .userAgent("Mozilla/5.0")
                        .timeout(30000)
                        .get();
                title = doc.title();
                Elements rows = doc.select("table tbody tr");

                for (Element row : rows) {
                    Elements cols = row.select("td");
                    // Only rows with at least 8 cells are read, because cells up to index 7 are
                    // accessed below.
                    if (cols.size() >= 8) {
                        try {
                            HashMap<String, String> item = new HashMap<>();
                            item.put("Company", cols.get(0).text());
                            item.put("Name", cols.get(1).text());
                            // Splits the fourth cell on spaces into at most three parts: price,
                            // change and percentage. For example, "4,512.30 +12.40 (+0.28%)" gives
                            // "4,512.30", "+12.40" and "(+0.28%)". Missing parts become "N/A".
                            String[] priceParts = cols.get(3).text().split(" ", 3);
                            item.put("LastPrice", (priceParts.length > 0) ? priceParts[0] : "N/A");
                            item.put("Chg", (priceParts.length > 1) ? priceParts[1] : "N/A");
                            item.put("PerChange", (priceParts.length > 2) ? priceParts[2] : "N/A");
                            item.put("Volume", cols.get(4).text());

                            item.put("AvgVolume", cols.get(5).text());
                            item.put("Market", cols.get(6).text());
                            item.put("PERatio", cols.get(7).text());

                            items.add(item);

                        } catch (Exception e) {
                            // This per-row catch lets one malformed row be skipped while the
                            // remaining rows are still parsed.
                            Log.e("USIndices_New", "Error parsing row: " + e.getMessage());
                        }
                    }
                }

                if (getActivity() != null) {
                    // Built on the background thread but attached only in onPostExecute, which
                    // runs on the main thread.
                    adapter = new IndicesAdapter(items, UsIndicesFragment.this.getActivity());
                }
            } catch (IOException e) {
                Log.e("USIndices_New", "IOException: " + e.getMessage(), e);
            }
            return title;
        }

        @Override
        protected void onPostExecute(String title) {
            // If this load failed, the adapter from an earlier successful load, if there is one,
            // is set again.
            if (adapter != null) {
                listView.setAdapter(adapter);
            }
            // Both loading indicators are cleared whether or not the load succeeded.
            swipeRefresh.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
            // A fresh scroll listener is installed after every load and replaces the previous one.
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Pull-to-refresh only when the list is scrolled to the very top
                    int topOfFirstVisibleElement = (listView == null || listView.getChildCount() == 0) ?
                            0 : listView.getChildAt(0).getTop();
                    // A first child with a top at or above 0 is fully shown. If the first item is
                    // scrolled 20 px off screen, its top is -20 and refresh is disabled.
                    swipeRefresh.setEnabled(firstVisibleItem == 0 && topOfFirstVisibleElement >= 0);
                }
            });
        }
    }
}
