package com.velmemex.spartner;

import android.content.Context;

public class User_Preference extends UserPreference {
    public User_Preference(Context context) {
        super(context);
    }
}
