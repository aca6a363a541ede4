// Stand-in for the chart library's pie data: holds the one data set a pie draws.
package com.github.mikephil.charting.data;

public class PieData {
    private final PieDataSet dataSet;
    public PieData(PieDataSet dataSet) { this.dataSet = dataSet; }
    public PieDataSet getDataSet() { return dataSet; }
}
