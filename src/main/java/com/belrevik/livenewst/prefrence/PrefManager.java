/*
 * Stores and reads string values in the app's default SharedPreferences, looking the preferences
 * up again from the given context on every call and caching them in the static field.
 */
package com.belrevik.livenewst.prefrence;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefManager {

    public static SharedPreferences mPrefs;

    public static String PREF_DID = "pref_id";
    public static String PREF_SERVICE_STATUS = "pref_service_status";


    public static void savePref(Context context, String key, String value) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed;
        ed = mPrefs.edit();
        ed.putString(key, value);
        ed.commit();
    }

    public static String getPref(Context context, String key ) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // An unset key yields an empty string, so callers comparing against "true" treat it as
        // false.
        String pref = mPrefs.getString(key, "");
        return pref;
    }

}
