/*
 * Drives GraphPage under Robolectric and checks what it shows against answers fetched straight
 * from the server at TestSupport.URL. Each test opens the screen with the extras a caller passes,
 * then waits for the asynchronous loads with TestSupport.waitFor. The tests cover chart values and
 * time labels, range buttons, quote summary rows, headlines, the watchlist star, marker formats,
 * search, and chart answers that are empty or have gaps. The helpers are static and hold no state
 * of their own.
 */
package com.dornetia.markets;

import static com.dornetia.markets.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.markets.screens.ChartMarkerView;
import app.markets.screens.HttpPageFetcher;
import app.markets.screens.StockItem;

@RunWith(RobolectricTestRunner.class)
public class GraphPageTest {

    /**
     * The same host the screen loads from, so the helpers can fetch the expected answers directly.
     */
    private static final String SERVER = TestSupport.URL;

    private static GraphPage open(String symbol, String perChange, String compare) {
        // LastPrice is fixed. The tests pass PerChange and Compare with matching signs, and that
        // sign decides the chart colour.
        Intent intent = new Intent().putExtra("USLiveWeb", symbol).putExtra("LastPrice", "100.00")
                .putExtra("PerChange", perChange).putExtra("Compare", compare);
        // setup runs create, start and resume, so the screen has already started its loads when
        // this returns.
        return Robolectric.buildActivity(GraphPage.class, intent).setup().get();
    }

    private static LineChart chart(GraphPage page) {
        LineChart chart = page.findViewById(R.id.linechart);
        // Chart data arrives asynchronously, and getData stays null until the first answer is
        // drawn.
        waitFor(() -> chart.getData() != null);
        return chart;
    }

    private static LineDataSet dataSet(LineChart chart) {
        return (LineDataSet) chart.getData().getDataSetByIndex(0);
    }

    /** The stand-in's chart answer for a range: its highs and their times, null highs left out. */
    private static JSONArray[] highs(String symbol, String range, String interval) throws Exception {
        // The "^" is sent as %5E, so ^VIX asks for /v8/finance/chart/%5EVIX with the range and
        // interval of the button under test.
        String json = new HttpPageFetcher().fetchContent(SERVER + "/v8/finance/chart/" + symbol.replace("^", "%5E")
                + "?range=" + range + "&interval=" + interval).toString();
        JSONObject result = new JSONObject(json).getJSONObject("chart").getJSONArray("result").getJSONObject(0);
        JSONArray highs = result.getJSONObject("indicators").getJSONArray("quote").getJSONObject(0).getJSONArray("high");
        JSONArray times = result.getJSONArray("timestamp");
        // present[0] holds the highs and present[1] their times in epoch seconds. A null high
        // drops both values, so index i in each array still belongs to the same point. For
        // example, highs [10, null, 12] with times [t0, t1, t2] give [10, 12] and [t0, t2].
        JSONArray[] present = {new JSONArray(), new JSONArray()};
        for (int i = 0; i < highs.length(); i++) {
            if (!highs.isNull(i)) {
                present[0].put(highs.getDouble(i));
                present[1].put(times.getLong(i));
            }
        }
        return present;
    }

    /** Each value is drawn with the label of its own time. */
    private static void assertChart(LineChart chart, JSONArray[] highs, String labelFormat) throws Exception {
        List<String> labels = chart.getData().getXVals();
        List<Entry> values = dataSet(chart).getYVals();
        // The sizes can only match if the chart leaves out the same null highs.
        assertEquals(highs[0].length(), labels.size());
        assertEquals(highs[0].length(), values.size());
        for (int i = 0; i < values.size(); i++) {
            // Entries store floats, so values are compared within 0.001.
            assertEquals(highs[0].getDouble(i), values.get(i).getVal(), 0.001);
            // Times are in seconds, hence the * 1000 for Date. SimpleDateFormat uses the default
            // time zone, so the labels must be formatted in that zone too.
            assertEquals(new SimpleDateFormat(labelFormat).format(new Date(highs[1].getLong(i) * 1000)), labels.get(i));
        }
    }

    /** Taps the range button {id, range, interval, label format} and checks the chart it loads. */
    private static void showRange(GraphPage page, LineChart chart, String symbol, Object[] range) throws Exception {
        // before is held as a reference, and the wait ends when getXVals returns a different list
        // object. That happens once new chart data replaces the old, even when the labels are
        // equal.
        List<String> before = chart.getData().getXVals();
        page.findViewById((Integer) range[0]).performClick();
        waitFor(() -> chart.getData().getXVals() != before);
        assertChart(chart, highs(symbol, (String) range[1], (String) range[2]), (String) range[3]);
    }

    private static long volleyThreads() {
        // Matched by class name, so the count covers dispatcher threads from every live request
        // queue in the process.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getClass().getName().equals("com.android.volley.NetworkDispatcher")).count();
    }

    private static void waitForSummary(GraphPage page) {
        // lastpricel is visible once the quote summary has been shown.
        waitFor(() -> page.findViewById(R.id.lastpricel).getVisibility() == View.VISIBLE);
    }

    @Test
    public void chartOpensOnOneDayColouredByTheChange() throws Exception {
        GraphPage up = open("AAPL", "1.56%", "3.51");
        LineChart chart = chart(up);
        assertChart(chart, highs("AAPL", "1d", "1m"), "HH:mm");
        waitForSummary(up);
        // AAPL's 1.56% is positive, so the line is green; NVDA's -2.51% below turns it red.
        assertEquals(Color.rgb(70, 175, 70), dataSet(chart).getColor());

        GraphPage down = open("NVDA", "-2.51%", "-3.46");
        LineChart downChart = chart(down);
        waitForSummary(down);
        assertEquals(Color.rgb(233, 0, 0), dataSet(downChart).getColor());
    }

    @Test
    public void rangeButtonsReloadTheChart() throws Exception {
        GraphPage page = open("MSFT", "1.33%", "5.85");
        LineChart chart = chart(page);
        // Each row is {button, range, interval, label format}. Intraday ranges use HH:mm, ranges
        // up to six months use dd MMM, and year ranges add the year. The day row comes last, so
        // the button that starts selected is pressed again after the others.
        Object[][] ranges = {{R.id.day5, "5d", "1m", "dd MMM"}, {R.id.month1, "1mo", "1d", "dd MMM"},
                {R.id.month3, "3mo", "1d", "dd MMM"}, {R.id.month6, "6mo", "5d", "dd MMM"},
                {R.id.year1, "1y", "1wk", "dd MMM yy"}, {R.id.year2, "2y", "1wk", "dd MMM yy"},
                {R.id.year5, "5y", "1wk", "dd MMM yy"}, {R.id.day, "1d", "1m", "HH:mm"}};
        // Every load reuses the screen's one request queue.
        long threads = volleyThreads();
        for (Object[] range : ranges) {
            showRange(page, chart, "MSFT", range);
            TextView button = page.findViewById((Integer) range[0]);
            // The pressed button turns #395a83.
            assertEquals(Color.parseColor("#395a83"), ((ColorDrawable) button.getBackground()).getColor());
            // The grey check needs a button other than the one just pressed: day for every row,
            // and year5 when the day row itself is checked.
            int other = range[0].equals(R.id.day) ? R.id.year5 : R.id.day;
            assertEquals(Color.parseColor("#EAEAEA"), ((ColorDrawable) page.findViewById(other).getBackground()).getColor());
        }
        // The count of Volley NetworkDispatcher threads is unchanged after eight reloads, so no
        // new request queue was created.
        assertEquals(threads, volleyThreads());
    }

    private static String text(GraphPage page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static int background(GraphPage page, int id) {
        return ((ColorDrawable) page.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void quoteSummaryFillsAnalystRowsForStocksOnly() {
        GraphPage apple = open("AAPL", "1.56%", "3.51");
        waitForSummary(apple);
        // These are the server's AAPL figures as the screen formats them: two decimals for
        // targets, one for the mean rating, a B suffix for amounts, and a percent sign for
        // margins.
        assertEquals("260.00", text(apple, R.id.targethigh));
        assertEquals("184.00", text(apple, R.id.targetlow));
        assertEquals("238.40", text(apple, R.id.targetmean));
        assertEquals("240.00", text(apple, R.id.targetmedian));
        assertEquals("BUY", text(apple, R.id.recommkey));
        // BUY is dark green, HOLD for TSLA is blue and SELL for INTC is red.
        assertEquals(Color.parseColor("#1B5E20"), background(apple, R.id.recommkey));
        assertEquals("1.9", text(apple, R.id.recmean));
        assertEquals("65.17B", text(apple, R.id.totalcash));
        assertEquals("106.63B", text(apple, R.id.totaldebt));
        assertEquals("391.04B", text(apple, R.id.totalrev));
        assertEquals("46.21%", text(apple, R.id.gorssmargins));

        GraphPage tesla = open("TSLA", "6.32%", "23.15");
        waitForSummary(tesla);
        assertEquals("HOLD", text(tesla, R.id.recommkey));
        assertEquals(Color.parseColor("#0D47A1"), background(tesla, R.id.recommkey));
        GraphPage intel = open("INTC", "-4.89%", "-1.02");
        waitForSummary(intel);
        assertEquals("SELL", text(intel, R.id.recommkey));
        assertEquals(Color.parseColor("#B71C1C"), background(intel, R.id.recommkey));

        GraphPage dow = open("^DJI", "0.45%", "198.25");
        waitForSummary(dow);
        int[] analystRows = {R.id.targethighl, R.id.targetlowl, R.id.targetmeanl, R.id.targetmedianl, R.id.recommkeyl,
                R.id.recmeanl, R.id.totalcashl, R.id.totaldebtl, R.id.totalrevl, R.id.gorssmarginsl};
        for (int row : analystRows) {
            assertEquals(View.GONE, dow.findViewById(row).getVisibility());
        }
    }

    @Test
    public void newsShowsUpToFiveHeadlinesAndOpensTheTappedOne() {
        GraphPage apple = open("AAPL", "1.56%", "3.51");
        // The first slot turning visible means the headlines have arrived.
        waitFor(() -> apple.findViewById(R.id.News1).getVisibility() == View.VISIBLE);
        int[] slots = {R.id.News1, R.id.News2, R.id.News3, R.id.News4, R.id.News5};
        for (int slot : slots) {
            assertEquals(View.VISIBLE, apple.findViewById(slot).getVisibility());
        }
        // AAPL fills all five slots; KeyName1 and KeyName5 hold the first and fifth headlines.
        assertEquals("Apple unveils new chips", text(apple, R.id.KeyName1));
        assertEquals("Apple shares hit record", text(apple, R.id.KeyName5));

        apple.findViewById(R.id.News2).performClick();
        // Tapping a slot starts NewsDetails with that headline's link in the myurl extra.
        Intent news = shadowOf(apple).getNextStartedActivity();
        assertEquals(NewsDetails.class.getName(), news.getComponent().getClassName());
        String link = SERVER + "/news/AAPL/2";
        assertEquals(link, news.getStringExtra("myurl"));
        NewsDetails details = Robolectric.buildActivity(NewsDetails.class, news).setup().get();
        // NewsDetails sets the WebView as its whole content view, so it is the content frame's
        // only child.
        WebView web = (WebView) ((ViewGroup) details.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        // The linked page is fetched directly and its h1 text pulled out by the regex, which ties
        // the link to that story's page.
        assertEquals("Apple services revenue climbs", new HttpPageFetcher().fetchContent(link).toString()
                .replaceAll(".*<h1>(.*)</h1>.*\\s*", "$1"));

        GraphPage dow = open("^DJI", "0.45%", "198.25");
        waitFor(() -> dow.findViewById(R.id.News2).getVisibility() == View.VISIBLE);
        // ^DJI has two headlines, so the slots after the second stay hidden.
        assertEquals(View.GONE, dow.findViewById(R.id.News3).getVisibility());
        assertEquals(View.GONE, dow.findViewById(R.id.News5).getVisibility());
    }

    private static boolean starred(GraphPage page) {
        ImageView star = page.findViewById(R.id.watchlist);
        // Starred means the star image was created from ic_star_appbar_n.
        return shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.ic_star_appbar_n;
    }

    private static boolean stored(GraphPage page, String symbol) {
        // Reads the stored rows directly, so the database is checked and not only the icon.
        return new WatchlistDatabase(page).getStocks().stream().anyMatch(s -> symbol.equals(s.getName()));
    }

    @Test
    public void starAddsAndRemovesTheSymbol() {
        GraphPage page = open("^DJI", "0.45%", "198.25");
        assertFalse(starred(page));
        page.findViewById(R.id.watchlist).performClick();
        assertTrue(starred(page));
        assertTrue(stored(page, "^DJI"));
        // Each tap both flips the icon and writes or deletes the row; adding also shows this
        // toast.
        assertEquals("^DJI Added your watchlist", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.watchlist).performClick();
        assertFalse(starred(page));
        assertFalse(stored(page, "^DJI"));

        // As the watchlist seeds it.
        new WatchlistDatabase(page).addSymbol(new StockItem("", "^DJI"));
        // With two rows stored, opening ^DJI shows it starred, and un-starring deletes only the
        // ^DJI row.
        new WatchlistDatabase(page).addSymbol(new StockItem("", "AAPL"));
        GraphPage seeded = open("^DJI", "0.45%", "198.25");
        assertTrue(starred(seeded));
        seeded.findViewById(R.id.watchlist).performClick();
        assertFalse(stored(seeded, "^DJI"));
        assertTrue(stored(seeded, "AAPL"));
    }

    @Test
    public void markerAndAxisLabelsShowTwoDecimals() {
        LineChart chart = chart(open("AAPL", "1.56%", "3.51"));
        ChartMarkerView marker = (ChartMarkerView) chart.getMarkerView();
        // 12.3456 rounds to 12.35, followed by the label at x index 3.
        marker.refreshContent(new Entry(12.3456f, 3), new Highlight());
        assertEquals("12.35, " + chart.getData().getXVals().get(3), ((TextView) marker.findViewById(R.id.indices)).getText().toString());
        // The left axis formats with two decimals, so 1234.5 gives 1234.50.
        assertEquals("1234.50", chart.getAxisLeft().getValueFormatter().getFormattedValue(1234.5f, chart.getAxisLeft()));
    }

    @Test
    public void searchOpensTheChosenSymbolAndClosesThisScreen() {
        GraphPage page = open("AAPL", "1.56%", "3.51");
        Toolbar toolbar = page.findViewById(R.id.toolbar);
        // The search item exists only once the toolbar menu is inflated, so the test waits before
        // triggering it.
        waitFor(() -> toolbar.getMenu().findItem(R.id.search) != null);
        toolbar.getMenu().performIdentifierAction(R.id.search, 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.searchid).getVisibility());
        AutoCompleteTextView input = page.findViewById(R.id.edit_text_search);
        input.setText("micro");
        // Suggestions are built on the filter's thread; the count rises above 0 once they are
        // published.
        waitFor(() -> input.getAdapter().getCount() > 0);
        assertEquals("MSFT:Microsoft Corporation - NMS", input.getAdapter().getItem(0));
        TestSupport.chooseSuggestion(input, 0);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(GraphPage.class.getName(), next.getComponent().getClassName());
        // The symbol passed on is the part of the suggestion before ':'.
        assertEquals("MSFT", next.getStringExtra("USLiveWeb"));
        // The current page finishes, so search replaces this screen rather than stacking a new one
        // on top.
        assertTrue(page.isFinishing());
    }

    private static void waitForChartTask() {
        CountDownLatch chartTaskDone = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this latch counts down only after
        // every task queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(chartTaskDone::countDown);
        waitFor(() -> chartTaskDone.getCount() == 0);
        // Idling the main looper then runs the results those tasks posted back to the UI thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emptyChartAnswersAndNullHighs() throws Exception {
        // An unknown symbol's chart has no result list: nothing is drawn.
        GraphPage unknown = open("ZZZZ", "1%", "1");
        waitForChartTask();
        // An unknown symbol leaves getData null rather than producing an empty chart.
        assertNull(((LineChart) unknown.findViewById(R.id.linechart)).getData());

        // A symbol without points: an empty chart.
        TestSupport.withPage("{\"chart\":{\"result\":[{\"meta\":{\"symbol\":\"NEW\"},\"indicators\":{\"quote\":[{}]}}],\"error\":null}}",
                () -> {
                    // Unlike ZZZZ, a result with an empty quote gives chart data whose set has
                    // zero entries, not null data.
                    GraphPage fresh = open("NEW", "1%", "1");
                    waitForChartTask();
                    assertEquals(0, dataSet(chart(fresh)).getYVals().size());
                });

        // ^VIX has a day without trading: 5 days begin with null highs, a month has them between.
        GraphPage vix = open("^VIX", "-3.20%", "-0.49");
        // Both ranges reload through showRange, which fails if null highs reach the chart or shift
        // its labels.
        LineChart chart = chart(vix);
        Object[][] ranges = {{R.id.day5, "5d", "1m", "dd MMM"}, {R.id.month1, "1mo", "1d", "dd MMM"}};
        for (Object[] range : ranges) {
            showRange(vix, chart, "^VIX", range);
        }
        // The month answer has fewer than 31 present highs.
        assertTrue(highs("^VIX", "1mo", "1d")[0].length() < 31);
    }
}
