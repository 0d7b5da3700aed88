/*
 * Feeds a ListView with one row per market index, taken from a list of string maps keyed Company,
 * Name, LastPrice, Chg and PerChange. getView inflates a new row or reuses a recycled one, then
 * fills in the symbol, name, formatted price and change text. It colours the row green or red by
 * the sign of the change. Tapping the card opens GraphPage with that row's raw values as extras. A
 * parse failure in a row is caught and printed, and the row's views keep whatever they held
 * before.
 */
package app.markets.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornetia.markets.GraphPage;
import com.dornetia.markets.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class IndicesAdapter extends BaseAdapter {

    Activity activity;
    LayoutInflater inflater = null;
    /**
     * Holds the caller's list by reference, so the count and contents follow that exact list.
     */
    ArrayList<HashMap<String, String>> items;

    public IndicesAdapter(ArrayList<HashMap<String, String>> data, Activity a) {
        this.activity = a;
        items = data;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's child views and is stored as the row's tag, so recycled rows skip the
     * findViewById lookups.
     */
    public static class ViewHolder {
        public TextView symbol;
        public TextView price;
        public TextView priceDiff;
        public TextView name;
        LinearLayout background;
        LinearLayout card;
    }

    /**
     * Sends the row's raw strings as extras. PerChange has its parentheses stripped, so "(+1.25%)"
     * is sent as "+1.25%".
     */
    private void openGraph(int pos, View v) {
        Intent in = new Intent(activity, GraphPage.class);
        in.putExtra("USLiveWeb", items.get(pos).get("Company"));
        in.putExtra("LastPrice", items.get(pos).get("LastPrice"));
        in.putExtra("PerChange", items.get(pos).get("PerChange").replace("(", "").replace(")", ""));
        in.putExtra("Compare", items.get(pos).get("Chg"));
        activity.startActivity(in);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        try {
            if (convertView == null) {
                vi = inflater.inflate(R.layout.test, null);
                holder = new ViewHolder();
                holder.priceDiff = vi.findViewById(R.id.price_diff);
                holder.symbol = vi.findViewById(R.id.symbol);
                holder.price = vi.findViewById(R.id.currentprice);
                holder.name = vi.findViewById(R.id.lowhigh);
                holder.background = vi.findViewById(R.id.colorbg);
                holder.card = vi.findViewById(R.id.mycaerd);
                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();

            }
            // Sets the listener on every bind, because a recycled row would otherwise keep the
            // position of the item it showed before.
            holder.card.setOnClickListener(v -> {
                openGraph(position, v);
            });
            holder.symbol.setText(items.get(position).get("Company"));
            // Removes commas so a value like "4,512.30" parses to 4512.3.
            double curr = Double.parseDouble(items.get(position).get("LastPrice").replace(",", "").replace(",", ""));
            double diff = Double.parseDouble(items.get(position).get("Chg").replace("-", "").replace("+", "").replace(",", ""));
            // Formats with grouping and exactly two decimals; for example, 4512.3 is shown as
            // "4,512.30".
            DecimalFormat formatter = new DecimalFormat("##,###.00");
            holder.price.setText(formatter.format(curr));
            holder.name.setText(items.get(position).get("Name"));
            String changeValue = items.get(position).get("Chg").replace(",", "");
            // Joins the change and the percentage, then strips plus signs and commas. For example,
            // "+1,234.50" and "(+1.25%)" become "1234.50(1.25%)". A minus sign is kept.
            String changeTxt = items.get(position).get("Chg") + items.get(position).get("PerChange");
            changeTxt = changeTxt.replace("+", "");
            changeTxt = changeTxt.replace(",", "");
            holder.priceDiff.setText(changeTxt);
            // A positive change gives green with the up icon; zero or a negative change falls to
            // red with the down icon. A value of "N/A" throws NumberFormatException, which the
            // catch below handles.
            if (Float.parseFloat(changeValue) > 0) {
                holder.priceDiff.setTextColor(Color.parseColor("#8ECF61"));
                holder.background.setBackgroundColor(Color.parseColor("#8ECF61"));
                holder.priceDiff.setCompoundDrawablesWithIntrinsicBounds(R.drawable.up_pix, 0, 0, 0);
            } else {
                holder.priceDiff.setTextColor(Color.parseColor("#ED3B3B"));
                holder.background.setBackgroundColor(Color.parseColor("#ED3B3B"));
                holder.priceDiff.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_pix, 0, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vi;
    }
}
