/*
 * A menu-type field for choosing an address entry from a full-page list. A tap starts
 * CIAddressSelectMenuActivity for a result, sending the hint and the mode. A RESULT_OK answer sets
 * the shown name and keeps the code that getCode returns. Any other result, or one with another
 * request code, leaves both unchanged.
 */
package ci.ui.TextField;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ci.function.Signup.CIAddressSelectMenuActivity;
import ci.ui.TextField.Base.CITextFieldFragment;

import com.miletra.mobile30.R;

/**
 * 地址選擇欄位(國家/最近區域), 點選後至全頁選單選取.
 *  - 選單以 "hint", "Activity_Mode"(EMode 名稱) 開啟, 回傳 "VALUE"(名稱) 與 "CODE"(代碼).
 */
public class CIAddressSelectFieldFragment extends CITextFieldFragment {

    /**
     * onActivityResult handles only results that carry this request code.
     */
    private static final int REQUEST_ADDRESS = 204;
    /**
     * Null when the arguments hold no mode. It is still passed to the menu as it is.
     */
    private CIAddressSelectMenuActivity.EMode m_mode = null;
    private String m_strCode = "";

    public static CIAddressSelectFieldFragment newInstance(String hint, CIAddressSelectMenuActivity.EMode mode) {
        Bundle bundle = new Bundle();
        bundle.putString("TEXT_HINT", hint);
        bundle.putString("TYPE_MODE", TypeMode.MENU_FULL_PAGE.name());
        bundle.putSerializable("Activity_Mode", mode);
        CIAddressSelectFieldFragment fragment = new CIAddressSelectFieldFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            m_mode = (CIAddressSelectMenuActivity.EMode) getArguments().getSerializable("Activity_Mode");
        }
    }

    /**
     * Opens the menu with the hint and stored mode and a slide-in from the right. The choice comes
     * back in onActivityResult below.
     */
    CITextFieldFragment.dropDownListener listener = new CITextFieldFragment.dropDownListener() {
        @Override
        public void onDropDown(TypeMode v, View ve, String tag) {
            Intent intent = new Intent(getActivity(), CIAddressSelectMenuActivity.class);
            intent.putExtra("hint", getHint());
            intent.putExtra("Activity_Mode", m_mode);
            startActivityForResult(intent, REQUEST_ADDRESS);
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
        if (requestCode == REQUEST_ADDRESS && resultCode == Activity.RESULT_OK && data != null) {
            // The code is stored first, because the screen's text listener reads getCode.
            m_strCode = data.getStringExtra("CODE");
            setText(data.getStringExtra("VALUE"));
        }
    }

    /**
     * Sets only the code. The matching name is shown separately through setText.
     */
    public void setCode(String strCode) {
        m_strCode = strCode;
    }

    public String getCode() {
        // A result without a CODE extra leaves the code null, which reads here as an empty string.
        return m_strCode == null ? "" : m_strCode;
    }
}
