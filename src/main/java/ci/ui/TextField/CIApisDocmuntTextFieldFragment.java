/*
 * A menu-type field for an APIS document type. A tap opens CIAPISDocmuntTypeSelectMenuActivity for
 * a result, sending the hint, the Personal or CheckIn type, an edit-source marker and two optional
 * sets that narrow the menu. A RESULT_OK answer sets the shown document name and keeps its code
 * for getDocmuntType. The sets are read only when the field is tapped, so setting them at any
 * point before the tap takes effect.
 */
package ci.ui.TextField;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ci.function.SettingApis.CIAPISDocmuntTypeSelectMenuActivity;
import ci.function.SettingApis.CIAPISDocmuntTypeSelectMenuCheckInActivity;
import ci.ui.TextField.Base.CITextFieldFragment;
import ci.ws.Models.entities.CIApisDocmuntTypeEntity;

import com.miletra.mobile30.R;

import java.util.HashSet;

/**
 * APIS 文件類型欄位, 點選後至文件類型選單選取.
 *  - 選單回傳 "VALUE"(文件名稱) 與 "DOCUMUNT_TYPE"(文件代碼).
 */
public class CIApisDocmuntTextFieldFragment extends CITextFieldFragment {

    /**
     * APIS 類型: 個人設定或報到.
     */
    public enum EType {
        Personal, CheckIn
    }

    private static final int REQUEST_DOCMUNT = 205;
    /**
     * Stays Personal unless the arguments hold a type.
     */
    private EType m_type = EType.Personal;
    private String m_strDocmuntType = "";
    private HashSet<String> m_filter = null;
    private HashSet<CIApisDocmuntTypeEntity> m_selectList = null;

    public static CIApisDocmuntTextFieldFragment newInstance(String hint, EType type) {
        Bundle bundle = new Bundle();
        bundle.putString("TEXT_HINT", hint);
        bundle.putString("TYPE_MODE", TypeMode.MENU_FULL_PAGE.name());
        bundle.putSerializable("APIS_TYPE", type);
        CIApisDocmuntTextFieldFragment fragment = new CIApisDocmuntTextFieldFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check keeps Personal when APIS_TYPE is missing, instead of setting the type to
        // null.
        if (getArguments() != null && getArguments().getSerializable("APIS_TYPE") != null) {
            m_type = (EType) getArguments().getSerializable("APIS_TYPE");
        }
    }

    /**
     * Both sets are put into the bundle even when they are null, and they travel as Serializable
     * HashSets.
     */
    CITextFieldFragment.dropDownListener listener = new CITextFieldFragment.dropDownListener() {
        @Override
        public void onDropDown(TypeMode v, View ve, String tag) {
            Intent intent = new Intent(getActivity(), CIAPISDocmuntTypeSelectMenuActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("hint", getHint());
            bundle.putSerializable("APIS_TYPE", m_type);
            bundle.putSerializable("APIS_From", CIAPISDocmuntTypeSelectMenuActivity.CIFromAPISType.APIS_EDIT);
            // The two set keys are constants of CIAPISDocmuntTypeSelectMenuCheckInActivity, while
            // the intent starts CIAPISDocmuntTypeSelectMenuActivity.
            bundle.putSerializable(CIAPISDocmuntTypeSelectMenuCheckInActivity.BUNDLE_ACTIVITY_DATA_FILTER_LIST, m_filter);
            bundle.putSerializable(CIAPISDocmuntTypeSelectMenuCheckInActivity.BUNDLE_ACTIVITY_DATA_SELECT_LIST, m_selectList);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_DOCMUNT);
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
        if (requestCode == REQUEST_DOCMUNT && resultCode == Activity.RESULT_OK && data != null) {
            // The code is stored before setText, so a text listener fired by setText reads the new
            // code.
            m_strDocmuntType = data.getStringExtra("DOCUMUNT_TYPE");
            setText(data.getStringExtra("VALUE"));
        }
    }

    public void setDocmuntType(String strDocmuntType) {
        m_strDocmuntType = strDocmuntType;
    }

    public String getDocmuntType() {
        // A result without DOCUMUNT_TYPE leaves the code null, which is returned as an empty
        // string.
        return m_strDocmuntType == null ? "" : m_strDocmuntType;
    }

    /**
     * Document type codes left out of the menu.
     */
    public void setDocmuntTypeFilter(HashSet<String> filter) {
        m_filter = filter;
    }

    /**
     * The only document types the menu offers.
     */
    public void setDocmuntTypeSelectList(HashSet<CIApisDocmuntTypeEntity> selectList) {
        m_selectList = selectList;
    }
}
