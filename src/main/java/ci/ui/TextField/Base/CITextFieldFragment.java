/*
 * Builds one text field from fragment arguments. onCreate reads the hint, field type, filter,
 * regex, name type, length and menu resources. setupViewComponents applies them to the EditText
 * and TextInputLayout, and setTextSizeAndLayoutParams scales the text, padding and drop-down icon.
 * Typed fields check their format after each edit and show or hide the error depending on focus.
 * Menu-type fields take no typing and pass taps to a dropDownListener. Setters called before the
 * view exists keep their value in fields that setupViewComponents applies later, so they work
 * before or after the view is built.
 */
package ci.ui.TextField.Base;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ci.ui.TextField.InputFilter.CIRegexInputFilter;
import ci.ui.define.ViewScaleDef;

import com.google.android.material.textfield.TextInputLayout;
import com.miletra.mobile30.R;

import java.util.ArrayList;

/**
 * 資料輸入欄位_文字輸入框.
 * 依 Bundle 參數決定欄位型態:
 *  - TEXT_HINT : 提示文字
 *  - TYPE_MODE : TypeMode 名稱, 一般輸入或下拉/全頁選單
 *  - FILTER_MODE : EFilterMode 名稱, REGEX 時以 REGEX 過濾輸入字元並檢查格式
 *  - TEXT_MAX_LENGHT : 最大長度, 0 以下不限制
 *  - NAME_TYPE : 英文姓名類型
 *  - CUSTOM_DROP_DOWN_RES : CUSTOM_PULL_DOWN 的圖示
 *  - ITEM_ARRAY : 下拉選單的 string-array
 */
public class CITextFieldFragment extends CIBaseTextFieldFragment implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {

    /**
     * 欄位型態.
     */
    public enum TypeMode {
        NORMAL, NAME, PASSWORD, MENU_PULL_DOWN, CUSTOM_PULL_DOWN, MENU_FULL_PAGE, OTHER_BG
    }

    /**
     * 英文姓名類型.
     */
    public enum NameType {
        NONE, FIRSTNAME, LASTNAME
    }

    /**
     * 輸入過濾方式.
     */
    public enum EFilterMode {
        NONE, REGEX
    }

    /**
     * 下拉/全頁選單欄位被點選時通知.
     */
    public interface dropDownListener {
        void onDropDown(TypeMode ePageMenuType, View view, String strWord);
    }

    protected RelativeLayout m_rlMain = null;
    protected TextInputLayout m_textInputLayout = null;
    protected EditText m_editText = null;
    protected ImageView m_ivDropDown = null;

    protected String m_strHint = null;
    protected TypeMode m_typeMode = TypeMode.NORMAL;
    protected EFilterMode m_filterMode = EFilterMode.NONE;
    protected NameType m_nameType = NameType.NONE;
    protected String m_strRegex = null;
    protected int m_iMaxLenght = 0;
    protected int m_iCustomDropDownRes = 0;
    protected int m_iResItemArray = 0;
    /**
     * Space between the underline and the bottom of the field, so popups can sit on the line.
     */
    protected int m_iUnderLineYoffset = 0;

    private dropDownListener m_dropDownListener = null;
    private String m_strErrorMsg = "";
    private boolean m_bIsFormatCorrect = true;
    private boolean m_bLock = false;
    private boolean m_bSingleLine = true;
    private String m_strText = null;
    private int m_iImeOptions = -1;
    private int m_iInputType = -1;

    //region ---------- Lifecycle ----------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            m_strHint = bundle.getString("TEXT_HINT", m_strHint);
            String strType = bundle.getString("TYPE_MODE", null);
            // valueOf throws IllegalArgumentException for a name that is not a TypeMode constant,
            // so the argument must hold an exact name such as MENU_FULL_PAGE. The same holds for
            // FILTER_MODE and NAME_TYPE below.
            if (strType != null) m_typeMode = TypeMode.valueOf(strType);
            String strFilter = bundle.getString("FILTER_MODE", null);
            if (strFilter != null) m_filterMode = EFilterMode.valueOf(strFilter);
            String strName = bundle.getString("NAME_TYPE", null);
            if (strName != null) m_nameType = NameType.valueOf(strName);
            // The regex feeds both the character filter in applyFilters and the whole-text check
            // in afterTextChanged. It takes effect only when FILTER_MODE is REGEX and the regex is
            // not empty.
            m_strRegex = bundle.getString("REGEX", null);
            // A length set by setMaxLenght before the fragment is created wins over the argument.
            if (m_iMaxLenght <= 0) m_iMaxLenght = bundle.getInt("TEXT_MAX_LENGHT", 0);
            // 0 means no custom icon. setupViewComponents uses this value only for
            // CUSTOM_PULL_DOWN, and only when it is above 0.
            m_iCustomDropDownRes = bundle.getInt("CUSTOM_DROP_DOWN_RES", 0);
            m_iResItemArray = bundle.getInt("ITEM_ARRAY", 0);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_ci_text_feild;
    }

    @Override
    protected void setupViewComponents(View rootView) {
        m_rlMain = (RelativeLayout) rootView.findViewById(R.id.main);
        m_textInputLayout = (TextInputLayout) rootView.findViewById(R.id.text_input_layout);
        m_editText = (EditText) rootView.findViewById(R.id.edit_text);
        m_ivDropDown = (ImageView) rootView.findViewById(R.id.iv_drop_down);

        // A missing or empty hint also turns off the floating-hint animation.
        if (m_strHint != null && m_strHint.length() > 0) {
            m_textInputLayout.setHint(m_strHint);
            m_textInputLayout.setHintAnimationEnabled(true);
        } else {
            m_textInputLayout.setHintAnimationEnabled(false);
        }

        // Runs before the saved text is put back, so that text goes through the same filters as
        // typed input.
        applyFilters();

        // Puts back text given to setText before the view existed, or the last text seen by
        // afterTextChanged when the view is built again.
        if (m_strText != null) {
            m_editText.setText(m_strText);
        }
        m_editText.setOnFocusChangeListener(this);
        // Set before any input type, since single line replaces the transformation method.
        m_editText.setSingleLine(m_bSingleLine);
        // Watched only from here on: setSingleLine re-sets the text, which is no user edit.
        m_editText.addTextChangedListener(this);

        switch (m_typeMode) {
            case MENU_PULL_DOWN:
            case CUSTOM_PULL_DOWN:
            case MENU_FULL_PAGE:
            case OTHER_BG:
                // Menu fields take no typing; a tap opens the menu through the drop-down listener.
                m_editText.setFocusable(false);
                m_editText.setFocusableInTouchMode(false);
                m_editText.setCursorVisible(false);
                m_editText.setOnClickListener(this);
                m_ivDropDown.setVisibility(View.VISIBLE);
                m_ivDropDown.setOnClickListener(this);
                // CUSTOM_PULL_DOWN without an icon resource, and MENU_PULL_DOWN, keep the image
                // from the layout. OTHER_BG changes the field background and keeps the icon
                // visible.
                if (m_typeMode == TypeMode.CUSTOM_PULL_DOWN && m_iCustomDropDownRes > 0) {
                    m_ivDropDown.setImageResource(m_iCustomDropDownRes);
                } else if (m_typeMode == TypeMode.MENU_FULL_PAGE) {
                    m_ivDropDown.setImageResource(R.drawable.ui_textfield_full_page);
                } else if (m_typeMode == TypeMode.OTHER_BG) {
                    m_editText.setBackgroundResource(R.drawable.ui_textfield_other_bg);
                }
                break;
            case PASSWORD:
                m_ivDropDown.setVisibility(View.GONE);
                // PASSWORD keeps this type only if setInputType gave none, because the stored
                // input type is applied after this switch.
                m_editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            default:
                m_ivDropDown.setVisibility(View.GONE);
                break;
        }

        // -1 means not set. A stored value overrides the type chosen above: for example, PASSWORD
        // plus setInputType(TYPE_CLASS_NUMBER) ends as a plain number field.
        if (m_iInputType >= 0) m_editText.setInputType(m_iInputType);
        if (m_iImeOptions >= 0) m_editText.setImeOptions(m_iImeOptions);
        // Comes last, so a lock set before the view existed disables the views configured above.
        applyLock();
    }

    @Override
    protected void setTextSizeAndLayoutParams(View view, ViewScaleDef vs) {
        vs.setTextSize(18, m_editText);
        // Kept in a field for subclasses. The same value is used as the bottom padding below.
        m_iUnderLineYoffset = vs.getLayoutHeight(13);
        // The right padding grows by the icon's 24-unit size only when the icon is visible, so
        // typed text stops short of it. Visibility is already settled because setupViewComponents
        // runs first.
        m_editText.setPadding(vs.getLayoutWidth(13), vs.getLayoutHeight(11),
                vs.getLayoutWidth(13) + (m_ivDropDown.getVisibility() == View.VISIBLE ? vs.getLayoutMinUnit(24) : 0),
                m_iUnderLineYoffset);
        vs.selfAdjustSameScaleView(m_ivDropDown, 24, 24);
        // The cast needs the icon's parent in the layout to be a RelativeLayout. The margins, 10
        // units right and 18 units bottom, are written on the params object the view already
        // holds.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) m_ivDropDown.getLayoutParams();
        lp.rightMargin = vs.getLayoutWidth(10);
        lp.bottomMargin = vs.getLayoutHeight(18);
    }

    //endregion

    //region ---------- TextWatcher ----------

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Base check: with FILTER_MODE REGEX and a REGEX given, the text must match it (empty text
     * passes). Subclasses set their own rule before or after calling this. The error view follows
     * the flag only while the field is not focused, and the listener is told last.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Saved so that a view built again can put this text back in setupViewComponents.
        m_strText = s.toString();
        if (m_filterMode == EFilterMode.REGEX && !TextUtils.isEmpty(m_strRegex)) {
            // For example, with regex [0-9a-zA-Z]+, 'AB12' sets the flag true and 'AB-1' sets it
            // false. Without a regex, the flag keeps whatever a subclass or caller set.
            setIsFormatCorrect(s.length() == 0 || s.toString().matches(m_strRegex));
        }
        // While the field has focus the error stays as it is. onFocusChange updates it when focus
        // leaves.
        if (!isFocused()) {
            if (m_bIsFormatCorrect) hideError();
            else showError();
        }
        if (m_afterTextChangedListener != null) {
            m_afterTextChangedListener.afterTextChangedListener(s);
        }
    }

    //endregion

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Leaving the field shows the error for a wrong format; entering it hides the error.
        if (hasFocus) {
            hideError();
        } else if (!m_bIsFormatCorrect) {
            showError();
        } else {
            hideError();
        }
    }

    @Override
    public void onClick(View v) {
        if (m_bLock) return;
        if (m_dropDownListener != null) {
            // Passes the fragment's root view when it exists, otherwise the tapped view, along
            // with the trimmed text from getText.
            m_dropDownListener.onDropDown(m_typeMode, getView() != null ? getView() : v, getText());
        }
    }

    /**
     * Rebuilds the whole filter array each time, so a new length replaces the old LengthFilter
     * instead of adding a second one. For example, setMaxLenght(6) with REGEX gives the regex
     * filter plus LengthFilter(6), and setMaxLenght(0) leaves only the regex filter.
     */
    private void applyFilters() {
        if (m_editText == null) return;
        ArrayList<InputFilter> filters = new ArrayList<>();
        if (m_filterMode == EFilterMode.REGEX && !TextUtils.isEmpty(m_strRegex)) {
            filters.add(new CIRegexInputFilter(m_strRegex));
        }
        if (m_iMaxLenght > 0) {
            filters.add(new InputFilter.LengthFilter(m_iMaxLenght));
        }
        m_editText.setFilters(filters.toArray(new InputFilter[0]));
    }

    /**
     * Before the view exists only the flag is kept, and setupViewComponents calls this method
     * again once it does.
     */
    private void applyLock() {
        if (m_editText == null) return;
        m_editText.setEnabled(!m_bLock);
        m_ivDropDown.setEnabled(!m_bLock);
    }

    public void setDropDownListener(dropDownListener listener) {
        m_dropDownListener = listener;
    }

    public void setText(String str) {
        m_strText = str;
        if (m_editText != null) {
            m_editText.setText(str);
        }
    }

    /**
     * Returns the trimmed text; before the view exists, the text last set.
     */
    public String getText() {
        if (m_editText != null) {
            return m_editText.getText().toString().trim();
        }
        // A null stored text reads as an empty string, so this method never returns null.
        return m_strText == null ? "" : m_strText.trim();
    }

    public void setHint(String hint) {
        m_strHint = hint;
        if (m_textInputLayout != null) {
            m_textInputLayout.setHint(hint);
        }
    }

    public String getHint() {
        // Returns an empty string instead of null, so the menu fields can put it straight into an
        // intent.
        return m_strHint == null ? "" : m_strHint;
    }

    /**
     * Only stores the message. It appears the next time showError runs.
     */
    public void setErrorMsg(String strErrorMsg) {
        m_strErrorMsg = strErrorMsg;
    }

    /**
     * Sets the flag only. The error view changes on the next edit or focus change, or on a direct
     * call to showError or hideError.
     */
    public void setIsFormatCorrect(boolean bIsFormatCorrect) {
        m_bIsFormatCorrect = bIsFormatCorrect;
    }

    public boolean getIsFormatCorrect() {
        return m_bIsFormatCorrect;
    }

    /**
     * Does nothing before the view exists.
     */
    public void showError() {
        if (m_textInputLayout != null) {
            m_textInputLayout.setErrorEnabled(true);
            m_textInputLayout.setError(m_strErrorMsg);
        }
    }

    public void hideError() {
        if (m_textInputLayout != null) {
            m_textInputLayout.setError(null);
            m_textInputLayout.setErrorEnabled(false);
        }
    }

    public boolean isFocused() {
        // Returns false before the view exists.
        return m_editText != null && m_editText.hasFocus();
    }

    /**
     * A locked field shows its text but takes no input and opens no menu.
     */
    public void setLock(boolean bLock) {
        m_bLock = bLock;
        applyLock();
    }

    public void setMaxLenght(int maxLenght) {
        // A value of 0 or less removes the length limit.
        m_iMaxLenght = maxLenght;
        applyFilters();
    }

    public void setSingleLine(boolean bSingleLine) {
        // Stored for setupViewComponents if the view does not exist yet.
        m_bSingleLine = bSingleLine;
        if (m_editText != null) {
            m_editText.setSingleLine(bSingleLine);
        }
    }

    public void setImeOptions(int options) {
        m_iImeOptions = options;
        if (m_editText != null) {
            m_editText.setImeOptions(options);
        }
    }

    public void setInputType(int inputType) {
        // Once the view exists, this also replaces the password type set for PASSWORD.
        m_iInputType = inputType;
        if (m_editText != null) {
            m_editText.setInputType(inputType);
        }
    }
}
