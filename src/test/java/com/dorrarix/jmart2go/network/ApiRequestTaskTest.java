/*
 * Checks the request layer in two ways. First, ApiRequestTask.parse turns a JSON answer into rows
 * of strings ordered by the requested column names. Second, a request task hands the calling
 * activity either its response text or a failure reason, together with the request's tag. The two
 * callback tests build a cart-count request with cartCount and start the task, once against the
 * local backend and once against a port with nothing listening. They then poll with
 * TestBackend.await until a callback field is set.
 */
package com.dorrarix.jmart2go.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorrarix.jmart2go.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTaskTest {

    /** Records the answer that the network layer hands back. */
    public static class CallerActivity extends Activity implements ApiRequestTask.ApiCallback {
        /**
         * These stay null until the matching callback runs, so the tests poll them to learn that
         * the asynchronous request has finished.
         */
        String source, reason;
        Object tag;

        @Override
        public void onRequestSuccess(String source, String[] keys, String[] values, Object tag, Object data, String jsonTag) {
            this.source = source;
            this.tag = tag;
        }

        @Override
        public void onRequestFailure(String reason, String[] keys, String[] values, Object tag, Object data, String jsonTag) {
            this.reason = reason;
            this.tag = tag;
        }
    }

    /**
     * Builds a cart-count request against the given base URL. The URL must end in a slash, because
     * the script name is appended directly. The tag is what the callback hands back, so the caller
     * can tell which request answered.
     */
    private static RequestParams cartCount(String url) {
        RequestParams params = new RequestParams();
        params.url = url + "p_user_CartCount.php";
        params.keys = ApiConstants.CART_COUNT_KEYS;
        params.values = new String[]{"1001", "key"};
        params.tag = "cartCount";
        return params;
    }

    @Test
    public void rowsAreReadByColumnNameAndNoDataGivesNone() {
        String[][] rows = ApiRequestTask.parse("{\"result\":[{\"id\":\"7\",\"name\":\"Milk\"},{\"name\":\"Tea\"}]}",
                new String[]{"name", "id"}, "result");
        assertArrayEquals(new String[]{"Milk", "7"}, rows[0]);
        // A row without a requested column gets null in that slot, and the later columns keep
        // their places: name comes first and the missing id is last.
        assertArrayEquals(new String[]{"Tea", null}, rows[1]);
        // An empty result array that comes with a NoData message yields an array of length zero
        // rather than null.
        assertEquals(0, ApiRequestTask.parse("{\"result\":[],\"message\":\"NoData\"}", new String[]{"id"}, "result").length);
    }

    @Test
    public void answerReachesTheCallerUnderItsTag() throws Exception {
        Backend backend = TestBackend.start();
        CallerActivity caller = Robolectric.buildActivity(CallerActivity.class).setup().get();
        new ApiRequestTask(caller, cartCount(com.dorrarix.jmart2go.utility.MyApplication.liveUrl), null);
        TestBackend.await(() -> caller.source != null);
        assertEquals("cartCount", caller.tag);
        String[][] count = ApiRequestTask.parse(caller.source, ApiConstants.CART_COUNT_RESULT_KEYS, "result");
        assertTrue(Integer.parseInt(count[0][0]) > 0);
        TestBackend.stop(backend);
    }

    @Test
    public void failedRequestReachesTheFailureCallback() throws Exception {
        int closedPort;
        // Port 0 makes the system choose a free port. Closing the socket straight away leaves that
        // port with nothing listening, so the connection is refused and the failure path runs.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        CallerActivity caller = Robolectric.buildActivity(CallerActivity.class).setup().get();
        new ApiRequestTask(caller, cartCount("http://127.0.0.1:" + closedPort + "/"), null);
        TestBackend.await(() -> caller.reason != null);
        assertEquals("cartCount", caller.tag);
        // The success callback must not also have fired for the failed request.
        assertEquals(null, caller.source);
    }
}
