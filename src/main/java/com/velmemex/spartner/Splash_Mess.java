/*
 * Activity that only inflates activity_splash__mess, with no behaviour of its own beyond the base
 * class.
 */
package com.velmemex.spartner;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Splash_Mess extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash__mess);
    }
}
