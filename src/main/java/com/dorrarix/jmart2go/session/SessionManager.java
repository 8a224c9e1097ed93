package com.dorrarix.jmart2go.session;

import android.content.SharedPreferences;
import android.content.res.Resources;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The session: static accessors over the preference stores that MyApplication opens. loginPrefs
 * holds the login (customer_id, "0" for a guest; logged_in "Y"), userPrefs the customer's profile,
 * cart comment and get_cart_data_status, volleyPrefs the data-status flags of answers
 * (products_data_status).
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

    /** True after a login, until logout clears loginPrefs. */
    public static boolean isLoggedIn() {
        return "Y".equals(loginPrefs.getString("logged_in", ""));
    }

    // The profile the home screen stores in userPrefs.
    public static String getCustomerCardNumber() {
        return userPrefs.getString("customer_card_number", "");
    }

    public static String getMartCardType() {
        return userPrefs.getString("customer_card", "");
    }

    public static String getDeliveryType() {
        return userPrefs.getString("customer_delivery_type", "");
    }

    public static String getDeliveryDayType() {
        return userPrefs.getString("customer_delivery_day_type", "");
    }

    public static String getCustomerCartComment() {
        return userPrefs.getString("customer_cart_commment", "");
    }

    /** The getters read the stores on every call, so nothing is cached to reload after a login. */
    public static void refreshSession() {
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** {hour of day 0-23, minute} of a time written in pattern, e.g. "06:30 PM" in "hh:mm a" gives {18, 30}. */
    public static int[] getTimeComponents(String time, String pattern) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(pattern, Locale.ENGLISH).parse(time));
        } catch (ParseException e) {
            throw new IllegalArgumentException(time, e);
        }
        return new int[]{calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)};
    }

    // Load states the screens report; nothing reads them.
    public static boolean canLoadMore, dataLoaded, productDetailLoading, productImagesLoading, relatedProductsLoading;

    public static void setCanLoadMore(boolean value) {
        canLoadMore = value;
    }

    public static void setDataLoaded(boolean value) {
        dataLoaded = value;
    }

    public static void setProductDetailLoading(boolean value) {
        productDetailLoading = value;
    }

    public static void setProductImagesLoading(boolean value) {
        productImagesLoading = value;
    }

    public static void setRelatedProductsLoading(boolean value) {
        relatedProductsLoading = value;
    }
}
