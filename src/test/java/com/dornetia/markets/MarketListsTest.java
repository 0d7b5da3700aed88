/*
 * Drives MainActivity under Robolectric against the local market server and checks its five tabbed
 * lists. It covers which symbols each tab shows and in what order, how a rising or falling row is
 * coloured and iconed, that a pull reloads a tab, and that a tap starts GraphPage with the row's
 * figures. It also checks how malformed table rows served through TestSupport.withPage are kept or
 * dropped. Every test builds a fresh activity and reaches a tab's ListView through tab(), which
 * selects the page and drives the main looper until the first load has set an adapter. symbols()
 * and text() then read rows back through the adapter's getView.
 */
package com.dornetia.markets;

import static com.dornetia.markets.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.markets.screens.IndicesAdapter;

@RunWith(RobolectricTestRunner.class)
public class MarketListsTest {

    /**
     * Reading URL runs TestSupport's static block when this class is initialised, so the server is
     * up and markets.server is set before any activity is built. URL is assigned in a static block
     * rather than as a constant, so this read is not folded away at compile time.
     */
    private static final String SERVER = TestSupport.URL;

    /** The tab's list once its first load has ended. */
    private static ListView tab(MainActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // ViewPager only creates pages near the current one (one on each side by default), so a
        // distant tab's view exists only after the pager has moved to it.
        pager.setCurrentItem(position);
        View root = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
        ListView list = root.findViewById(R.id.listView1);
        // The list has no adapter until the load ends, so a non-null adapter marks the end of the
        // first load; waitFor fails after 20 seconds.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> symbols(ListView list) {
        List<String> symbols = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView inflates a fresh row each time, so rows are read
            // without laying out the ListView.
            symbols.add(text(list.getAdapter().getView(i, null, list), R.id.symbol));
        }
        return symbols;
    }

    @Test
    public void eachTabShowsTheRowsTheServerComputed() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab order the test expects is 0 the ^ indices, 1 most active, 2 gainers, 3 losers
        // and 4 the -USD pairs; each list is compared in full, so order counts.
        assertEquals(Arrays.asList("^DJI", "^NDX", "^GSPC", "^RUT", "^VIX"), symbols(tab(activity, 0)));
        assertEquals(Arrays.asList("NVDA", "TSLA", "INTC", "AAPL", "F", "PFE", "AMZN", "GOOGL", "MSFT", "XOM", "META", "JPM"),
                symbols(tab(activity, 1)));
        ListView gainers = tab(activity, 2);
        // The 5 gainers here and the 7 losers below together make up exactly the 12 symbols of tab
        // 1, each list in an order of its own.
        assertEquals(Arrays.asList("TSLA", "F", "AAPL", "JPM", "MSFT"), symbols(gainers));
        ListView losers = tab(activity, 3);
        assertEquals(Arrays.asList("INTC", "PFE", "NVDA", "XOM", "AMZN", "GOOGL", "META"), symbols(losers));
        assertEquals(Arrays.asList("BTC-USD", "ETH-USD", "SOL-USD", "DOGE-USD"), symbols(tab(activity, 4)));

        // In these rows R.id.lowhigh carries the name; the change reads "change(percent%)", and
        // both the change text and the colorbg strip take the up colour.
        View up = gainers.getAdapter().getView(0, null, gainers);
        assertEquals("Tesla Inc.", text(up, R.id.lowhigh));
        assertEquals("389.22", text(up, R.id.currentprice));
        assertEquals("23.15(6.32%)", text(up, R.id.price_diff));
        assertEquals(Color.parseColor("#8ECF61"), ((TextView) up.findViewById(R.id.price_diff)).getCurrentTextColor());
        assertEquals(Color.parseColor("#8ECF61"), ((ColorDrawable) up.findViewById(R.id.colorbg).getBackground()).getColor());
        // Robolectric's shadow records the resource a drawable was created from, which is how the
        // left compound icon is identified.
        assertEquals(R.drawable.up_pix, shadowOf(((TextView) up.findViewById(R.id.price_diff)).getCompoundDrawables()[0]).getCreatedFromResId());

        View down = losers.getAdapter().getView(0, null, losers);
        // A falling row keeps its minus sign on both the change and the percent, and it switches
        // to the down colour and icon.
        assertEquals("-1.02(-4.89%)", text(down, R.id.price_diff));
        assertEquals(Color.parseColor("#ED3B3B"), ((TextView) down.findViewById(R.id.price_diff)).getCurrentTextColor());
        assertEquals(R.drawable.down_pix, shadowOf(((TextView) down.findViewById(R.id.price_diff)).getCompoundDrawables()[0]).getCreatedFromResId());
    }

    @Test
    public void pullToRefreshLoadsTheListAgain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int position = 0; position < 5; position++) {
            ListView list = tab(activity, position);
            ListAdapter first = list.getAdapter();
            // The ListView's direct parent is expected to be the SwipeRefreshLayout.
            SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
            TestSupport.pullToRefresh(refresh);
            // Waits for an adapter object different from the first and for the spinner to be off,
            // so a refresh that kept the old adapter would time out after 20 seconds.
            waitFor(() -> list.getAdapter() != first && !refresh.isRefreshing());
            // The same server answers again, so the row count must match the first load.
            assertEquals(first.getCount(), list.getAdapter().getCount());
        }
    }

    @Test
    public void tappingARowOpensItsDetailScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView gainers = tab(activity, 2);
        gainers.getAdapter().getView(0, null, gainers).findViewById(R.id.mycaerd).performClick();
        // Robolectric records started intents instead of launching them; getNextStartedActivity
        // takes the earliest one not yet read.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GraphPage.class.getName(), intent.getComponent().getClassName());
        // The extras carry the change with an explicit sign: the row's "23.15(6.32%)" becomes
        // "+23.15" and "+6.32%".
        assertEquals("TSLA", intent.getStringExtra("USLiveWeb"));
        assertEquals("389.22", intent.getStringExtra("LastPrice"));
        assertEquals("+6.32%", intent.getStringExtra("PerChange"));
        assertEquals("+23.15", intent.getStringExtra("Compare"));
    }

    /**
     * Rows under 8 cells are skipped; a cell 3 without change and percent keeps its row with "N/A"
     * parts, which show no price, where the gainers' stricter split drops that row alone.
     */
    @Test
    public void shortAndIncompleteRowsFollowTheListRules() {
        // Cell 3 holds "price change (percent)" and is filled per row. ">X<" matches only cell 0,
        // since ">X Corp<" does not match, so each row gets its own symbol while the name stays.
        String cells = "<td>X</td><td>X Corp</td><td>NMS</td><td>%s</td><td></td><td></td><td>100</td><td>-</td>";
        String page = "<html><body><table><tbody>"
                + "<tr>" + String.format(cells, "10.00 +1.00 (+11.11%)").replace(">X<", ">GOOD<") + "</tr>"
                + "<tr><td colspan=\"8\">Showing 2 of 2</td></tr>"
                + "<tr>" + String.format(cells, "12.50").replace(">X<", ">HALT<") + "</tr>"
                + "</tbody></table></body></html>";
        // withPage serves this one body for every path, so all five tabs parse it, and the
        // override lasts only for the lambda.
        TestSupport.withPage(page, () -> {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ListView mostActive = tab(activity, 1);
            // From three tr elements, the one-cell colspan row is dropped and the halted row
            // stays, giving 2 symbols.
            assertEquals(Arrays.asList("GOOD", "HALT"), symbols(mostActive));
            assertEquals("10.00", text(mostActive.getAdapter().getView(0, null, mostActive), R.id.currentprice));
            // The halted row's price shows as empty text, although its cell holds 12.50.
            assertEquals("", text(mostActive.getAdapter().getView(1, null, mostActive), R.id.currentprice));
            // Only the row with +1.00 reaches gainers; the row with no change is left out there.
            assertEquals(Arrays.asList("GOOD"), symbols(tab(activity, 2)));
        });
    }

    /** Cells 4 to 7 are volume, average volume, market cap and P/E, each kept apart in every tab. */
    @Test
    public void eachTabKeepsTheFourFiguresOfARowApart() throws Exception {
        // A single full row with a distinct figure in each of cells 4 to 7, so a swapped key would
        // show in the comparison.
        String page = "<html><body><table><tbody><tr><td>X</td><td>X Corp</td><td>NMS</td><td>10.00 +1.00 (+11.11%)</td>"
                + "<td>1200</td><td>3400</td><td>5.6B</td><td>7.8</td></tr></tbody></table></body></html>";
        // The parsed rows are read from IndicesAdapter's private items field; Field.get throws
        // IllegalArgumentException if a tab's adapter is not an IndicesAdapter.
        Field items = IndicesAdapter.class.getDeclaredField("items");
        items.setAccessible(true);
        TestSupport.withPage(page, () -> {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            for (int position = 0; position < 5; position++) {
                try {
                    // The test expects every tab, losers included, to hold this one rising row at
                    // position 0.
                    HashMap<String, String> row = ((List<HashMap<String, String>>) items.get(tab(activity, position).getAdapter())).get(0);
                    assertEquals(Arrays.asList("1200", "3400", "5.6B", "7.8"),
                            Arrays.asList(row.get("Volume"), row.get("AvgVolume"), row.get("Market"), row.get("PERatio")));
                } catch (IllegalAccessException e) {
                    // Runnable cannot throw the checked IllegalAccessException, so it is rethrown
                    // as a test failure.
                    throw new AssertionError(e);
                }
            }
        });
    }
}
