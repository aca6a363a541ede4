// Stand-in for the chart library's colour palettes: one cheerful palette of five colours.
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    public static final int[] JOYFUL_COLORS = {0xFFE8566C, 0xFFF5A623, 0xFFF8E16C, 0xFF5CC9A7, 0xFF4A90E2};
}
