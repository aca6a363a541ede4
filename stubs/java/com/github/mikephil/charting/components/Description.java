// Stand-in for the chart library's description label (text drawn in the chart's lower right corner).
package com.github.mikephil.charting.components;

public class Description {
    private String text = "";
    public void setText(String text) { this.text = text == null ? "" : text; }
    public String getText() { return text; }
}
