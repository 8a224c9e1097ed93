/*
 * Runs once at process start, before any activity or service is created, to prepare shared static
 * state. It opens three private preference files into SessionManager's static fields, sets
 * StrictMode policies, and fills liveUrl and versionName. It then starts Firebase and tags
 * Crashlytics reports with the stored session token as the user id. Other code that reads these
 * statics depends on this having run first.
 */
package com.dorrarix.jmart2go.utility;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorrarix.jmart2go.R;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorrarix.jmart2go.session.SessionManager;
import app.res.Defaults;

public class MyApplication extends Application {

    public static String liveUrl;
    /**
     * Static so other classes can read them without the Application instance; they hold values
     * only after onCreate has run.
     */
    public static String versionName;
    public static final String TAG = "MyApplication";

    public boolean initialized;

    @Override
    public void onCreate() {
        super.onCreate();

        initialized = false;

        // Reading the field initializes its class
        int value = Defaults.ZERO_VALUE;

        Context context = this.getApplicationContext();
        // Each preference file is opened only while its field is still null, so a value already
        // set elsewhere is kept.
        if (SessionManager.loginPrefs == null)
            SessionManager.loginPrefs = context.getSharedPreferences("LoginSharedPref",
                    Context.MODE_PRIVATE);

        if (SessionManager.userPrefs == null)
            SessionManager.userPrefs = context.getSharedPreferences("UserSharedPref",
                    Context.MODE_PRIVATE);

        if (SessionManager.volleyPrefs == null)
            SessionManager.volleyPrefs = context.getSharedPreferences("VolleySharedPref",
                    Context.MODE_PRIVATE);

        // The thread policy only logs disk and network access on the main thread, while the VM
        // policy below logs and then kills the process on a leaked SQLite object or unclosed
        // Closeable.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .detectLeakedClosableObjects()
                .penaltyLog()
                .penaltyDeath()
                .build());

        liveUrl = getResources().getString(R.string.live_url);
        // Appends a fixed build string to the localized label, so a label of "Version" would give
        // "Version : 1.20.25".
        versionName = getString(R.string.version) + " : 1.20.25";

        // Where no provider started Firebase first (a host without FirebaseInitProvider), it starts here.
        FirebaseApp.initializeApp(this);
        FirebaseCrashlytics instance = FirebaseCrashlytics.getInstance();
        String token = SessionManager.getToken();
        instance.setUserId(token);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }
}
