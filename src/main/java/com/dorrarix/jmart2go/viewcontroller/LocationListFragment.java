/*
 * Lists store locations in a RecyclerView loaded from the server, with a search section that can
 * be swapped in for a placeholder. onCreate needs the launching intent to carry "intentValues" and
 * a non-null "mode". Mode "P" loads through fetchPickupLocations; any other mode loads through
 * fetchLocations. Both requests carry the tag "locMaster", which every callback checks.
 * onRequestSuccess rebuilds the locations list behind the adapter. An empty parse or a failed
 * request opens a retry dialog: its positive button refetches by mode and its negative button
 * closes the screen.
 */
package com.dorrarix.jmart2go.viewcontroller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrarix.jmart2go.R;
import com.dorrarix.jmart2go.utility.MyApplication;

import java.util.ArrayList;

import app.listeners.LocationClearClickListener;
import app.listeners.LocationSearchWatcher;
import app.listeners.LocationTouchListener;
import app.listeners.ShowSearchClickListener;
import com.dorrarix.jmart2go.network.ApiConstants;
import com.dorrarix.jmart2go.network.ApiRequestTask;
import com.dorrarix.jmart2go.network.RequestParams;
import app.product.list.LocationAdapter;
import app.model.LocationModel;
import app.login.ui.VisibilityAnimator;
import app.dialog.AlertDetails;
import app.dialog.AlertDialogHelper;

/**
 * Serves as its own network callback and dialog button listener, so request results and dialog
 * choices both come back into this instance.
 */
public class LocationListFragment extends Activity implements ApiRequestTask.ApiCallback, AlertDialogHelper.ButtonListener {
    public RecyclerView recyclerView;
    /**
     * Backing list handed to the adapter in onCreate. After that it is only cleared and refilled
     * in place, so the adapter keeps holding the same list.
     */
    public ArrayList<LocationModel> locations;
    public LocationAdapter adapter;
    public EditText searchField;
    public TextView titleView;
    public View closeView;
    public RelativeLayout searchSection, searchPlaceholder;
    /**
     * Static, so the value is shared by every instance of this screen; it is saved and restored
     * through the bundle along with mode and screenTitle.
     */
    public static String intentValue;
    /**
     * Chooses the request: "P" fetches pickup locations and anything else fetches the default
     * list. It must be non-null after onCreate reads the intent, because mode.equals is called on
     * it.
     */
    public String mode;
    public static  String screenTitle;
    public RelativeLayout dialogParent;
    public FrameLayout progressContainer;
    public VisibilityAnimator progressHelper;

    @Override
    public void onRequestFailure(String message, String[] keys, String[] values, Object tag, Object extra, String jsonTag) {
        // String.valueOf turns a null tag into "null", so a null tag fails the match instead of
        // throwing. The dialog is not cancelable, so the user must choose between retry and
        // discard, which are handled in onPositive and onNegative.
        if("locMaster".equals(String.valueOf(tag))) {
            AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder();
            builder.context = this;
            builder.details = new AlertDetails();
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveText(getString(R.string.try_again));
            builder.setNegativeText(getString(R.string.discard));
            builder.setListener(this);
            builder.setPositiveData("locMaster");
            builder.build();
        }
    }
    /**
     * Requests the default location list with "1" as the first value, where fetchPickupLocations
     * sends "2". Unlike the pickup request, it does not show the progress container first.
     */
    public final void fetchLocations(){
        RequestParams params = new RequestParams();
        params.url = MyApplication.liveUrl + "p_user_SelLocations.php";
        params.keys = ApiConstants.locationKeys;
        params.values = new String[]{"1", "", getString(R.string.datakey)};
        params.tag = "locMaster";
        params.data = "D";
        // These checks run before the task is created. The three values must match
        // ApiConstants.locationKeys in count, or an IllegalStateException is thrown and no request
        // is made.
        if (params.url == null) {
            throw new IllegalStateException("Url must be non-null");
        }
        String[] keys = params.keys;
        if (keys == null) {
            throw new IllegalStateException("Keys must be non-null");
        }
        String[] values = params.values;
        if (values == null) {
            throw new IllegalStateException("Values must be non-null");
        }
        if (keys.length != values.length) {
            throw new IllegalStateException("Keys and Values must be of same length");
        }
        // The task instance is not kept; this activity is passed as the callback that receives
        // onRequestSuccess or onRequestFailure.
        new ApiRequestTask(this, params, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_location_list);

        // Launching without the "intentValues" extra throws here. The "mode" extra is not checked,
        // but it is dereferenced below.
        if (getIntent().hasExtra("intentValues")) {
            intentValue = getIntent().getStringExtra("intentValues");
            mode = getIntent().getStringExtra("mode");
            screenTitle = getIntent().getStringExtra("title");
        } else {
            throw new RuntimeException("No intentFlag has been send via intent");
        }

        this.dialogParent = (RelativeLayout) findViewById(R.id.rel_list_item_dialog_parent);
        this.searchField = (EditText) findViewById(R.id.et_search_view);
        this.titleView = (TextView) findViewById(R.id.tv_location_list_title);
        this.recyclerView = (RecyclerView) findViewById(R.id.rv_loc_list);
        this.closeView = findViewById(R.id.viewClose);
        this.searchPlaceholder = (RelativeLayout) findViewById(R.id.rel_search_placeholder_section);
        this.searchSection = (RelativeLayout) findViewById(R.id.rel_search_section);
        this.progressContainer = (FrameLayout) findViewById(R.id.container_progress_bar);

        this.progressHelper = new VisibilityAnimator(this);
        this.locations = new ArrayList<>();
        // The adapter is bound to the locations list before any request starts, so a response
        // always finds an adapter to notify.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(layoutManager);
        adapter = new LocationAdapter(this, this.locations, mode);
        this.recyclerView.setAdapter(adapter);
        // For example, an intent with mode "P" sends "2" as the first request value, while mode
        // "D" or any other value sends "1".
        if(mode.equals("P")){
            fetchPickupLocations();
        }
        else {
            fetchLocations();
        }

        this.titleView.setText(screenTitle);
        this.searchField.addTextChangedListener(new LocationSearchWatcher(this));
        this.searchPlaceholder.setOnClickListener(new ShowSearchClickListener(this));

        this.closeView.setOnClickListener(new LocationClearClickListener(this));
        setupUI(dialogParent);
    }

    /**
     * Clears focus from the search field, then hides the keyboard attached to that field's window.
     */
    public final void dismissKeyboard(){
        this.searchField.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
    }

    /**
     * Keeps the search section and its placeholder exclusive, so exactly one of them is visible. A
     * null Boolean would throw when it is unboxed.
     */
    public final void setSearchSectionVisible(Boolean visible){
        if(visible){
            searchSection.setVisibility(View.VISIBLE);
            searchPlaceholder.setVisibility(View.GONE);
        }
        else {
            searchSection.setVisibility(View.GONE);
            searchPlaceholder.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Opening focuses the field and forces the keyboard up with SHOW_FORCED. Closing brings the
     * placeholder back and hides the keyboard through dismissKeyboard.
     */
    public final void toggleSearch(Boolean visible){
        if(visible){
            setSearchSectionVisible(true);
            searchField.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
        else {
            setSearchSectionVisible(false);
            dismissKeyboard();
        }
    }

    /**
     * Null-checks the input method service, unlike dismissKeyboard. HIDE_NOT_ALWAYS leaves in
     * place a keyboard that was shown with SHOW_FORCED, as toggleSearch does.
     */
    public void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Every call to isDestroyed also clears the search field's focus and hides the keyboard before
     * returning the answer.
     */
    @Override
    public boolean isDestroyed() {
        dismissKeyboard();
        return super.isDestroyed();
    }
    /**
     * Android calls this after onCreate, so the saved values replace those read from the intent. A
     * key missing from the bundle yields null.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        intentValue = savedInstanceState.getString("intentValues");
        mode = savedInstanceState.getString("mode");
        screenTitle = savedInstanceState.getString("title");
    }
    /**
     * Saves the three values under the same keys the intent uses, so the restore step reads them
     * back the same way.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("intentValues", intentValue);
        savedInstanceState.putString("mode", mode);
        savedInstanceState.putString("title", screenTitle);
    }

    @Override
    public void onRequestSuccess(String result, String[] keys, String[] values, Object tag, Object extra, String jsonTag) {
        if("locMaster".equals(String.valueOf(tag))) {
            // A reply containing "NoData" only hides the progress container; the current list is
            // kept and no dialog is shown.
            if(result.contains("NoData")){
                this.progressHelper.animateVisibility(this.progressContainer, View.GONE, 0.0F, 0);
            }
            else {
                this.progressHelper.animateVisibility(this.progressContainer, View.GONE, 0.0F, 0);
                // Clearing before parsing drops the old rows, so a refetch after a retry replaces
                // the list instead of appending to it.
                if(adapter != null){
                    this.locations.clear();
                    adapter.notifyDataSetChanged();
                }
                // Each parsed row needs at least four columns, mapped by position. For example, a
                // row {"a","b","c","d"} gives locationId "a", location "b", storeId "c" and
                // storeLoc "d".
                String parsedResult[][] = ApiRequestTask.parse(result, ApiConstants.locationResultKeys, "result");
                if(parsedResult.length > 0){
                        for (String[] item : parsedResult) {
                            LocationModel locationModel = new LocationModel();
                            locationModel.locationId = item[0];
                            locationModel.location = item[1];
                            locationModel.storeId = item[2];
                            locationModel.storeLoc = item[3];
                            this.locations.add(locationModel);
                        }
                    adapter.notifyDataSetChanged();
                }
                else {
                    // An empty parse with no "NoData" marker opens the same retry dialog as a
                    // failed request, but with the technical-failure message.
                    AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder();
                    builder.context = this;
                    builder.details = new AlertDetails();
                    builder.setMessage(getString(R.string.volley_technical_failure_message));
                    builder.setCancelable(false);
                    builder.setPositiveText(getString(R.string.try_again));
                    builder.setNegativeText(getString(R.string.discard));
                    builder.setListener(this);
                    builder.setPositiveData("locMaster");
                    builder.build();
                }
            }
        }
    }

    @Override
    public void onPositive(Object tag, Object data) {
        // Retry re-runs the request that matches the current mode, so a pickup screen retries
        // pickup locations.
        if(String.valueOf(tag).equals("locMaster")){
            if(mode.equals("P")){
                fetchPickupLocations();
            } else fetchLocations();
        }
    }
    public final void fetchPickupLocations(){
        // Shows the progress container before sending the request; onRequestSuccess hides it again
        // for the "locMaster" tag.
        progressHelper.animateVisibility(progressContainer, View.VISIBLE, 0.4f, 0);
        RequestParams params = new RequestParams();
        params.url = MyApplication.liveUrl + "p_user_SelLocations.php";
        params.keys = ApiConstants.locationKeys;
        // Sends "2" as the first value where fetchLocations sends "1"; the same key and value
        // checks follow.
        params.values = new String[]{"2", "", getString(R.string.datakey)};
        params.tag = "locMaster";
        params.data = "P";
        if (params.url == null) {
            throw new IllegalStateException("Url must be non-null");
        }
        String[] keys = params.keys;
        if (keys == null) {
            throw new IllegalStateException("Keys must be non-null");
        }
        String[] values = params.values;
        if (values == null) {
            throw new IllegalStateException("Values must be non-null");
        }
        if (keys.length != values.length) {
            throw new IllegalStateException("Keys and Values must be of same length");
        }
        new ApiRequestTask(this, params, null);
    }


    @Override
    public void onNegative(Object tag, Object data) {
        // Discard closes the screen and plays the slide transition.
        if(String.valueOf(tag).equals("locMaster")){
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        }
    }

    /**
     * Gives each non-EditText view its own LocationTouchListener bound to this activity. Children
     * of every ViewGroup are visited recursively, so the whole tree under dialogParent is covered.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setupUI(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new LocationTouchListener(this));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }
}
