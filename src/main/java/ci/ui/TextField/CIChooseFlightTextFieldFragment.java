/*
 * A menu-type field for picking a flight. A tap starts CIGroupChooseFlightActivity for a result.
 * On RESULT_OK with extras, the field shows the returned flight number and passes the returned
 * CICreateGPSGroupReq to the screen's setDatePickerInfo. getFlight returns the shown text.
 */
package ci.ui.TextField;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ci.function.ShareLocation.CIGroupChooseFlightActivity;
import ci.ui.TextField.Base.CITextFieldFragment;
import ci.ws.Models.entities.CICreateGPSGroupReq;

import com.miletra.mobile30.R;

/**
 * 選擇航班欄位, 點選後至航班選單選取, 選取結果交給畫面設定日期範圍.
 */
public class CIChooseFlightTextFieldFragment extends CITextFieldFragment {

    private static final int REQUEST_FLIGHT = 206;

    /**
     * Implemented by the hosting screen. This class calls only setDatePickerInfo.
     */
    public interface OnCIChooseFlightTextFragmentClick {
        void setDatePickerInfo(CICreateGPSGroupReq model);

        String getFlight();
    }

    /**
     * Null until set. The chosen flight is still shown, but it is not passed on.
     */
    private OnCIChooseFlightTextFragmentClick m_onClick = null;

    public static CIChooseFlightTextFieldFragment newInstance(String hint) {
        Bundle bundle = new Bundle();
        bundle.putString("TEXT_HINT", hint);
        bundle.putString("TYPE_MODE", TypeMode.MENU_FULL_PAGE.name());
        CIChooseFlightTextFieldFragment fragment = new CIChooseFlightTextFieldFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnCIChooseFlightTextFragmentClick(OnCIChooseFlightTextFragmentClick onClick) {
        m_onClick = onClick;
    }

    CITextFieldFragment.dropDownListener listener = new CITextFieldFragment.dropDownListener() {
        @Override
        public void onDropDown(TypeMode v, View ve, String tag) {
            Intent intent = new Intent(getActivity(), CIGroupChooseFlightActivity.class);
            startActivityForResult(intent, REQUEST_FLIGHT);
            getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume. Before the first resume, a tap finds no listener and does
        // nothing.
        setDropDownListener(listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chooser answers RESULT_OK without extras when nothing matched.
        if (requestCode == REQUEST_FLIGHT && resultCode == Activity.RESULT_OK
                && data != null && data.getExtras() != null) {
            // A missing info extra gives null, which skips the callback but still sets the flight
            // number as text.
            CICreateGPSGroupReq info = (CICreateGPSGroupReq) data.getSerializableExtra(CIGroupChooseFlightActivity.RESULT_DATA_FLIGHT_INFO);
            setText(data.getStringExtra(CIGroupChooseFlightActivity.RESULT_DATA_FLIGHT_NO));
            if (m_onClick != null && info != null) {
                m_onClick.setDatePickerInfo(info);
            }
        }
    }

    /**
     * 已選航班的顯示文字.
     */
    public String getFlight() {
        // Returns the same trimmed text as getText.
        return getText();
    }
}
