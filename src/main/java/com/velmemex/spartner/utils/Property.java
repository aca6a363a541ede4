/*
 * Holds no state; its constructor ignores the given context.
 */
package com.velmemex.spartner.utils;

import android.content.Context;

public class Property {
    public Property(Context context) {
    }
}
