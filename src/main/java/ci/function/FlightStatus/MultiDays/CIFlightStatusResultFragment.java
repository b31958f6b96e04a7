/*
 * Shows one date's flight status results as a card list and opens a detail screen when a card is
 * tapped. The caller hands over the entity through setFlightData before the layout is built.
 * initialLayoutComponent then reads it once, fills the list and caches a JSON copy of the flight
 * info. When a card is tapped, that JSON string, the view type and the tapped row travel to the
 * detail activity in an Intent.
 */
package ci.function.FlightStatus.MultiDays;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentManager;

import ci.function.Base.BaseFragment;
import ci.function.FlightStatus.CIFlightResultDetialActivity;
import ci.ui.TimeTable.CIATtimeTableList;
import ci.ui.define.ViewScaleDef;
import ci.ws.Models.entities.CIFlightStatusInfo_ByDateEntity;

import com.miletra.mobile30.R;
import com.google.gson.Gson;

public class CIFlightStatusResultFragment extends BaseFragment implements AdapterView.OnItemClickListener{
    public CIATtimeTableList m_CardList			=		null;

    /**
     * Sent both to the list through setFromClass and to the detail activity as the view_type
     * extra, so the two receive the same value.
     */
    private int						m_iViewType			= 100;
    private CIFlightStatusInfo_ByDateEntity m_FlightStatusInfoEntity;
    private String m_strData;

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void initialLayoutComponent (LayoutInflater inflater, View viewContent) {
        m_CardList		= (CIATtimeTableList) viewContent.findViewById(R.id.ls_timetable_result);
        m_CardList.setFromClass(this.m_iViewType);
        m_CardList.setNestedScrollingEnabled(true);
        // With no entity set, the list stays empty and m_strData stays null, so a later tap would
        // send null as the data extra.
        if (m_FlightStatusInfoEntity != null) {
            m_CardList.setFlightStatusData(m_FlightStatusInfoEntity.flight_info_by_date.flight_info);
            Gson gson = new Gson();
            // Serialized here so changeActivity can pass the flight list as a plain string extra.
            m_strData = gson.toJson(m_FlightStatusInfoEntity.flight_info_by_date.flight_info);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return  R.layout.fragment_flight_result_cards;
    }

    @Override
    public void onLanguageChangeUpdateUI() {
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {

    }
    @Override
    protected void removeOtherHandleMessage() {
    }

    @Override
    protected void setTextSizeAndLayoutParams(View viewContent, ViewScaleDef selfAdjustDef) {
        View viewRoot =  viewContent.findViewById(R.id.root);
        selfAdjustDef.selfAdjustAllView(viewRoot);
    }

    @Override
    protected void setOnParameterAndListener(View viewContent) {
        m_CardList.setOnItemClickListener(this);
        m_CardList.setOnScrollListener(scrollListener());
    }

    private void changeActivity (Class classActivity, int iRowIndex) {
        Intent intent = new Intent();
        intent.putExtra("view_type"	, this.m_iViewType);
        // The adapter position is lowered by one before sending, e.g. a tap at position 3 sends 2.
        intent.putExtra("position", iRowIndex - 1);
        intent.putExtra("data", m_strData);
        intent.setClass(getContext(), classActivity);
        startActivity(intent);
        // The slide animation is set right after startActivity so it applies to this transition.
        getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        changeActivity(CIFlightResultDetialActivity.class, position);
    }

    /**
     * Call before the view is built, because the list is filled only once, in
     * initialLayoutComponent.
     */
    public void setFlightData (CIFlightStatusInfo_ByDateEntity m_FlightStatusInfoEntity) {
        this.m_FlightStatusInfoEntity = m_FlightStatusInfoEntity;
    }

    private AbsListView.OnScrollListener scrollListener() {
        return new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Scroll state changes are only logged, and onScroll does nothing.
                Log.d("AAA", "onScrollStateChanged: "+scrollState );
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        };
    }
}
