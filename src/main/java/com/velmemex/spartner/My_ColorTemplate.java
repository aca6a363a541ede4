/*
 * Two opaque colour ints built with Color.rgb, kept in one array.
 */
package com.velmemex.spartner;

import android.graphics.Color;

public class My_ColorTemplate {
    public static final int[] MONEYCOLOR = {Color.rgb(217, 83, 79), Color.rgb(92, 184, 92)};
}
