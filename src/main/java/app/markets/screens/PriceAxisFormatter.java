/*
 * Labels the y axis with exactly two decimals and no grouping; since every integer digit is
 * optional, 0.5 prints as ".50" and 12345.678 as "12345.68".
 */
package app.markets.screens;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

public class PriceAxisFormatter implements YAxisValueFormatter {

    private DecimalFormat mFormat;

    public PriceAxisFormatter() {
        mFormat = new DecimalFormat("#####.00");
    }

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        return mFormat.format(value);
    }
}
