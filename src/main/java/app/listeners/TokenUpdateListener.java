/*
 * Completion callback for a token fetch task. It builds a request that registers the new token for
 * the current customer, along with the app version and a data key from resources. It checks the
 * request before creating the ApiRequestTask with the home activity as context.
 */
package app.listeners;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.dorrarix.jmart2go.R;
import com.dorrarix.jmart2go.utility.MyApplication;
import com.dorrarix.jmart2go.viewcontroller.HomeActivity;

import com.dorrarix.jmart2go.network.ApiConstants;
import com.dorrarix.jmart2go.network.ApiRequestTask;
import com.dorrarix.jmart2go.network.RequestParams;
import com.dorrarix.jmart2go.session.SessionManager;

/**
 * Sends the new token to p_user_UpdToken.php. Nothing is sent when task.isSuccessful() is false or task.getResult()
 * gives null.
 */
public final class TokenUpdateListener implements OnCompleteListener<String> {
    @Override
    public final void onComplete(Task<String> task) {
        if (!task.isSuccessful()) {
            return;
        }
        // getResult() is read only after the success check, because Task.getResult throws on a
        // failed task.
        String token = task.getResult();
        if(token != null) {
            Activity context = this.activity;
            RequestParams params = new RequestParams();
            params.url = MyApplication.liveUrl + "p_user_UpdToken.php";
            params.keys = ApiConstants.updateTokenKeys;
            String customerId = SessionManager.getCustomerID();
            String versionName = MyApplication.versionName;
            String dataKey = context.getString(R.string.datakey);
            // Four values are sent; the length check below throws if updateTokenKeys does not hold
            // exactly four entries.
            params.values = new String[]{customerId, token, versionName, dataKey};
            params.tag = "updateToken";
            // These checks throw IllegalStateException in this callback instead of passing a
            // malformed request on to ApiRequestTask.
            if (params.url == null) {
                throw new IllegalStateException("Url must be non-null");
            } else if (params.keys == null) {
                throw new IllegalStateException("Keys must be non-null");
            } else if (params.keys.length != params.values.length) {
                throw new IllegalStateException("Keys and Values must be of same length");
            } else {
                new ApiRequestTask(context, params, null);
            }
        }

    }

    public TokenUpdateListener(HomeActivity activity) {
        this.activity = activity;
    }

    public final HomeActivity activity;
}
