/*
 * A menu-type field for a country, in either issue or resident mode. The mode travels as its enum
 * name both in the arguments and to CINationalitySelectMenuActivity. A RESULT_OK answer sets the
 * country name as text and keeps the code for getCountryCd.
 */
package ci.ui.TextField;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ci.function.Signup.CINationalitySelectMenuActivity;
import ci.ui.TextField.Base.CITextFieldFragment;

import com.miletra.mobile30.R;

/**
 * APIS 國家欄位, 點選後至全頁選單選取國家.
 *  - 選單以 "hint", "Activity_Mode" 開啟, 回傳 "VALUE"(國家名稱) 與 "CODE"(國碼).
 */
public class CIApisNationalTextFieldFragment extends CITextFieldFragment {

    public enum EMode {
        IssueNational, ResidentNational
    }

    /**
     * onActivityResult handles only results that carry this request code.
     */
    private static final int REQUEST_NATIONAL = 201;
    private EMode m_mode = EMode.IssueNational;
    private String m_strCountryCd = "";

    public static CIApisNationalTextFieldFragment newInstance(String hint, EMode mode) {
        Bundle bundle = new Bundle();
        bundle.putString("TEXT_HINT", hint);
        bundle.putString("TYPE_MODE", TypeMode.MENU_FULL_PAGE.name());
        bundle.putString("Activity_Mode", mode.name());
        CIApisNationalTextFieldFragment fragment = new CIApisNationalTextFieldFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing Activity_Mode falls back to IssueNational. A name that is not an EMode
            // constant makes valueOf throw IllegalArgumentException.
            m_mode = EMode.valueOf(getArguments().getString("Activity_Mode", EMode.IssueNational.name()));
        }
    }

    CITextFieldFragment.dropDownListener listener = new CITextFieldFragment.dropDownListener() {
        @Override
        public void onDropDown(TypeMode v, View ve, String tag) {
            Intent intent = new Intent(getActivity(), CINationalitySelectMenuActivity.class);
            intent.putExtra("hint", getHint());
            // Sent as the name string, matching how it is stored in the arguments.
            intent.putExtra("Activity_Mode", m_mode.name());
            startActivityForResult(intent, REQUEST_NATIONAL);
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
        if (requestCode == REQUEST_NATIONAL && resultCode == Activity.RESULT_OK && data != null) {
            // The code is stored first, so text listeners read the new code.
            m_strCountryCd = data.getStringExtra("CODE");
            setText(data.getStringExtra("VALUE"));
        }
    }

    /**
     * Sets only the code. Pair it with setText to show the matching country name.
     */
    public void setCountryCd(String strCountryCd) {
        m_strCountryCd = strCountryCd;
    }

    public String getCountryCd() {
        // A result without a CODE extra leaves the code null, which reads here as an empty string.
        return m_strCountryCd == null ? "" : m_strCountryCd;
    }
}
