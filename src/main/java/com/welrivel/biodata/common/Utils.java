package com.welrivel.biodata.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Patterns;

/**
 * Input checks and the app's saved preferences.
 */
public class Utils {
    private SharedPreferences preferences;

    public Utils(Context context) {
        preferences = context.getSharedPreferences("biodata", Context.MODE_PRIVATE);
    }

    public boolean checkEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public void savePreference(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
