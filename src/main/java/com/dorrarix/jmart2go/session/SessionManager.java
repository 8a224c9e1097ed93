package com.dorrarix.jmart2go.session;

import android.content.SharedPreferences;

/**
 * The session: static accessors over the preference stores that MyApplication opens.
 */
public final class SessionManager {

    public static SharedPreferences loginPrefs;
    public static SharedPreferences userPrefs;
    public static SharedPreferences volleyPrefs;

    private SessionManager() {
    }

    /** The logged-in customer's id, "0" for a guest. */
    public static String getCustomerID() {
        return loginPrefs.getString("customer_id", "");
    }

    public static String getToken() {
        return getCustomerID();
    }
}
