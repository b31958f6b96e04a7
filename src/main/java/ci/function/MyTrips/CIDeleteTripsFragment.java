/*
 * Lets the user select trips from a list passed in the fragment arguments and delete them. The
 * adapter reports each row toggle to a listener, which keeps a list of selected strings and shows
 * the delete button only while that list is non-empty. Pressing the button opens an alert dialog.
 * The dialog's cancel-slot action removes the selections through CIPNRStatusManager, sets a
 * trips-deleted result on the hosting activity and finishes it.
 */
package ci.function.MyTrips;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ci.function.Base.BaseFragment;
import ci.function.MyTrips.Adapter.CIDeleteTripsRecyclerViewAdapter;
import ci.ui.define.ViewScaleDef;
import ci.ui.dialog.CIAlertDialog;
import ci.ui.object.CIPNRStatusManager;
import ci.ws.Models.entities.CITripListResp_Itinerary;

import com.miletra.mobile30.R;

import java.util.ArrayList;

public class CIDeleteTripsFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView m_rlTrips = null;
    private Button m_btnDelete = null;
    private CIDeleteTripsRecyclerViewAdapter m_deleteAdapter = null;
    /**
     * Itineraries shown in the list. This is replaced by the "TripDeleteInfo" argument, which can
     * leave it null; in that case no layout manager or adapter is attached.
     */
    private ArrayList<CITripListResp_Itinerary> m_arItemList = new ArrayList<CITripListResp_Itinerary>();
    /**
     * Strings handed back by the adapter for the selected rows. The click listener keeps it free
     * of duplicates, and initData passes it whole to the PNR manager.
     */
    private ArrayList<String> m_arClickItemList = new ArrayList<String>();

    private CIDeleteTripsRecyclerViewAdapter.onItemClickListener m_ItemClickListener = new CIDeleteTripsRecyclerViewAdapter.onItemClickListener() {
        @Override
        public void onItemClick(String dataItem, boolean isCheaked, int position) {
            // A true flag takes the item out of the selection and a false one adds it unless
            // already present, so repeated clicks on a row toggle it in and out.
            if (isCheaked == true)
            {
                m_arClickItemList.remove(dataItem);
            }
            else
            {
                if (!m_arClickItemList.contains(dataItem))
                {
                    m_arClickItemList.add(dataItem);
                }
            }

            // Removing the last selected item brings the size back to zero and hides the button
            // again.
            if (m_arClickItemList.size() != 0)
            {
                m_btnDelete.setVisibility(View.VISIBLE);
                m_btnDelete.setText(String.format(getString(R.string.my_tryp_delete_with_count), position));
            }
            else
            {
                m_btnDelete.setVisibility(View.GONE);
            }
        }
    };

    private CIAlertDialog.OnAlertMsgDialogListener m_dialogListener = new CIAlertDialog.OnAlertMsgDialogListener() {
        @Override
        public void onAlertMsgDialog_Confirm() {

        }

        @Override
        public void onAlertMsgDialogg_Cancel() {
            // The cancel slot is labeled delete in onClick, so this callback performs the
            // deletion. The result is set before finish so the calling screen receives the
            // trips-deleted code.
            initData();
            Intent intent = new Intent();
            requireActivity().setResult(CIMyTripsFragment.RESULT_CODE_TRIPS_DELETED, intent);
            requireActivity().finish();
        }
    };

    @Override
    protected int getLayoutResourceId() {
        return R.layout.ci_fragment_delete_trips;
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {

    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected void initialLayoutComponent(LayoutInflater layoutInflater, View view) {
        m_rlTrips = (RecyclerView) view.findViewById(R.id.rl_trips);
        m_btnDelete = (Button) view.findViewById(R.id.btn_delete);

        Bundle bundle = getArguments();
        if (bundle != null)
        {
            m_arItemList = (ArrayList<CITripListResp_Itinerary>) bundle.getSerializable("TripDeleteInfo");
        }

        if (m_arItemList != null)
        {
            m_rlTrips.setLayoutManager(new LinearLayoutManager(getContext()));
            m_deleteAdapter = new CIDeleteTripsRecyclerViewAdapter(getContext(), m_arItemList, m_ItemClickListener);
            m_rlTrips.setAdapter(m_deleteAdapter);
        }
    }

    @Override
    protected void setTextSizeAndLayoutParams(View view, ViewScaleDef viewScaleDef) {
        // The cast requires the button's parent in the layout to be a RelativeLayout. The height
        // of 40 and the margins of 20 and 30 are scaled to the screen by ViewScaleDef.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.findViewById(R.id.btn_delete).getLayoutParams();
        params.height = viewScaleDef.getLayoutHeight(40);
        params.leftMargin = viewScaleDef.getLayoutWidth(20);
        params.rightMargin = viewScaleDef.getLayoutWidth(20);
        params.topMargin = viewScaleDef.getLayoutHeight(30);
        params.bottomMargin = viewScaleDef.getLayoutHeight(30);

        viewScaleDef.setTextSize(16, m_btnDelete);
    }

    @Override
    protected void setOnParameterAndListener(View view) {
        m_btnDelete.setOnClickListener(CIDeleteTripsFragment.this);
    }

    @Override
    public void onLanguageChangeUpdateUI() {

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        switch (viewId) {
            case R.id.btn_delete:
                CIAlertDialog dialog = new CIAlertDialog(getContext(), m_dialogListener);
                dialog.uiSetTitleText(getString(R.string.my_trip_delete_trip_title));
                dialog.uiSetContentText(getString(R.string.my_trip_delete_trip_content));
                // The labels are swapped relative to the slots: confirm shows cancel in grey and
                // cancel shows delete in blue. This is why the deletion lives in
                // onAlertMsgDialogg_Cancel.
                dialog.uiSetConfirmText(getString(R.string.cancel));
                dialog.uiSetConfirmTextColor(getResources().getColor(R.color.warm_grey));
                dialog.uiSetCancelText(getString(R.string.my_tryp_delete));
                dialog.uiSetCancelTextColor(getResources().getColor(R.color.peacock_blue));
                dialog.show();
                break;
            default:
                break;
        }
    }

    private void initData()
    {
        // An empty selection skips both manager calls, yet the caller still receives the deleted
        // result code afterwards.
        if (m_arClickItemList != null && m_arClickItemList.size() != 0)
        {
            // Deletes the trips matching the selected strings, then flags the home-page trip data
            // as changed.
            CIPNRStatusManager.getInstance(null).deleteTripDataByPNR(m_arClickItemList);
            CIPNRStatusManager.getInstance(null).setHomePageTripIsChange(true);
        }
    }
}
