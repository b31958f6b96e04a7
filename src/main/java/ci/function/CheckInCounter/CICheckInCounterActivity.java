/*
 * Shows check-in counter information filtered by free-text airport search and by selected regions.
 * During layout setup it takes the cached region map and counter list from a singleton presenter,
 * and asks the web service for fresh data when either is empty. The presenter's listener then
 * refreshes both adapters or shows an error dialog whose confirm closes the screen. Region chips
 * toggle keys in m_selectArea, and search edits are posted to the main looper. Both paths re-query
 * the presenter with the current text and selection, refresh the info list and scroll the outer
 * NestedScrollView back to the top.
 */
package ci.function.CheckInCounter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miletra.mobile30.R;

import ci.function.Main.BaseActivity;
import ci.ui.AutoFillAreaView.AutoLineFeedLayoutManager;
import ci.ui.define.ViewScaleDef;
import ci.ui.dialog.CIAlertDialog;
import ci.ui.object.CIProgressDialog;
import ci.ui.view.NavigationBar;
import ci.ws.Models.entities.CICheckInCounterList;
import ci.ws.Presenter.CICheckInCounterPresenter;
import ci.ws.Presenter.Listener.ICheckInCounterListener;
import ci.ws.define.CIWSResultCode;

import java.util.ArrayList;
import java.util.HashMap;

public class CICheckInCounterActivity extends BaseActivity {

    private NestedScrollView m_svContent = null;
    private EditText m_etSearch = null;
    private RecyclerView m_rvSelect;
    private NavigationBar m_Navigationbar = null;
    private CICheckInCounterAreaInfoAdapter m_infoAdapter = null;
    private CICheckInCounterAreaAdapter m_areaAdapter = null;
    /**
     * Region keys currently selected; changeAreaSquence keeps them in the map's key order with no
     * duplicates.
     */
    private ArrayList<String> m_selectArea = new ArrayList<>();
    /**
     * Maps each region key to its display name; getRegionKey searches the values to turn a tapped
     * name back into its key.
     */
    private HashMap<String, String> m_mapRegion = new HashMap<>();
    /**
     * List last shown by the info adapter; it is replaced on download and on search, but not on
     * region taps.
     */
    private CICheckInCounterList m_list = null;
    private CICheckInCounterPresenter m_presenter = null;
    /**
     * Together with m_runnable, holds the most recently posted search so the next keystroke can
     * cancel it if it has not run yet.
     */
    private Handler m_handler;
    private Runnable m_runnable;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_cicheck_in_counter;
    }

    @Override
    protected void initialLayoutComponent() {
        m_svContent = (NestedScrollView) findViewById(R.id.sv_content);
        m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);
        m_etSearch = (EditText) findViewById(R.id.et_search);

        RecyclerView rlArea = (RecyclerView) findViewById(R.id.rl_area);
        m_rvSelect = (RecyclerView) findViewById(R.id.rl_area_info);

        // The presenter is obtained with this activity's listener, so download progress, success
        // and errors come back through m_checkInCounterListener.
        m_presenter = CICheckInCounterPresenter.getInstance(m_checkInCounterListener);
        m_mapRegion = m_presenter.findRegionData();
        // If either cached piece is null or empty, a web-service inquiry starts; the adapters
        // below are still built from the possibly empty cache and are refreshed later in
        // onDownloadSuccess.
        if (m_mapRegion == null || m_mapRegion.size() <= 0)
            m_presenter.InquiryCheckInCounterListFromWS();

        m_list = m_presenter.fetchData();
        if (m_list == null || m_list.size() <= 0)
            m_presenter.InquiryCheckInCounterListFromWS();

        rlArea.setLayoutManager(new AutoLineFeedLayoutManager());
        m_areaAdapter = new CICheckInCounterAreaAdapter(this, m_presenter.getAllRegionName(m_mapRegion), m_areaClickListener);
        rlArea.setAdapter(m_areaAdapter);

        // Vertical scrolling is turned off on the info list so the enclosing NestedScrollView
        // scrolls the whole page, which is why filter changes reset it with scrollTo(0, 0).
        m_rvSelect.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        m_infoAdapter = new CICheckInCounterAreaInfoAdapter(this, m_list);
        m_rvSelect.setAdapter(m_infoAdapter);

    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef uiScale) {
        // Scales every view under the root, then sizes the search icon to 24 by 24 with one shared
        // scale.
        uiScale.selfAdjustAllView(findViewById(R.id.root));
        uiScale.selfAdjustSameScaleView(findViewById(R.id.iv_ic_search_2), 24, 24);
    }

    @Override
    protected void setOnParameterAndListener() {
        m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
        m_etSearch.addTextChangedListener(m_etSearchWatcher);
    }

    @Override
    protected void onLanguageChangeUpdateUI() {

    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {

    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new  NavigationBar.onNavigationbarParameter(){

        @Override
        public Boolean GetToolbarType () {
            return false;
        }

        @Override
        public String GetTitle () {
            return getString(R.string.check_in_counter_title);
        }
    };

    private NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {

        @Override
        public void onBackClick() {
            // Back in the navigation bar behaves like the system back button.
            onBackPressed();
        }

        @Override
        public void onLeftMenuClick() {}

        @Override
        public void onRightMenuClick() {}

        @Override
        public void onDeleteClick() {}

        @Override
        public void onDemoModeClick() {}
    };

    private TextWatcher m_etSearchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Drops a search that was posted but has not run yet, so rapid typing runs only the
            // latest one; the post has no delay, so a search that has already run is not undone.
            if (m_handler != null && m_runnable != null) {
                m_handler.removeCallbacks(m_runnable);
            }
            m_handler = new Handler(Looper.getMainLooper());
            m_runnable = new Runnable() {
                @Override
                public void run() {
                    // Reads the Editable when the runnable runs, so it sees the text at that
                    // moment and filters it against the current region selection.
                    m_list = CICheckInCounterActivity.this.getAirportInfo(s.toString());
                    m_infoAdapter.refresh(m_list);
                    m_svContent.scrollTo(0, 0);
                }
            };
            m_handler.post(m_runnable);
        }
    };
    private CICheckInCounterAreaAdapter.onItemClickListener m_areaClickListener = new CICheckInCounterAreaAdapter.onItemClickListener() {
        @Override
        public void onItemClick(String item, boolean isSelect) {
            // When isSelect is true the region's key is removed from the selection; when false it
            // is added.
            if(isSelect){
                m_selectArea.remove(getRegionKey(item));
            }else{
                m_selectArea.add((getRegionKey(item)));
            }
            // Re-sorting restores the order and uniqueness of m_selectArea before the combined
            // text and region query runs again.
            changeAreaSquence();
            m_infoAdapter.refresh(getAirportInfo(m_etSearch.getText().toString()));
            m_svContent.scrollTo(0,0);
        }
    };

    /**
     * Rebuilds the selection by walking m_mapRegion's keys and keeping each key that appears in
     * m_selectArea exactly once, so order follows the map's iteration and duplicates collapse; for
     * keys iterated A, B, C and a selection [C, A, C] the result is [A, C]. Entries matching no
     * key are dropped.
     */
    private void changeAreaSquence(){
        ArrayList<String> region = new ArrayList<>();
        for(String key: m_mapRegion.keySet()){
            for(int i = 0 ; i < m_selectArea.size(); i++){
                if(TextUtils.equals(key, m_selectArea.get(i))){
                    region.add(key);
                    break;
                }
            }
        }
        m_selectArea = region;
    }

    /**
     * Linear search of the map values for the display name; returns the first matching key, or an
     * empty string when no value matches.
     */
    private String getRegionKey(String item){
        for(String key: m_mapRegion.keySet()){
            if(TextUtils.equals(item, m_mapRegion.get(key))){
                return key;
            }
        }
        return "";
    }

    /**
     * Delegates filtering to the presenter with the given name text and the current region keys.
     */
    private CICheckInCounterList getAirportInfo(String selectName){
        return m_presenter.findDataByAirportNameAndRegion(selectName, m_selectArea);
    }

    /**
     * Shows a single-button warning dialog; confirming it leaves the screen through
     * m_alertDialoglistener.
     */
    private void showDownloadErrorDialog(String msg) {
        showDialog(
                getString(R.string.warning),
                msg,
                getString(R.string.confirm),
                null,
                m_alertDialoglistener);
    }

    /**
     * Backing out of the progress dialog also leaves the activity.
     */
    private CIProgressDialog.CIProgressDlgListener progressDlgListener = new CIProgressDialog.CIProgressDlgListener() {
        @Override
        public void onBackPressed() {
            CICheckInCounterActivity.this.onBackPressed();
        }
    };

    private ICheckInCounterListener m_checkInCounterListener = new ICheckInCounterListener(){

        @Override
        public void showProgress() {
            CICheckInCounterActivity.this.showProgressDialog(progressDlgListener);
        }

        @Override
        public void hideProgress() {
            hideProgressDialog();
        }

        // Re-reads both cached pieces; the adapters are refreshed only when both are non-empty,
        // otherwise a generic error dialog is shown.
        @Override
        public void onDownloadSuccess() {
            m_list =  m_presenter.fetchData();
            m_mapRegion = m_presenter.findRegionData();
            if(m_list != null && m_list.size() > 0 && m_mapRegion != null && m_mapRegion.size() > 0 ){
                m_infoAdapter.refresh(m_list);
                m_areaAdapter.refresh(m_presenter.getAllRegionName(m_mapRegion));
            }else{
                showDownloadErrorDialog("ERROR");
            }
        }

        @Override
        public void onDownloadError(String error, String errorMsg) {
            // Error code "-999" gets a localized server message instead of the message supplied
            // with the error.
            if (TextUtils.equals(CIWSResultCode.RESPONSE_CAN_NOT_PARSE, error)) {
                showDownloadErrorDialog(getString(R.string.server_error_999_msg));
                return;
            }

            showDownloadErrorDialog(errorMsg);
        }
    };

    CIAlertDialog.OnAlertMsgDialogListener m_alertDialoglistener = new CIAlertDialog.OnAlertMsgDialogListener(){

        @Override
        public void onAlertMsgDialog_Confirm() {
            // Confirming any download error dialog closes this screen.
            onBackPressed();
        }

        @Override
        public void onAlertMsgDialogg_Cancel() {

        }
    };
}
