/*
 * Lets the user pick passengers' boarding passes to remove, then writes the reduced list back to
 * storage. initialLayoutComponent reads the itineraries from the "BoardingPass_Data" argument and
 * hands them to the adapter. Each checkbox tap arrives in m_ItemClickListener, which copies the
 * selection into m_arClickPaxItemList and shows the delete button with a count. The delete button
 * opens a dialog whose cancel-side button carries the delete label, so the cancel callback runs
 * initData, sets CIBoardingPassEWalletFragment.RESULT_CODE_DELETED and finishes the activity.
 */
package ci.function.BoardingPassEWallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ci.function.Base.BaseFragment;
import ci.ui.define.ViewScaleDef;
import ci.ui.dialog.CIAlertDialog;
import ci.ws.Models.entities.CIBoardPassResp_Itinerary;
import ci.ws.Models.entities.CIBoardPassResp_PaxInfo;
import ci.ws.Models.entities.CIInquiryBoardPassDBEntity;
import ci.ws.Presenter.CIInquiryBoardPassPresenter;
import ci.ws.cores.object.GsonTool;

import com.miletra.mobile30.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Screen for choosing passengers' boarding passes to delete. The adapter reports the selection as
 * a map from flight (its segmentKey) to chosen passengers. Deleting rewrites the stored list and
 * finishes the activity with result 111.
 */
public class CIDeleteBoardingPassFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Assigned in initialLayoutComponent; the layout, listener and selection code all assume that
     * has already run.
     */
    private Button m_btnDelete = null;
    private CIDeleteBoardingPassRecyclerViewAdapter m_deleteAdapter = null;
    private ArrayList<CIBoardPassResp_Itinerary> m_arItemList = new ArrayList<>();
    /**
     * Flight key to chosen passengers. It holds the same list objects the adapter reports, and
     * only initData reads it.
     */
    private HashMap<String, ArrayList<CIBoardPassResp_PaxInfo>> m_arClickPaxItemList = new HashMap<>();

    /**
     * Sums the chosen passengers over all reported flights. For example {"A/1/d":[p1,p2],
     * "B/2/d":[]} gives 2, so the button shows the count format with 2. When every list is empty
     * or null the total is 0 and the button is hidden.
     */
    private final CIDeleteBoardingPassRecyclerViewAdapter.onItemClickListener m_ItemClickListener = itemList -> {
        int totalCheckCount = 0;
        for (String key : itemList.keySet()) {
            // put overwrites, so this map follows the adapter's current selection for each flight.
            m_arClickPaxItemList.put(key, itemList.get(key));
            if (itemList.get(key) != null)
                totalCheckCount = totalCheckCount + itemList.get(key).size();
        }
        if (totalCheckCount != 0) {
            m_btnDelete.setVisibility(View.VISIBLE);
            m_btnDelete.setText(String.format(getString(R.string.my_tryp_delete_with_count), totalCheckCount));
        } else {
            m_btnDelete.setVisibility(View.GONE);
        }
    };

    private CIAlertDialog.OnAlertMsgDialogListener m_dialogListener = new CIAlertDialog.OnAlertMsgDialogListener() {
        @Override
        public void onAlertMsgDialog_Confirm() {

        }

        @Override
        public void onAlertMsgDialogg_Cancel() {
            initData();
            Intent intent = new Intent();
            requireActivity().setResult(CIBoardingPassEWalletFragment.RESULT_CODE_DELETED, intent);
            requireActivity().finish();
        }
    };

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {

    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rl_boarding_pass);
        m_btnDelete = view.findViewById(R.id.btn_delete);
        Bundle bundle = getArguments();
        if (bundle != null)
            m_arItemList = (ArrayList<CIBoardPassResp_Itinerary>) bundle.getSerializable("BoardingPass_Data");
        if (m_arItemList != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            m_deleteAdapter = new CIDeleteBoardingPassRecyclerViewAdapter(getContext(), m_arItemList, m_ItemClickListener);
            recyclerView.setAdapter(m_deleteAdapter);
        }
    }

    @Override
    protected void setTextSizeAndLayoutParams(View view, ViewScaleDef viewScaleDef) {
        ConstraintLayout.LayoutParams layoutParams_recyclerView = (ConstraintLayout.LayoutParams) view.findViewById(R.id.rl_boarding_pass).getLayoutParams();
        layoutParams_recyclerView.topMargin = viewScaleDef.getLayoutHeight((double) 10);
        ConstraintLayout.LayoutParams layoutParams_deleteBtn = (ConstraintLayout.LayoutParams) view.findViewById(R.id.btn_delete).getLayoutParams();
        // All sizes and margins are design values passed through ViewScaleDef rather than fixed
        // pixels.
        layoutParams_deleteBtn.height = viewScaleDef.getLayoutHeight((double) 40);
        layoutParams_deleteBtn.leftMargin = viewScaleDef.getLayoutWidth((double) 20);
        layoutParams_deleteBtn.rightMargin = viewScaleDef.getLayoutWidth((double) 20);
        layoutParams_deleteBtn.topMargin = viewScaleDef.getLayoutHeight((double) 30);
        layoutParams_deleteBtn.bottomMargin = viewScaleDef.getLayoutHeight((double) 30);
        viewScaleDef.setTextSize((double) 16, m_btnDelete);
    }

    @Override
    protected void setOnParameterAndListener(View view) {
        m_btnDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_delete) {
            CIAlertDialog dialog = new CIAlertDialog(getContext(), m_dialogListener);
            dialog.uiSetTitleText(getString(R.string.boarding_pass_delete_msg_title));
            dialog.uiSetContentText(getString(R.string.boarding_pass_delete_msg_content));
            dialog.uiSetConfirmText(getString(R.string.cancel));
            dialog.uiSetConfirmTextColor(getResources().getColor(R.color.warm_grey));
            dialog.uiSetCancelText(getString(R.string.my_tryp_delete));
            dialog.uiSetCancelTextColor(getResources().getColor(R.color.peacock_blue));
            dialog.show();
        }
    }

    /**
     * Rebuilds the list from the database copy, not from the bundle copy shown on screen, and
     * overwrites the stored JSON with the result. Nothing is saved when no flight key was ever
     * reported.
     */
    private void initData() {
        if (m_arClickPaxItemList == null || m_arClickPaxItemList.isEmpty()) return;
        ArrayList<CIBoardPassResp_Itinerary> arrayList = CIInquiryBoardPassPresenter.getInstance(null).InquiryBoardPassFromDB();
        ArrayList<CIBoardPassResp_Itinerary> tempArrayList = new ArrayList<>();
        ArrayList<CIBoardPassResp_PaxInfo> tempPaxInfoArray = new ArrayList<>();
        ArrayList<String> removePaxSeat = new ArrayList<>();
        // Itineraries with no selection pass through unchanged. Selection is keyed by flight, so a
        // chosen seat is removed only from the stored itinerary of that flight.
        for (CIBoardPassResp_Itinerary original : arrayList) {
            // Uses the adapter's key function, so a stored itinerary matches only if Pnr_Id,
            // Flight_Number and Departure_Date agree exactly with the shown one.
            String strKey = CIDeleteBoardingPassRecyclerViewAdapter.segmentKey(original);
            if (!m_arClickPaxItemList.containsKey(strKey)) {
                tempArrayList.add(original);
                continue;
            }
            if (m_arClickPaxItemList.get(strKey) == null) {
                tempArrayList.add(original);
                continue;
            }
            // The first loop collects this itinerary's seats that appear in the selection. The
            // second loop keeps passengers whose seat was not collected. Example: stored seats
            // 12A, 12B, 12C with 12B chosen keeps 12A and 12C. A key whose list was emptied by
            // unchecking keeps every passenger.
            tempPaxInfoArray = new ArrayList<>();
            removePaxSeat = new ArrayList<>();
            for (CIBoardPassResp_PaxInfo pax_info : original.Pax_Info) {
                for (CIBoardPassResp_PaxInfo clickPax_info : m_arClickPaxItemList.get(strKey)) {
                    if (TextUtils.equals(pax_info.Seat_Number, clickPax_info.Seat_Number)) {
                        removePaxSeat.add(clickPax_info.Seat_Number);
                        break;
                    }
                }
            }
            for (CIBoardPassResp_PaxInfo pax_info : original.Pax_Info) {
                if (!removePaxSeat.contains(pax_info.Seat_Number)) {
                    tempPaxInfoArray.add(pax_info);
                }
            }
            // When every passenger was chosen, the kept list is empty and the itinerary is left
            // out of the saved list entirely.
            if (!tempPaxInfoArray.isEmpty()) {
                // Changes the database-loaded object in place before it is serialised.
                original.Pax_Info = tempPaxInfoArray;
                tempArrayList.add(original);
            }
        }
        CIInquiryBoardPassDBEntity saveDBEntity = new CIInquiryBoardPassDBEntity();
        // The whole remaining list is saved as one JSON string, replacing the earlier respResult.
        saveDBEntity.respResult = GsonTool.toJson(tempArrayList);
        CIInquiryBoardPassPresenter.getInstance(null).saveBoardPassDataToDB(saveDBEntity);
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_delete_boarding_pass;
    }

    //for language change to update UI
    @Override
    public void onLanguageChangeUpdateUI() {

    }
}
