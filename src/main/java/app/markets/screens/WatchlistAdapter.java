/*
 * Binds watchlist entries, each a map of string fields, to swipeable cards in a RecyclerView.
 * onBindViewHolder colours each row by the sign of its Compare value. It wires the revealed delete
 * button to remove the symbol from WatchlistDatabase and from the same items list the caller
 * passed in. Tapping a card opens GraphPage with that row's fields. Swipe state goes through the
 * itemManager inherited from BaseRecyclerAdapter.
 */
package app.markets.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.dornetia.markets.GraphPage;
import com.dornetia.markets.R;
import com.dornetia.markets.WatchlistDatabase;

import java.util.List;
import java.util.Map;

import adapters.BaseRecyclerAdapter;
import animation.AnimationComposer;
import animation.AnimationSpec;

public class WatchlistAdapter extends BaseRecyclerAdapter<WatchlistAdapter.WatchlistViewHolder> {

    Activity activity;
    LayoutInflater inflater = null;
    List<Map<String, String>> items;
    /**
     * Created from the activity in the constructor; delete clicks remove symbols through it.
     */
    WatchlistDatabase watchlist;

    public WatchlistAdapter(List<Map<String, String>> items, Activity activity) {
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        watchlist = new WatchlistDatabase(activity);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public void onBindViewHolder(final WatchlistViewHolder holder, final int position) {
        // Thousands separators are stripped so the value can be parsed: "1,234.5" becomes
        // "1234.5".
        String compare = items.get(position).get("Compare").replaceAll(",", "");
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);

        holder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                // Each time a row is swiped open, the Tada spec plays on the trash view for 500 ms
                // after a 100 ms delay.
                AnimationComposer.from(AnimationSpec.Tada)
                        .setDuration(500)
                        .setDelay(100)
                        .playOn(layout.findViewById(R.id.trash));
            }
        });
        final String symbol = items.get(position).get("IndexSymbol");
        holder.deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // symbol and position were captured at bind time. The database entry and the swipe
                // layout are dealt with before the row leaves items.
                itemManager.removeShownLayouts(holder.swipeLayout);
                watchlist.removeSymbol(symbol);
                items.remove(position);
                notifyItemRemoved(position);
                // Rows from the removed position onward are rebound so that their listeners
                // capture their new positions.
                notifyItemRangeChanged(position, items.size());
                itemManager.closeAllItems();


                // holder.symbol is the same view that symbolAlt fills with IndexSymbol, so the
                // message names that value.
                Toast toast = Toast.makeText(view.getContext(), "Removed " + holder.symbol.getText().toString() + " from Your Watchlist!!", Toast.LENGTH_SHORT);
                toast.show();
            }
        });
        try {
            // A positive change gets the up_pix icon and its colour, and zero or a negative value
            // gets down_pix. A value that fails to parse falls back to the up styling.
            if (Float.parseFloat(compare) > 0) {
                holder.priceDiff.setTextColor(Color.parseColor("#8ECF61"));
                holder.colorBackground.setBackgroundColor(Color.parseColor("#8ECF61"));
                holder.priceDiff.setCompoundDrawablesWithIntrinsicBounds(R.drawable.up_pix, 0, 0, 0);

            } else {
                holder.priceDiff.setTextColor(Color.parseColor("#ED3B3B"));
                holder.colorBackground.setBackgroundColor(Color.parseColor("#ED3B3B"));
                holder.priceDiff.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_pix, 0, 0, 0);
            }
        } catch (Exception e) {
            holder.priceDiff.setTextColor(Color.parseColor("#8ECF61"));
            holder.colorBackground.setBackgroundColor(Color.parseColor("#8ECF61"));
            holder.priceDiff.setCompoundDrawablesWithIntrinsicBounds(R.drawable.up_pix, 0, 0, 0);
        }


        holder.lowHighAlt.setText(items.get(position).get("Symbol"));
        holder.symbolAlt.setText(items.get(position).get("IndexSymbol"));
        // Minus signs are dropped because the icon and colour already show direction: Compare
        // "-3.2" with PerChange "-1.5%" displays as "3.2(1.5%)".
        holder.priceDiff.setText(items.get(position).get("Compare").replace("-", "") + "(" + items.get(position).get("PerChange").replace("-", "") + ")");
        holder.currentPrice.setText(items.get(position).get("CurrentPrice"));
        itemManager.bindView(holder.itemView,position);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, GraphPage.class);
                // Symbol and ValueDetail both carry the GoogleIndex value, while IndicesName is a
                // fixed string.
                i.putExtra("Symbol", items.get(position).get("GoogleIndex"));
                i.putExtra("USLiveWeb", items.get(position).get("IndexSymbol"));
                i.putExtra("ValueDetail", items.get(position).get("GoogleIndex"));
                i.putExtra("LastPrice", items.get(position).get("CurrentPrice"));
                i.putExtra("PerChange", items.get(position).get("PerChange"));
                i.putExtra("IndicesName", "ABCD");
                i.putExtra("Compare", items.get(position).get("Compare"));
                activity.startActivity(i);
            }
        });


    }

    @Override
    public WatchlistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View inflatedView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.recyclerview_item, parent, false);

        return new WatchlistViewHolder(inflatedView);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    public static class WatchlistViewHolder extends RecyclerView.ViewHolder {
        TextView lowHigh;
        TextView symbol;
        TextView deleteView;
        SwipeLayout swipeLayout;
        TextView priceDiff;
        TextView lowHighAlt;
        TextView currentPrice;
        TextView symbolAlt;
        LinearLayout colorBackground;
        CardView cardView;

        public WatchlistViewHolder(View itemView) {
            super(itemView);
            swipeLayout = itemView.findViewById(R.id.swipe);
            lowHigh = itemView.findViewById(R.id.lowhigh);
            symbol = itemView.findViewById(R.id.symbol);
            deleteView = itemView.findViewById(R.id.delete);
            priceDiff = itemView.findViewById(R.id.price_diff);
            // Looks up the same id as lowHigh, so both fields refer to one view; symbolAlt shares
            // symbol's view in the same way.
            lowHighAlt = itemView.findViewById(R.id.lowhigh);
            currentPrice = itemView.findViewById(R.id.currentprice);
            symbolAlt = itemView.findViewById(R.id.symbol);
            colorBackground = itemView.findViewById(R.id.colorbg);
            cardView = itemView.findViewById(R.id.card_view);
        }
    }
}
