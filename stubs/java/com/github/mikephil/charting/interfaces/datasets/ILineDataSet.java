/* Stand-in for the chart library: what a chart reads of a line's data set. */
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
    int getColor();
}
