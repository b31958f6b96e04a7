/*
 * A menu-type field for a state or province that opens CIApisStateSelectMenuActivity with only the
 * hint. A RESULT_OK answer sets the state name as text and stores STATE_CODE for getStateCode. Any
 * other answer changes nothing.
 */
package ci.ui.TextField;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ci.function.SettingApis.CIApisStateSelectMenuActivity;
import ci.ui.TextField.Base.CITextFieldFragment;

import com.miletra.mobile30.R;

/**
 * APIS 州/省欄位, 點選後至全頁選單選取.
 *  - 選單以 "hint" 開啟, 回傳 "VALUE"(州名) 與 "STATE_CODE"(州代碼).
 */
public class CIApisStateTextFieldFragment extends CITextFieldFragment {

    private static final int REQUEST_STATE = 203;
    private String m_strStateCode = "";

    public static CIApisStateTextFieldFragment newInstance(String hint) {
        Bundle bundle = new Bundle();
        bundle.putString("TEXT_HINT", hint);
        bundle.putString("TYPE_MODE", TypeMode.MENU_FULL_PAGE.name());
        CIApisStateTextFieldFragment fragment = new CIApisStateTextFieldFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Opens the state menu with the field's hint. The answer arrives in onActivityResult with
     * REQUEST_STATE.
     */
    CITextFieldFragment.dropDownListener listener = new CITextFieldFragment.dropDownListener() {
        @Override
        public void onDropDown(TypeMode v, View ve, String tag) {
            Intent intent = new Intent(getActivity(), CIApisStateSelectMenuActivity.class);
            intent.putExtra("hint", getHint());
            startActivityForResult(intent, REQUEST_STATE);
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
        if (requestCode == REQUEST_STATE && resultCode == Activity.RESULT_OK && data != null) {
            // Stored before setText, so a text listener fired by setText sees the new code.
            m_strStateCode = data.getStringExtra("STATE_CODE");
            setText(data.getStringExtra("VALUE"));
        }
    }

    public void setStateCode(String strStateCode) {
        m_strStateCode = strStateCode;
    }

    public String getStateCode() {
        // A result without STATE_CODE leaves the code null, which is returned as an empty string.
        return m_strStateCode == null ? "" : m_strStateCode;
    }
}
