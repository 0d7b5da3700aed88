/*
 * Shows a highlighted chart point's value, to two decimals, with the label at its x index, and
 * places the popup around the touch point.
 */
package app.markets.screens;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.dornetia.markets.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class ChartMarkerView extends MarkerView {

    private TextView valueText;
    ArrayList<String> labels;

    public ChartMarkerView (Context context, int layoutResource, ArrayList<String> labels) {
        super(context, layoutResource);
        this.labels = labels;

        valueText = findViewById(R.id.indices);
    }

    /**
     * Keeps the popup on screen: within 50 px of the left edge it starts at the point, within 50
     * px of the display's right edge it ends there, otherwise it is centred; on a 1080 px display,
     * xpos 1050 leaves 30, so it shifts left by its full width.
     */
    @Override
    public int getXOffset(float xpos){
        int distance = 50;
        if (xpos<distance)
            return 0;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        if ((width-xpos)<distance || (width-xpos)<0)
            return -getWidth();
        return -getWidth()/2;
    }
    /**
     * The negative height lifts the popup so its bottom edge sits on the point.
     */
    @Override
    public int getYOffset(float ypos) {
        return - getHeight();
    }
    // callbacks every time the MarkerView is redrawn, can be used to update the
// content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight){
        NumberFormat formatter = new DecimalFormat("#0.00");
        // labels needs an entry for every x index; a value of 3.14159 shows as "3.14, " followed
        // by that label.
        String label=labels.get(e.getXIndex());
        valueText.setText(formatter.format(e.getVal()) + ", "+label);
    }

}
