/*
 * Builds MainActivity once and prints the server address and every tab title, then waits for the
 * first list to load and prints each row's symbol, name, price and change on one line.
 */
package com.dornetia.markets;

import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: launches MainActivity against the stand-in server and prints what
 * the main screen shows. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartMain {

    @Test
    public void start() {
        System.out.println("Stand-in market server: " + TestSupport.URL);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab " + (i + 1) + ": " + tabs.getTabAt(i).getText());
        }
        // findViewById returns the first R.id.listView1 in the hierarchy, which is taken to be the
        // first tab's list; unlike MarketListsTest.tab, there is no pager step.
        ListView list = activity.findViewById(R.id.listView1);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        System.out.println(tabs.getTabAt(0).getText() + " rows:");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            System.out.println("  " + text(row, R.id.symbol) + "  " + text(row, R.id.lowhigh) + "  "
                    + text(row, R.id.currentprice) + "  " + text(row, R.id.price_diff));
        }
    }

    /**
     * Returns the CharSequence as it is; the concatenation above turns it into text.
     */
    private static CharSequence text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
