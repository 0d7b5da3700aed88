/*
 * Backs the dropdown with its own list in place of ArrayAdapter's storage, and getCount and
 * getItem read only that list. The filter builds a new list on a worker thread. publishResults
 * then swaps it into suggestions on the UI thread. Only publishResults changes suggestions, so the
 * dropdown never reads a list still being built.
 */
package search;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import app.markets.screens.HttpPageFetcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suggestions for the search bar's AutoCompleteTextView. The filter asks the quote host's search
 * endpoint for the typed text off the UI thread and offers each match as "SYMBOL:Name - Exchange",
 * the shape the screens split on " - " and ":".
 */
public class SearchSuggestionAdapter extends ArrayAdapter<String> {

    private final List<String> suggestions = new ArrayList<>();

    /**
     * query is the text the field held when the adapter was made; suggestions follow what is typed
     * after that.
     */
    public SearchSuggestionAdapter(Context context, String query) {
        super(context, android.R.layout.simple_dropdown_item_1line);
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public String getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint returns results with values left null and count 0.
                // publishResults turns that into an empty, invalidated list.
                if (constraint == null) {
                    return results;
                }
                List<String> found = new ArrayList<>();
                try {
                    // The typed text is URL-encoded, so "S&P" is sent as "S%26P" and cannot split
                    // the query string.
                    String url = System.getProperty("markets.server", "https://query1.finance.yahoo.com")
                            + "/v1/finance/search?q=" + URLEncoder.encode(constraint.toString(), "UTF-8");
                    JSONArray quotes = new JSONObject(new HttpPageFetcher().fetchContent(url).toString())
                            .getJSONArray("quotes");
                    for (int i = 0; i < quotes.length(); i++) {
                        JSONObject quote = quotes.getJSONObject(i);
                        // getString throws when symbol is missing, which ends the loop but keeps
                        // the entries already built. shortname and exchange fall back to "". For
                        // example, MSFT, Microsoft Corporation and NMS give "MSFT:Microsoft
                        // Corporation - NMS".
                        found.add(quote.getString("symbol") + ":" + quote.optString("shortname")
                                + " - " + quote.optString("exchange"));
                    }
                } catch (JSONException | UnsupportedEncodingException e) {
                    // An unreachable host or an answer that is not JSON offers no suggestions.
                }
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                suggestions.clear();
                if (results.values != null) {
                    suggestions.addAll((List<String>) results.values);
                }
                // An empty answer calls notifyDataSetInvalidated rather than notifyDataSetChanged,
                // telling observers the data is no longer valid instead of merely changed.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
