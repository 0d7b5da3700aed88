/*
 * Lists top-gaining stocks scraped from a web page's table. onCreateView starts a background fetch
 * and a pull-down starts another; doInBackground turns each table row into a map keyed Company,
 * Name, LastPrice, Chg, PerChange, Volume, AvgVolume, Market and PERatio and keeps an adapter over
 * them in a field. onPostExecute installs that adapter on the main thread, stops both indicators
 * and gates pull-to-refresh on the scroll position, while onPause stops the refresh spinner when
 * the screen is paused.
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

public class TopGainersFragment extends Fragment {

    SwipeRefreshLayout swipeRefresh;
    ListView listView;
    /**
     * Null until the first doInBackground assigns it; each later run replaces it with a new list.
     */
    ArrayList<HashMap<String, String>> entries;
    /**
     * Built in the background and read in onPostExecute; after a failed fetch the previous adapter
     * is still here and gets set again.
     */
    ListAdapter adapter;
    DotProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }

    /**
     * Each refresh needs its own task because an AsyncTask runs only once; execute() queues tasks
     * on the serial executor, one after another.
     */
    private void refresh(){
        TopGainersFetchTask titleAsyncTask = new TopGainersFetchTask();
        titleAsyncTask.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.list_detail, container, false);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.backgroundDivider, R.color.backgroundColorPress);
        listView = rootView.findViewById(R.id.listView1);
        progressBar = rootView.findViewById(R.id.dot_progress_bar);
        // The first load begins as soon as the view exists; the dot progress bar stays up until
        // onPostExecute hides it.
        TopGainersFetchTask titleAsyncTask = new TopGainersFetchTask();
        titleAsyncTask.execute();
        swipeRefresh.setOnRefreshListener(() -> refresh());
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Nothing here cancels a running fetch, so its onPostExecute still runs later and sets the
        // adapter.
        if (swipeRefresh != null) {
            // Reset sync spinner afte onPause
            swipeRefresh.setRefreshing(false);

            // Clear any drawing resources
            swipeRefresh.destroyDrawingCache();
            swipeRefresh.clearAnimation();
        }
    }

    @Override
    public void onStart() {

        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
    }

    private class TopGainersFetchTask extends AsyncTask<Void, Void, String> {


        @Override
        protected String doInBackground(Void... voids) {
            String title = "";
            entries = new ArrayList<HashMap<String, String>>();
            try {
                // With no activity attached nothing is fetched, leaving entries empty and the
                // adapter unchanged. The address is the markets.server system property, or the
                // default, plus /gainers, requested with Jsoup's default timeout and user agent.
                if (getActivity() != null){
                    getActivity().getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE)
                            .getString("TopGainer", null);
                    // Connect to the webpage and fetch its HTML content
                    String url = System.getProperty("markets.server", "https://finance.yahoo.com") + "/gainers";
                    Document doc = Jsoup.connect(url).get();

                    // Select all rows in the table
                    Elements rows = doc.select("table tbody tr");
                    title = doc.title();

                    // Loop through the rows and extract data
                    for (Element row : rows) {
                        // Rows with fewer than eight cells are skipped silently; cell 2 is never
                        // read.
                        Elements cols = row.select("td");
                        if (cols.size() >= 8) {  // Ensure we have the required number of columns
                            try {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("Company", cols.get(0).text());
                                map.put("Name", cols.get(1).text());

                                // Split the price column into price, change and percent change
                                map.put("LastPrice", cols.get(3).text().split(" ", 3)[0].trim());
                                // Each part is indexed directly, so a price cell with fewer than
                                // three space-separated parts throws and the catch below drops the
                                // whole row: "10.5 +0.3" fails at index 2, while "10.5 +0.3
                                // (+2.9%) x" keeps "(+2.9%) x" as the third part.
                                map.put("Chg", cols.get(3).text().split(" ", 3)[1].trim());
                                map.put("PerChange", cols.get(3).text().split(" ", 3)[2].trim());

                                map.put("Volume", cols.get(4).text());
                                map.put("AvgVolume", cols.get(5).text());
                                map.put("Market", cols.get(6).text());
                                map.put("PERatio", cols.get(7).text());

                                // Reached only when every key is set, so each stored map has all
                                // nine keys.
                                entries.add(map);
                            } catch (Exception e) {
                                // Log parsing errors here and skip the row
                                Log.e("TitleAsyncTask", "Error parsing row data: " + e.getMessage());
                            }
                        }
                    }

                    // If the activity went away while parsing, the old adapter is kept.
                    if(getActivity() != null)
                        adapter = new IndicesAdapter(entries, TopGainersFragment.this.getActivity());

                }

            } catch (IOException e) {
                // The failure is only logged; the task still returns, so onPostExecute runs and
                // clears the indicators.
                Log.e("TitleAsyncTask", "IOException while fetching data: " + e.getMessage());
            }



            return title;
        }

        @Override
        protected void onPostExecute(String title) {
            // Stays null until some fetch builds an adapter; the list is left as it is meanwhile.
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
                    // Pull-to-refresh works only when position 0 is first and its top is not above
                    // the list's top; an empty list counts as at the top, and a first row at top
                    // -20 turns it off so the pull scrolls instead.
                    int topRowVerticalPosition =
                            (listView == null || listView.getChildCount() == 0) ?
                                    0 : listView.getChildAt(0).getTop();
                    swipeRefresh.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
                }
            });


        }
    }
}
