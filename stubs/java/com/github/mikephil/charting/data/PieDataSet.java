// Stand-in for the chart library's pie data set: the slices, their colours and value text size.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private final List<PieEntry> entries;
    private final String label;
    private int[] colors = {0xFF888888};
    private float valueTextSize = 13f;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : entries;
        this.label = label;
    }
    public List<PieEntry> getEntries() { return entries; }
    public String getLabel() { return label; }
    public void setColors(int... colors) { if (colors != null && colors.length > 0) this.colors = colors.clone(); }
    /** Colour of slice i; the colours repeat when there are more slices than colours. */
    public int getColor(int i) { return colors[i % colors.length]; }
    /** Distance, in dp, a selected slice would be pushed out. */
    public float getSelectionShift() { return 12f; }
    public void setValueTextSize(float size) { valueTextSize = size; }
    public float getValueTextSize() { return valueTextSize; }
}
