/*
 * Lets the user narrow the VIP lounge list by area, country and owner, then returns the choices to
 * the caller. The caller's extras supply the area names, a country-to-area map and the current
 * picks. Tapping an area toggles it in m_selectArea, rebuilds m_arCountry and swaps in a new
 * country fragment, so the dropdown only offers countries in those areas. Tapping an owner row
 * only updates m_ownerSelect and the owner adapter. The OK button packs the area list, the
 * fragment's current text and the owner choice into a result Intent and finishes.
 */
package ci.function.VIPRoomInfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miletra.mobile30.R;

import ci.function.Main.BaseActivity;
import ci.ui.AutoFillAreaView.AutoLineFeedLayoutManager;
import ci.ui.TextField.CIVIPSelectCountryFragment;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class CISelectVIPActivity extends BaseActivity implements View.OnClickListener {

  private NavigationBar m_Navigationbar = null;
  private Button m_btnOk = null;
  private ArrayList<String> m_arState = new ArrayList<>();
  private ArrayList<String> m_arOwner = new ArrayList<>();
  private CISelectVIPOwnerAdapter m_ownerAdapter = null;
  private CIVIPSelectCountryFragment selectCountryFragment;

  public CIVIPRoomInfoActivity.OwnerSelect m_ownerSelect = CIVIPRoomInfoActivity.OwnerSelect.ALL;
  public String m_strSelectCountry = "";
  public ArrayList<String> m_selectArea = new ArrayList<>();
  /**
   * Maps each country name to a string of area names; initCountryInfo keeps a country when that
   * string contains any selected area.
   */
  public HashMap<String, String> m_allCountry = new HashMap<>();
  /**
   * Country choices handed to the fragment; index 0 always holds the hint text, followed by the
   * countries matching the selected areas.
   */
  public ArrayList<String> m_arCountry = new ArrayList<>();

  private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {

    @Override
    public Boolean GetToolbarType() {
      return false;
    }

    @Override
    public String GetTitle() {
      return getString(R.string.vip_room_info_select_title);
    }

  };

  private NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {

    @Override
    public void onRightMenuClick() {

    }

    @Override
    public void onLeftMenuClick() {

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

  private CISelectVIPStateAdapter.onItemClickListener m_stateItemClickListener = new CISelectVIPStateAdapter.onItemClickListener() {
    @Override
    public void onItemClick(int iPosition, boolean isSelect) {
      // isSelect is the item's state before this tap: true removes the area, false adds it. Either
      // way the country list is rebuilt and the fragment replaced, so a chosen country outside the
      // new areas falls back to the hint.
      if (isSelect) {
        m_selectArea.remove(m_arState.get(iPosition));
      } else {
        m_selectArea.add(m_arState.get(iPosition));
      }
      initCountryInfo();
      changeSelectCountry();
    }
  };

  private CISelectVIPOwnerAdapter.onItemClickListener m_ownerItemClickListener = new CISelectVIPOwnerAdapter.onItemClickListener() {
    @Override
    public void onItemClick(int iPosition) {
      // Positions follow the rows built from vip_owner_list: row 1 gives SELF, row 2 gives OTHER,
      // and row 0 or any other index gives ALL.
      switch (iPosition){
        case 1:
          m_ownerSelect = CIVIPRoomInfoActivity.OwnerSelect.SELF;
          break;
        case 2:
          m_ownerSelect = CIVIPRoomInfoActivity.OwnerSelect.OTHER;
          break;
        default:
          m_ownerSelect = CIVIPRoomInfoActivity.OwnerSelect.ALL;
          break;
      }
      m_ownerAdapter.refresh(m_ownerSelect);
    }
  };

  @Override
  protected void initialLayoutComponent() {

    Intent intent = getIntent();
    if (intent != null && intent.getExtras() != null) {
      // These extras replace the empty defaults and may be null if the caller left one out;
      // initCountryInfo copes with a null area list or a null country map.
      m_arState = intent.getExtras().getStringArrayList(CIVIPRoomInfoActivity.AREA_INFO);
      m_allCountry = (HashMap<String, String>) intent.getExtras().getSerializable(CIVIPRoomInfoActivity.COUNTRY_INFO);
      m_selectArea = intent.getExtras().getStringArrayList(CIVIPRoomInfoActivity.SELECT_AREA);
      m_strSelectCountry = intent.getExtras().getString(CIVIPRoomInfoActivity.SELECT_COUNTRY);
      m_ownerSelect = (CIVIPRoomInfoActivity.OwnerSelect) intent.getExtras().getSerializable(CIVIPRoomInfoActivity.SELECT_OWNER);
    }

    // Runs before the fragment is created so it starts with the filtered country list and a
    // country that is still valid for the selected areas.
    initCountryInfo();

    m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);
    RecyclerView rvState = (RecyclerView) findViewById(R.id.rl_state);
    RecyclerView rvOwner = (RecyclerView) findViewById(R.id.rl_owner);
    m_btnOk = (Button) findViewById(R.id.btn_ok);

    String[] arOwner = getResources().getStringArray(R.array.vip_owner_list);
    Collections.addAll(m_arOwner, arOwner);

    // An empty saved country makes the fragment show the hint text instead.
    selectCountryFragment = CIVIPSelectCountryFragment.newInstance(TextUtils.isEmpty(m_strSelectCountry) ? getString(R.string.vip_room_info_select_country_hint) : m_strSelectCountry, m_arCountry);

    rvState.setLayoutManager(new AutoLineFeedLayoutManager());
    rvState.setAdapter(new CISelectVIPStateAdapter(this, m_arState, m_stateItemClickListener, m_selectArea));

    rvOwner.setLayoutManager(new AutoLineFeedLayoutManager());
    rvOwner.setAdapter(m_ownerAdapter = new CISelectVIPOwnerAdapter(this, m_arOwner, m_ownerItemClickListener, m_ownerSelect));
  }

  // Rebuilds the country list from the selected areas; with no area selected, every country is listed
  private void initCountryInfo() {
    m_arCountry.clear();
    // The hint is added before the null check, so the list holds at least one entry even without
    // country data.
    m_arCountry.add(0, getString(R.string.vip_room_info_select_country_hint));

    if (m_allCountry == null) {
      return;
    }

    if (m_selectArea == null || m_selectArea.size() == 0) {
      m_arCountry.addAll(m_allCountry.keySet());
    } else {
      // A country is listed once, as soon as any selected area occurs in its area string; with
      // selected ["Asia"], a country mapped to "East Asia" is kept because contains matches
      // substrings.
      for (String country : m_allCountry.keySet()) {
        for (String area : m_selectArea) {
          if (m_allCountry.get(country) != null && m_allCountry.get(country).contains(area)) {
            m_arCountry.add(country);
            break;
          }
        }
      }
    }

    // Drops a chosen country that is no longer offered; this step is skipped when m_allCountry is
    // null because of the early return above.
    if (!m_arCountry.contains(m_strSelectCountry)) {
      m_strSelectCountry = getString(R.string.vip_room_info_select_country_hint);
    }
  }

  private void changeSelectCountry(){
    // A new fragment is built because the list and initial text are only given at creation;
    // registerFragment then replaces the old one in fl_country_info.
    selectCountryFragment = CIVIPSelectCountryFragment.newInstance(TextUtils.isEmpty(m_strSelectCountry) ? getString(R.string.vip_room_info_select_country_hint) : m_strSelectCountry, m_arCountry);
    registerFragment(getSupportFragmentManager());
  }

  @Override
  protected void setTextSizeAndLayoutParams(ViewScaleDef  m_viewScaleDef) {
    m_viewScaleDef.selfAdjustAllView(findViewById(R.id.root));
  }

  @Override
  protected void setOnParameterAndListener() {

    NavigationBar.onNavigationbarInterface onNavigationbarInterface = m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
    onNavigationbarInterface.showRightClose();
    onNavigationbarInterface.hideBackButton();

    m_btnOk.setOnClickListener(this);
  }

  @Override
  protected void onLanguageChangeUpdateUI() {

  }

  @Override
  protected void registerFragment(FragmentManager m_fragtMan) {
    m_fragtMan.beginTransaction().replace(R.id.fl_country_info, selectCountryFragment).commit();
  }

  @Override
  protected boolean bOtherHandleMessage(Message msg) {
    return false;
  }

  @Override
  protected void removeOtherHandleMessage() {

  }

  @Override
  public void onClick(View v) {
    int iId = v.getId();

    if (iId == R.id.btn_ok) {
      Intent intent = new Intent(this, CIVIPRoomInfoActivity.class);
      Bundle bundle = new Bundle();
      bundle.putStringArrayList(CIVIPRoomInfoActivity.SELECT_AREA, m_selectArea);
      // The country is read from the fragment, so it may be the hint text;
      // CIVIPRoomInfoActivity.selectInfo treats the hint as no country filter.
      bundle.putString(CIVIPRoomInfoActivity.SELECT_COUNTRY, selectCountryFragment.getText());
      bundle.putSerializable(CIVIPRoomInfoActivity.SELECT_OWNER, m_ownerSelect);
      intent.putExtras(bundle);
      // The caller applies the result only when this result code and its request code 228 both
      // match.
      setResult(110, intent);
      finish();
    }
  }

  @Override
  protected int getLayoutResourceId() {
    return R.layout.activity_ciselect_vip;
  }
}
