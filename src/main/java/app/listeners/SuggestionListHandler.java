/*
 * Handler, bound to a given looper, that starts a search-suggestion request when it receives
 * message 100. It builds request parameters from the suggestion endpoint, the fixed key set, the
 * customer ID, the current search text and a data key resource. It then checks those parameters
 * before creating the request task for the home activity.
 */
package app.listeners;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorrarix.jmart2go.network.ApiConstants;
import com.dorrarix.jmart2go.network.ApiRequestTask;
import com.dorrarix.jmart2go.network.RequestParams;
import com.dorrarix.jmart2go.session.SessionManager;
import com.dorrarix.jmart2go.R;
import com.dorrarix.jmart2go.utility.MyApplication;
import com.dorrarix.jmart2go.viewcontroller.HomeActivity;

public final class SuggestionListHandler extends Handler {

    public final HomeActivity activity;

    public SuggestionListHandler(HomeActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    // Message 100 requests the search suggestion list.
    @Override
    public void handleMessage(Message msg) {
        // Any other message code is ignored.
        if (msg.what == 100) {
            HomeActivity homeActivity = this.activity;
            RequestParams requestParams = new RequestParams();
            requestParams.url = MyApplication.liveUrl + "p_user_sugglist.php";
            requestParams.keys = ApiConstants.suggestionKeys;
            String userId = SessionManager.getCustomerID();
            // The order of the values must match ApiConstants.suggestionKeys, because keys and
            // values are paired by index.
            requestParams.values = new String[]{userId, homeActivity.getSearchText(), homeActivity.getString(R.string.datakey)};
            // The tag names this request, so the response handler can tell suggestion results
            // apart from other calls.
            requestParams.tag = "suggestionList";
            // The url is built by string concatenation just above and so is never null here, but
            // the keys come from a shared constant that could be.
            if (requestParams.url == null) {
                throw new IllegalStateException("Url must be non-null");
            } else if (requestParams.keys == null) {
                throw new IllegalStateException("Keys must be non-null");
            } else if (requestParams.keys.length == 3) {
                // The created task is not stored, and null is passed as its third argument.
                new ApiRequestTask(homeActivity, requestParams, null);
            } else {
                throw new IllegalStateException("Keys and Values must be of same length");
            }
        }
    }
}
