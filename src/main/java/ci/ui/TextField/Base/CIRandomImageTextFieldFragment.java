/*
 * Shows a text input with a floating label beside a server-generated verification image and a
 * refresh button. newInstance packs a hint, a letters-and-digits regex and a max length; onCreate
 * turns them into input filters, setupViewComponents binds views and applies the filters, and
 * setTextSizeAndLayoutParams places the refresh icon and image from the edit text's measured
 * edges. queryRandomImg asks the presenter for an image; the callback stores its id, decodes the
 * Base64 image into the image view, and reports replies and errors to the registered
 * OnRandomImageListener. Setters that touch views do nothing before the view exists, while
 * setMaxLenght and setWidth store their values for later use.
 */
package ci.ui.TextField.Base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ci.ui.TextField.InputFilter.CIRegexInputFilter;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.ImageHandle;
import ci.ws.Models.CIRandomImageGeneratorModel;
import ci.ws.Models.entities.CIRandomImageGeneratorResp;
import ci.ws.Presenter.CIRandomImageGeneratorPresenter;

import com.miletra.mobile30.R;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

/**
 * 資料輸入欄位_文字輸入框_圖形驗證碼
 */

public class CIRandomImageTextFieldFragment extends CIBaseTextFieldFragment implements View.OnClickListener {
    public static final String TEXT_HINT = "TEXT_HINT";
    public static final String REGEX = "REGEX";
    public static final String TEXT_MAX_LENGHT = "TEXT_MAX_LENGHT";
    protected RelativeLayout m_rlMain;
    protected String m_strHint = null;
    protected TextInputLayout m_textInputLayout = null;
    private TextView m_tvFloatTitle = null;
    protected EditText m_editText = null;
    protected ImageView m_ivRefresh = null;
    protected ImageView m_ivRandomImg = null;
    /**
     * Design width handed to ViewScaleDef when the input layout is sized; setWidth changes it.
     */
    protected double m_dWidth = 327.0;
    private OnRandomImageListener m_listener = null;
    /**
     * Id of the image now shown; stays empty until a success callback arrives.
     */
    private String m_strGuid = "";
    private ArrayList<InputFilter> m_alInputFilter = null;
    /**
     * Zero or less means no length filter is ever added from the arguments.
     */
    private int m_iTextMaxLenght = 0;

    public static CIRandomImageTextFieldFragment newInstance(String hint, int maxLenght) {
        Bundle args = new Bundle();
        args.putString(TEXT_HINT, hint);
        // Every instance limits input to ASCII letters and digits; onCreate reads this back.
        args.putString(REGEX, "[0-9a-zA-Z]+");
        args.putInt(TEXT_MAX_LENGHT, maxLenght);

        CIRandomImageTextFieldFragment fragment = new CIRandomImageTextFieldFragment();
        fragment.setArguments(args);

        return fragment;
    }

    //region ---------- Lifecycle ----------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();
        String regex = "";
        if (bundle != null) {
            m_strHint = bundle.getString(TEXT_HINT, null);
            regex = bundle.getString(REGEX, "");
            // Missing arguments leave the hint null, the regex empty and the length 0, so no
            // filter and no hint are set.
            m_iTextMaxLenght = bundle.getInt(TEXT_MAX_LENGHT, 0);
        }

        // The list reaches the EditText through setMaxLenght, or directly in setupViewComponents
        // when there is no positive max length.
        m_alInputFilter = new ArrayList<>();

        if (!TextUtils.isEmpty(regex)) {
            m_alInputFilter.add(new CIRegexInputFilter(regex));
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_ci_random_image_text_field;
    }

    @Override
    protected void setTextSizeAndLayoutParams(View view, ViewScaleDef vs) {
        vs.setViewSize(m_textInputLayout, m_dWidth, -2);
        vs.setTextSize(18, m_editText);

        // Keeps the edit text's existing right padding and adds a scaled 13-unit gap on top of it.
        int leftAddedPadding = m_textInputLayout.getEditText().getPaddingRight();
        m_textInputLayout.getEditText().setPadding(
                vs.getLayoutWidth(13),
                vs.getLayoutHeight(11),
                leftAddedPadding + vs.getLayoutMinUnit(13),
                vs.getLayoutHeight(13)
        );

        // Adding compound padding to the view edges lines the refresh icon and float title up with
        // the text area, not the view bounds.
        int bottom = m_editText.getBottom() + m_editText.getCompoundPaddingBottom();
        int right = m_editText.getRight();
        int left = m_editText.getLeft() + m_editText.getCompoundPaddingLeft();
        vs.setMargins(m_textInputLayout, 0, 0, 0, 0);

        vs.selfAdjustSameScaleView(m_ivRefresh, 28, 28);
        // At least 10 scaled units: if bottom is smaller than getLayoutHeight(10), that scaled
        // value is used; the root layout gets the same bottom margin below.
        int refreshBottomMargin = Math.max(bottom, vs.getLayoutHeight(10));
        ViewGroup.MarginLayoutParams refreshLp = (ViewGroup.MarginLayoutParams) m_ivRefresh.getLayoutParams();
        // Moves the refresh icon in from the right by the edit text's right edge plus 12 scaled
        // units.
        refreshLp.setMargins(0, 0, right + vs.getLayoutMinUnit(12), refreshBottomMargin);

        vs.setViewSize(m_ivRandomImg, 128, 60);
        refreshLp = (ViewGroup.MarginLayoutParams) m_ivRandomImg.getLayoutParams();
        refreshLp.setMargins(0, 0, vs.getLayoutMinUnit(3), 0);

        // Matches the float title's left padding to where typed text starts.
        m_tvFloatTitle.setPadding(left, 0, 0, 0);
        vs.setTextSize(13, m_tvFloatTitle);

        ViewGroup.MarginLayoutParams mainLp = (ViewGroup.MarginLayoutParams) m_rlMain.getLayoutParams();
        mainLp.setMargins(0, 0, 0, refreshBottomMargin);
    }

    // 以setupViewComponents來初始子class的view
    @Override
    protected void setupViewComponents(View rootView) {
        m_rlMain = (RelativeLayout) rootView.findViewById(R.id.main);

        m_tvFloatTitle = (TextView) rootView.findViewById(R.id.float_label);
        m_textInputLayout = (TextInputLayout) rootView.findViewById(R.id.text_input_layout);
        m_editText = (EditText) rootView.findViewById(R.id.edit_text);
        m_ivRefresh = (ImageView) rootView.findViewById(R.id.iv_btn_refresh);
        m_ivRandomImg = (ImageView) rootView.findViewById(R.id.iv_random_img);
        m_ivRefresh.setOnClickListener(this);

        // 設定lable與EditText的關聯綁定
        if (m_strHint != null && m_strHint.length() > 0) {
            m_textInputLayout.setHint(m_strHint);
            m_textInputLayout.setHintAnimationEnabled(true);
        } else {
            m_textInputLayout.setHintAnimationEnabled(false);
        }

        m_editText.setOnClickListener(this);

        // A positive limit goes through setMaxLenght, which applies the regex and length filters
        // together; otherwise only the regex filter is set, and none when the list is empty.
        if (m_iTextMaxLenght > 0)
            setMaxLenght(m_iTextMaxLenght);
        else if (m_alInputFilter != null && !m_alInputFilter.isEmpty())
            m_editText.setFilters(m_alInputFilter.toArray(new InputFilter[0]));
    }

    //endregion

    @Override
    public void onClick(View v) {
        // Edit text taps also reach this method and are ignored; typed text is cleared only when a
        // listener is registered.
        if (R.id.iv_btn_refresh == v.getId()) {
            if (m_listener != null) {
                m_listener.onClickRefresh();
                m_editText.setText("");
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs on every view creation, so setInputType calls made before the view existed have no
        // effect and this type applies.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    public void setMaxLenght(int maxLenght) {
        if(maxLenght > 0) {
            if(m_alInputFilter == null)
                m_alInputFilter = new ArrayList<>();

            // Dropping older LengthFilters keeps one limit: calling with 6 then 4 leaves the regex
            // filter plus LengthFilter(4).
            if(m_alInputFilter.size() > 0) { // 先移除已設定過的長度filter
                m_alInputFilter.removeIf(filter -> filter instanceof InputFilter.LengthFilter);
            }

            m_alInputFilter.add(new InputFilter.LengthFilter(maxLenght));

            InputFilter[] inputFilters = m_alInputFilter.toArray(new InputFilter[0]);
            // Before the view exists, filters are only stored. setupViewComponents applies them.
            if (m_editText != null) {
                m_editText.setFilters(inputFilters);
            }
        }
    }

    public void setInputType(int inputType) {
        if (m_editText != null) {
            m_editText.setInputType(inputType);
        }
    }

    public void setWidth(double dWidth) {
        m_dWidth = dWidth;
    }

    public void setText(String str) {
        if (m_textInputLayout != null) {
            m_textInputLayout.getEditText().setText(str);
        }
    }

    public String getText() {
        if (m_editText != null) {
            // Trims the text, so " ab12 " gives "ab12"; returns an empty string before the view
            // exists.
            return m_editText.getText().toString().trim();
        }
        return "";
    }

    public void changeHint(CharSequence hint) {
        if (m_textInputLayout != null) {
            // Moves the label from the layout's own hint to the separate float title view; setHint
            // reverses this by hiding the title.
            m_textInputLayout.setHint(null);

            m_tvFloatTitle.setVisibility(View.VISIBLE);
            m_tvFloatTitle.setText(hint);
        }
    }

    public void setHint(CharSequence hint) {
        if (m_textInputLayout != null) {
            // hint must not be null, since toString is called on it.
            m_strHint = hint.toString();
            m_textInputLayout.setHint(hint);
            m_tvFloatTitle.setVisibility(View.GONE);
            m_tvFloatTitle.setText(hint);
        }
    }

    public String getHint() {
        // changeHint never updates m_strHint, so after setHint("A") then changeHint("B") this
        // still returns "A"; the title text is used only when no hint is stored.
        if (m_strHint != null && m_strHint.length() > 0) {
            return m_strHint;
        } else {
            return m_tvFloatTitle.getText().toString();
        }
    }

    /**
     * onClickRefresh fires on refresh taps, onRandomImgBack on every generator reply before its
     * result is handled, and onGetRandomImgError with the reply's message.
     */
    public interface OnRandomImageListener {
        void onClickRefresh();

        void onGetRandomImgError(String message);

        void onRandomImgBack();
    }

    public void setRefreshListener(OnRandomImageListener onRefreshListener) {
        m_listener = onRefreshListener;
    }

    public void setImeOptions(int options) {
        if (m_editText != null) {
            m_editText.setImeOptions(options);
        }
    }

    // 取得圖片的guid
    public String getImgGuid() {
        return m_strGuid;
    }

    /**
     * Replies that arrive with no listener registered are dropped entirely: neither the id nor the
     * image changes.
     */
    CIRandomImageGeneratorModel.RandomImageGeneratorCallBack m_Listener = new CIRandomImageGeneratorModel.RandomImageGeneratorCallBack() {
        @Override
        public void onRandomImageGeneratorSuccess(String statusCode, String message, CIRandomImageGeneratorResp statusDesc) {
            if (m_listener != null) {
                m_listener.onRandomImgBack();
                // The id is stored before the image is decoded, so getImgGuid matches the image
                // being set.
                m_strGuid = statusDesc.id;
                setRandomImg(statusDesc.image);
            }
        }

        @Override
        public void onRandomImageGeneratorError(String errorMessage, String message) {
            if (m_listener != null) {
                m_listener.onRandomImgBack();
                m_listener.onGetRandomImgError(message);
            }
        }
    };

    public void queryRandomImg() {
        // Each call asks the presenter for a new image; the result comes back through m_Listener,
        // not through this method.
        CIRandomImageGeneratorPresenter.getInstance(m_Listener).InquiryRandomImageGeneratorForWS();
    }

    /**
     * - 设置隨機驗證碼圖片, 圖片圓角
     *
     * @param img base64圖片string
     */
    private void setRandomImg(String img) {
        byte[] decode = Base64.decode(img, Base64.DEFAULT);
        Bitmap bit = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        // Corners are rounded with a radius of 3 scaled minimum units on all four sides.
        int radius = ViewScaleDef.getInstance(getActivity()).getLayoutMinUnit(3);
        Bitmap roundedBit = ImageHandle.getRoundedCornerBitmap(bit, radius, true, true, true, true);
        m_ivRandomImg.setImageBitmap(roundedBit);

        // 原始圖已不再使用, 釋放記憶體
        bit.recycle();
        System.gc();
    }
}
