/*
 * Decodes a Base64 string into a Bitmap, returning null for a null or malformed string or for
 * bytes BitmapFactory cannot read as an image.
 */
package com.velmemex.spartner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class Constant {
    public static Bitmap decodeBase64(String input) {
        try {
            byte[] bytes = Base64.decode(input, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }
}
