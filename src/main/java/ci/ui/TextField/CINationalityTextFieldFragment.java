/*
 * Nationality field for sign-up that opens a full-page selection activity instead of a list. The
 * tap listener, registered on each resume, starts the menu for a result. onActivityResult takes
 * the country code and display name from the returned intent. It keeps the code in m_strCountryCd
 * and shows the name. getCountryCd hands the code to the screen, with "" before any pick.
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
 * 會員註冊國籍欄位, 點選後至全頁選單選取國籍.
 *  - 選單以 "hint", "Activity_Mode"=SignUpNational 開啟, 回傳 "VALUE"(國籍名稱) 與 "CODE"(國碼).
 */
public class CINationalityTextFieldFragment extends CITextFieldFragment {

    public static final String SIGN_UP_NATIONAL = "SignUpNational";
    /**
     * Identifies the menu's result in onActivityResult; results with other request codes are
     * ignored here.
     */
    private static final int REQUEST_NATIONALITY = 202;
    private String m_strCountryCd = "";

    public static CINationalityTextFieldFragment newInstance() {
        CINationalityTextFieldFragment fragment = new CINationalityTextFieldFragment();
        Bundle bundle = new Bundle();
        bundle.putString("TYPE_MODE", TypeMode.MENU_FULL_PAGE.name());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the hint here because newInstance passes none: the label string with an asterisk in
        // front.
        m_strHint = "*" + getString(R.string.sign_up_nationality);
    }

    CITextFieldFragment.dropDownListener listener = new CITextFieldFragment.dropDownListener() {
        @Override
        public void onDropDown(TypeMode v, View ve, String tag) {
            Intent intent = new Intent(getActivity(), CINationalitySelectMenuActivity.class);
            // The menu receives this field's hint and the sign-up mode, as the class comment
            // describes.
            intent.putExtra("hint", getHint());
            intent.putExtra("Activity_Mode", SIGN_UP_NATIONAL);
            startActivityForResult(intent, REQUEST_NATIONALITY);
            // Called right after the activity is started, so the slide animation applies to that
            // transition.
            getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        setDropDownListener(listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled menu, a different request or a null intent leaves both the text and the code
        // unchanged.
        if (requestCode == REQUEST_NATIONALITY && resultCode == Activity.RESULT_OK && data != null) {
            // The code is stored first, because the screen's text listener reads getCountryCd.
            m_strCountryCd = data.getStringExtra("CODE");
            setText(data.getStringExtra("VALUE"));
        }
    }

    public String getCountryCd() {
        // getStringExtra gives null when the menu sent no CODE; that case is returned as "".
        return m_strCountryCd == null ? "" : m_strCountryCd;
    }
}
