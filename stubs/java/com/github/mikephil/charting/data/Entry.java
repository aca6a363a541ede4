// Stand-in for the chart library's data point (not served by Maven Central): an x and a y value.
package com.github.mikephil.charting.data;

public class Entry {
    private final float x, y;
    public Entry(float x, float y) { this.x = x; this.y = y; }
    public float getX() { return x; }
    public float getY() { return y; }
}
