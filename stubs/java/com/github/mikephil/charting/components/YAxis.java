/* Stand-in for the chart library: the y axis, which keeps its label formatter. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends AxisBase {
    /**
     * Only one of the library's label positions, which also has OUTSIDE_CHART.
     */
    public enum YAxisLabelPosition { INSIDE_CHART }

    private YAxisValueFormatter valueFormatter;

    public YAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(YAxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public void setAxisLineColor(int color) {
    }

    public void setPosition(YAxisLabelPosition position) {
    }

    public void setLabelCount(int count, boolean force) {
    }
}
