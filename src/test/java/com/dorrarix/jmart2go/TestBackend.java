package com.dorrarix.jmart2go;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorrarix.jmart2go.session.SessionManager;
import com.dorrarix.jmart2go.utility.MyApplication;

import java.util.function.BooleanSupplier;

import backend.Backend;

/** Starts the backend stand-in for one test and points the app at it. */
public final class TestBackend {

    private TestBackend() {
    }

    public static Backend start() throws Exception {
        Backend backend = Backend.start(0);
        MyApplication.liveUrl = "http://127.0.0.1:" + backend.port() + "/";
        return backend;
    }

    /** Runs the main looper until the condition holds, as the app's requests answer on it. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Forgets the session stores, so that the next test's application opens its own. */
    public static void stop(Backend backend) {
        backend.stop();
        SessionManager.loginPrefs = null;
        SessionManager.userPrefs = null;
        SessionManager.volleyPrefs = null;
    }
}
