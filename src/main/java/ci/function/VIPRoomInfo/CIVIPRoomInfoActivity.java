/*
 * Shows the VIP lounge list and filters it by free text plus the area, country and owner chosen in
 * CISelectVIPActivity. On start it reads cached lounge and region data from the presenter and asks
 * the web service for them when either is empty. The listener then refreshes the adapter or shows
 * an error dialog. Search edits and a returned selection both go through selectInfo, which maps
 * region names back to keys, orders them and asks the presenter for the matching lounges. The
 * filter state lives in m_arSelectArea, m_strSelectCountry and m_ownerSelect, which are sent to
 * the selector and replaced by its result.
 */
package ci.function.VIPRoomInfo;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miletra.mobile30.R;

import ci.function.Main.BaseActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.dialog.CIAlertDialog;
import ci.ui.object.CIProgressDialog;
import ci.ui.view.NavigationBar;
import ci.ws.Models.entities.CIVIPLoungeList;
import ci.ws.Presenter.CIVIPLoungePresenter;
import ci.ws.Presenter.Listener.CIVIPLoungeListener;

import java.util.ArrayList;
import java.util.HashMap;

public class CIVIPRoomInfoActivity extends BaseActivity {

  /**
   * Bundle keys shared with CISelectVIPActivity for both the request extras and the returned
   * result.
   */
  public static final String AREA_INFO = "AREA_INFO";
  public static final String COUNTRY_INFO = "COUNTRY_INFO";
  public static final String SELECT_AREA = "SELECT_AREA";
  public static final String SELECT_COUNTRY = "SELECT_COUNTRY";
  public static final String SELECT_OWNER = "SELECT_OWNER";

  private NestedScrollView m_svContent = null;
  private EditText m_etSearch = null;
  private NavigationBar m_Navigationbar = null;
  private CIVIPRoomInfoRecyclerViewAdapter m_adapter = null;
  private CIVIPLoungeList m_list = null;
  private CIVIPLoungePresenter m_presenter = null;

  public OwnerSelect m_ownerSelect = OwnerSelect.ALL;
  public String m_strSelectCountry = "";
  public ArrayList<String> m_arSelectArea = new ArrayList<>();
  /**
   * Region key to display name; filled from the presenter and used to turn selected names back
   * into keys.
   */
  private HashMap<String, String> m_mapRegion = new HashMap<>();

  private Handler m_handler;
  private Runnable m_runnable;

  private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {

    @Override
    public Boolean GetToolbarType() {
      return false;
    }

    @Override
    public String GetTitle() {
      return getString(R.string.vip_room_info_title);
    }

  };

  private NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {

    @Override
    public void onRightMenuClick() {

      Intent intent = new Intent(CIVIPRoomInfoActivity.this, CISelectVIPActivity.class);
      Bundle bundle = new Bundle();
      // Sends every region name, the country map and the current picks so the selector opens with
      // the present filter; the reply arrives in onActivityResult under request code 228.
      bundle.putStringArrayList(AREA_INFO, m_presenter.getAllRegionName(m_mapRegion));
      bundle.putSerializable(COUNTRY_INFO, m_presenter.findCountryData());
      bundle.putStringArrayList(SELECT_AREA, m_arSelectArea);
      bundle.putString(SELECT_COUNTRY, m_strSelectCountry);
      bundle.putSerializable(SELECT_OWNER, m_ownerSelect);
      intent.putExtras(bundle);
      startActivityForResult(intent, 228);
    }

    @Override
    public void onLeftMenuClick() {
      String url = getString(R.string.vip_room_info_sky_team_url);
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      startActivity(intent);
    }

    @Override
    public void onBackClick() {
      onBackPressed();
    }

    @Override
    public void onDemoModeClick() {
    }

    @Override
    public void onDeleteClick() {

    }

  };

  private TextWatcher m_etSearchWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(final Editable editable) {
      // Drops a filter run that is queued but not yet run, so a burst of edits triggers one run
      // per main-loop pass instead of one per keystroke.
      if (m_handler != null && m_runnable != null) {
        m_handler.removeCallbacks(m_runnable);
      }
      m_handler = new Handler(Looper.getMainLooper());
      m_runnable = new Runnable() {
        @Override
        public void run() {
          // The Editable is read when the runnable runs, so the filter uses the text at that
          // moment, not at the time of the edit.
          selectInfo(editable.toString());
        }
      };
      m_handler.post(m_runnable);
    }
  };

  @Override
  protected void initialLayoutComponent() {

    m_svContent = (NestedScrollView) findViewById(R.id.sv_content);
    m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);
    m_etSearch = (EditText) findViewById(R.id.et_search);
    RecyclerView rvContent = (RecyclerView) findViewById(R.id.rv_content);

    m_presenter = CIVIPLoungePresenter.getInstance(m_vipLoungeListener);
    m_list = m_presenter.fetchData();
    // Cached data is shown at once when present; otherwise the adapter starts with what fetchData
    // returned and onDownloadSuccess refreshes it later.
    if (m_list == null || m_list.size() <= 0) {
      m_presenter.InquiryVIPLoungeListFromWS();
    }
    m_mapRegion = m_presenter.findRegionData();
    if (m_mapRegion == null || m_mapRegion.size() <= 0) {
      m_presenter.InquiryVIPLoungeListFromWS();
    }

    rvContent.setLayoutManager(new LinearLayoutManager(this));
    rvContent.setAdapter(m_adapter = new CIVIPRoomInfoRecyclerViewAdapter(this, m_list));

    TextView tvLink = (TextView) findViewById(R.id.tv_vip_info_link);

    String str = getString(R.string.vip_room_info_member_rights);
    String link = getString(R.string.vip_room_info_member_rights_connection_word);

    // If the link word is not in the sentence, indexOf gives -1, no span is applied and the
    // layout's own text stays in place.
    int startIndex = str.indexOf(link);
    int endIndex = startIndex + link.length();
    SpannableString spannableString = new SpannableString(str);
    if (startIndex >= 0 && endIndex <= str.length()) {
      spannableString.setSpan(new ClickableSpan() {
        @Override
        public void onClick(@NonNull View view) {
          String url = getString(R.string.vip_room_info_member_rights_url);
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          startActivity(intent);
        }
      }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      // Colours the clickable word opaque white.
      spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      tvLink.setMovementMethod(LinkMovementMethod.getInstance());
      tvLink.setText(spannableString);
    }
  }

  @Override
  protected void setTextSizeAndLayoutParams(ViewScaleDef m_viewScaleDef) {
    m_viewScaleDef.selfAdjustAllView(findViewById(R.id.root));
    m_viewScaleDef.selfAdjustSameScaleView(findViewById(R.id.iv_ic_search_2), 24.0, 24.0);
  }

  @Override
  protected void setOnParameterAndListener() {

    NavigationBar.onNavigationbarInterface onNavigationbarInterface = m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);

    m_etSearch.addTextChangedListener(m_etSearchWatcher);
    onNavigationbarInterface.showSkyTeamBtn();
    onNavigationbarInterface.showVIPSelectBtn();
  }

  @Override
  protected void onLanguageChangeUpdateUI() {

  }

  @Override
  protected void registerFragment(FragmentManager m_fragtMan) {

  }

  @Override
  protected boolean bOtherHandleMessage(Message msg) {
    return false;
  }

  @Override
  protected void removeOtherHandleMessage() {

  }

  @Override
  protected int getLayoutResourceId() {
    return R.layout.activity_civiproom_info;
  }

  private void showDownloadErrorDialog(String msg) {
    showDialog(getString(R.string.warning), msg, getString(R.string.confirm), null, m_alertDialoglistener);
  }

  private void selectInfo(String strFilter) {
    // Country, areas, owner and text are passed together, so each change re-applies the whole
    // filter rather than narrowing the last result.
    m_adapter.refresh(m_presenter.findDataBySelectInfo(
        TextUtils.equals(m_strSelectCountry, getString(R.string.vip_room_info_select_country_hint)) ? "" : m_strSelectCountry,
        changeAreaSquence(getRegionKey()),
        m_ownerSelect,
        strFilter
    ));

    // Jumps back to the top so the new result is visible from its first row.
    m_svContent.scrollTo(0, 0);
  }

  // Maps the selected region names back to their region keys
  private ArrayList<String> getRegionKey() {
    ArrayList<String> ar = new ArrayList<>();
    for (String value : m_arSelectArea) {
      for (String key : m_mapRegion.keySet()) {
        // Reverse lookup by value: a name shared by several keys adds all of them, and a name not
        // in the map adds nothing.
        if (TextUtils.equals(value, m_mapRegion.get(key))) {
          ar.add(key);
        }
      }
    }
    return ar;
  }

  // Reorders the selected keys to follow the region map's key order
  private ArrayList<String> changeAreaSquence(ArrayList<String> arSelect){
    ArrayList<String> ar = new ArrayList<>(arSelect);

    ArrayList<String> arr = new ArrayList<>();
    // Output order follows the key iteration of m_mapRegion, and each key appears at most once
    // even if the input repeats it; e.g. input ["B","A","B"] with keys iterated A then B gives
    // ["A","B"].
    for (String key : m_mapRegion.keySet()) {
      for (int i = 0; i < ar.size(); i++) {
        if (TextUtils.equals(key, ar.get(i))){
          arr.add(key);
          break;
        }
      }
    }
    return arr;
  }

  public enum OwnerSelect {
    ALL(0), SELF(1), OTHER(2);
    private int iTag = 0;

    OwnerSelect(int iTag) {
      this.iTag = iTag;
    }

    public int getTag() {
      return iTag;
    }

    public String getTagString(){
      // Only SELF yields "Y"; ALL and OTHER both yield "N".
      return iTag == 1 ? "Y" : "N";
    }
  }

  CIAlertDialog.OnAlertMsgDialogListener m_alertDialoglistener = new CIAlertDialog.OnAlertMsgDialogListener() {

    @Override
    public void onAlertMsgDialog_Confirm() {
      // Confirming an error dialog leaves the screen.
      onBackPressed();
    }

    @Override
    public void onAlertMsgDialogg_Cancel() {

    }

  };

  private CIProgressDialog.CIProgressDlgListener progressDlgListener = new CIProgressDialog.CIProgressDlgListener() {
    @Override
    public void onBackPressed() {
      CIVIPRoomInfoActivity.this.onBackPressed();
    }
  };

  private CIVIPLoungeListener m_vipLoungeListener = new CIVIPLoungeListener() {
    @Override
    public void showProgress() {
      showProgressDialog(progressDlgListener);
    }

    @Override
    public void hideProgress() {
      hideProgressDialog();
    }

    @Override
    public void onDownloadSuccess() {
      m_list = m_presenter.fetchData();
      m_mapRegion = m_presenter.findRegionData();
      // Both the lounge list and the region map must be non-empty; otherwise the screen shows an
      // error, and confirming it closes the screen.
      if (m_list != null && m_list.size() > 0 && m_mapRegion != null && m_mapRegion.size() > 0) {
        m_adapter.refresh(m_list);
      } else {
        showDownloadErrorDialog("ERROR");
      }
    }

    @Override
    public void onDownloadError(String errorCode, String errorMsg) {
      // Code "-999" shows a localized server message; any other code shows the message text as
      // received.
      if (TextUtils.equals("-999", errorCode)) {
        showDownloadErrorDialog(getString(R.string.server_error_999_msg));
      } else {
        showDownloadErrorDialog(errorMsg);
      }
    }
  };

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the selector's result (request 228, result 110) is applied; other results and a cancel
    // with no data leave the filter unchanged.
    if (requestCode == 228 && resultCode == 110 && data != null && data.getExtras() != null) {
      Bundle bundle = data.getExtras();
      m_arSelectArea = bundle.getStringArrayList(CIVIPRoomInfoActivity.SELECT_AREA);
      m_strSelectCountry = bundle.getString(CIVIPRoomInfoActivity.SELECT_COUNTRY);
      m_ownerSelect = (CIVIPRoomInfoActivity.OwnerSelect) bundle.getSerializable(CIVIPRoomInfoActivity.SELECT_OWNER);

      // Re-runs the filter with the new selection and the text already in the search box.
      selectInfo(m_etSearch.getText().toString());
    }
  }
}
