/*
 * Lists the most active stocks scraped from a web page's table. onCreateView starts a background
 * fetch and a pull-down starts another; each fetch rebuilds entries, turns every table row into a
 * map keyed Company, Name, LastPrice, Chg, PerChange, Volume, AvgVolume, Market and PERatio, and
 * keeps an adapter over those maps in a field. onPostExecute then installs that adapter on the
 * main thread, stops both progress indicators and allows pull-to-refresh only while the list is at
 * its top.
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

public class MostActiveFragment extends Fragment {

    SwipeRefreshLayout swipeRefresh;
    ListView listView;
    /**
     * Rows from the latest fetch; each doInBackground replaces it with a new list on the
     * background thread.
     */
    ArrayList<HashMap<String, String>> entries;
    /**
     * Written in the background and read in onPostExecute; a failed fetch leaves the previous
     * adapter here, so the old rows are shown again.
     */
    ListAdapter adapter;
    DotProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }

    /**
     * A new task is made per refresh because an AsyncTask instance runs only once; execute() uses
     * the serial executor, so quick repeated swipes run one after another.
     */
    private void refresh(){
        MostActiveFetchTask titleAsyncTask = new MostActiveFetchTask();
        titleAsyncTask.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.list_detail, container, false);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.backgroundDivider, R.color.backgroundColorPress);
        listView = rootView.findViewById(R.id.listView1);
        progressBar = rootView.findViewById(R.id.dot_progress_bar);
        // The first load starts as soon as the view exists; the dot progress bar stays visible
        // until onPostExecute hides it.
        MostActiveFetchTask titleAsyncTask = new MostActiveFetchTask();
        titleAsyncTask.execute();
        swipeRefresh.setOnRefreshListener(
                () -> refresh()
        );
        entries = new ArrayList<HashMap<String, String>>();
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

    private class MostActiveFetchTask extends AsyncTask<Void, Void, String> {


        @Override
        protected String doInBackground(Void... voids) {
            String title = "";
            entries = new ArrayList<HashMap<String, String>>();
            try {
                // With no activity attached the fetch is skipped, leaving entries empty, the
                // adapter unchanged and the title empty. The address is the markets.server system
                // property, or the built-in default, plus /most-active.
                if (getActivity() != null && getActivity().getApplicationContext() != null){
                    getActivity().getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                    // Connect to the webpage and fetch its HTML content
                    String url = System.getProperty("markets.server", "https://finance.yahoo.com") + "/most-active";

                    // Get the HTML content of the page
                    Document doc = Jsoup.connect(url)
                            .userAgent("Mozilla/5.0") // Set a realistic user-agent
                            .timeout(30000) // Timeout after 30 seconds
                            .get();

                    title = doc.title();

                    // Select all rows in the table
                    Elements rows = doc.select("table tbody tr");

                    // Loop through the rows and extract data
                    for (Element row : rows) {
                        // Rows with fewer than eight cells are skipped without logging; cell 2 is
                        // never read.
                        Elements cols = row.select("td");
                        if (cols.size() >= 8) {  // Ensure we have the required number of columns
                            try {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("Company", cols.get(0).text());
                                map.put("Name", cols.get(1).text());

                                // Safely split 'Price Chg % Chg' column
                                String[] splitData = cols.get(3).text().split(" ", 3);
                                // The limit of 3 keeps extra spaces in the last part: "10.5 +0.3
                                // (+2.9%) x" gives 10.5, +0.3 and "(+2.9%) x"; a missing part
                                // becomes N/A instead of dropping the row.
                                map.put("LastPrice", splitData.length > 0 ? splitData[0] : "N/A");
                                map.put("Chg", splitData.length > 1 ? splitData[1] : "N/A");
                                map.put("PerChange", splitData.length > 2 ? splitData[2] : "N/A");

                                // Map other columns
                                map.put("Volume", cols.get(4).text());
                                map.put("AvgVolume", cols.get(5).text());
                                map.put("Market", cols.get(6).text());
                                map.put("PERatio", cols.get(7).text());

                                // Any exception while filling the map is logged and drops only
                                // that row.
                                entries.add(map);
                            } catch (Exception e) {
                                Log.e("MostActiveParse", "Error parsing row: " + e.getMessage());
                            }
                        }
                    }

                    // If the activity went away during parsing, no new adapter is made and the old
                    // one stays.
                    if(getActivity() != null)
                        adapter = new IndicesAdapter(entries, MostActiveFragment.this.getActivity());

                }

            } catch (IOException e) {
                // I/O failures are logged and the task still returns, so onPostExecute runs and
                // clears the indicators.
                Log.e("MostActiveTask", "IOException: " + e.getMessage(), e);
            }



            return title;
        }

        @Override
        protected void onPostExecute(String title) {
            if (adapter != null)
                listView.setAdapter(adapter);
            swipeRefresh.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Pull-to-refresh is allowed only when position 0 is first and its top is not
                    // above the list's top, so a pull mid-list scrolls instead; an empty list
                    // counts as at the top, while a first row at top -20 disables it.
                    int topRowVerticalPosition =
                            (listView == null || listView.getChildCount() == 0) ?
                                    0 : listView.getChildAt(0).getTop();
                    swipeRefresh.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
                }
            });


        }
    }
}
