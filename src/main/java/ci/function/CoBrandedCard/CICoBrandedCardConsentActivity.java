/*
 * Shows a personal-data consent popup whose agree button stays disabled and half transparent until
 * the checkbox is ticked. The caller registers a callback through the static newInstance before
 * the activity opens. Pressing agree runs that callback and closes the popup, while the close icon
 * closes it without calling back. Tapping either the checkbox or its notice text toggles the tick.
 * The system back key is ignored, so agree or close must be used to leave.
 */
package ci.function.CoBrandedCard;

import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;

import ci.function.Main.BaseActivity;
import ci.ui.define.ViewScaleDef;

/**
 * 個資同意書頁面
 */
public class CICoBrandedCardConsentActivity extends BaseActivity implements View.OnClickListener {
    private TextView        m_tvNotice = null;
    private ImageButton     m_btnCheck = null;
    private Button   m_btnAgree = null;
    private ImageView m_ivClose = null;
    //CallBack
    public static CallBack m_CallBack;
    public interface CallBack {
        public void onClickAgree();
    }
    /**
     * Only stores the callback and does not start the activity, so the caller launches it
     * separately after this call.
     */
    public static void newInstance(CallBack onClickAgree) {
        m_CallBack = onClickAgree;
    }


    @Override
    protected void initialLayoutComponent() {
        m_tvNotice = findViewById(R.id.tv_notice);
        m_btnCheck = findViewById(R.id.imgbtn_checkbox);
        m_btnAgree = findViewById(R.id.imgbtn_Confirm);
        m_ivClose = findViewById(R.id.iv_close);
        setNotice();
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef def) {
        // Every margin and size is scaled from a design value through def: heights with
        // getLayoutHeight, widths with getLayoutWidth.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)findViewById(R.id.rl_info).getLayoutParams();
        rlp.topMargin = def.getLayoutHeight(67);
        rlp.bottomMargin = def.getLayoutHeight(35);
        rlp.rightMargin = def.getLayoutWidth(14);
        rlp.leftMargin = def.getLayoutWidth(14);

        RelativeLayout.LayoutParams rlp_infoTv = (RelativeLayout.LayoutParams)findViewById(R.id.tv_info).getLayoutParams();
        rlp_infoTv.topMargin = def.getLayoutHeight(30);
        rlp_infoTv.rightMargin = def.getLayoutWidth(10);
        rlp_infoTv.leftMargin = def.getLayoutWidth(10);
        def.setTextSize(21, (TextView)findViewById(R.id.tv_info));


        RelativeLayout.LayoutParams rlp_sv = (RelativeLayout.LayoutParams)findViewById(R.id.sv_content).getLayoutParams();
        rlp_sv.topMargin = def.getLayoutHeight(7.7);
        rlp_sv.bottomMargin = def.getLayoutHeight(22.7);
        rlp_sv.rightMargin = def.getLayoutWidth(25.7);
        rlp_sv.leftMargin = def.getLayoutWidth(25.7);
        def.setTextSize(16, (TextView)findViewById(R.id.tv_content));

        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)findViewById(R.id.rlayout_checkbox).getLayoutParams();
        llp.topMargin = def.getLayoutHeight(14);

        RelativeLayout.LayoutParams cb_rlp = (RelativeLayout.LayoutParams)findViewById(R.id.imgbtn_checkbox).getLayoutParams();
        cb_rlp.height = def.getLayoutHeight(24);
        cb_rlp.width = def.getLayoutWidth(24);

        RelativeLayout.LayoutParams checkTv_rlp = (RelativeLayout.LayoutParams)findViewById(R.id.tv_notice).getLayoutParams();
        checkTv_rlp.leftMargin = def.getLayoutWidth(30);
        def.setTextSize(16, (TextView)findViewById(R.id.tv_notice));


        RelativeLayout.LayoutParams rlp_btn = (RelativeLayout.LayoutParams)findViewById(R.id.imgbtn_Confirm).getLayoutParams();
        rlp_btn.height = def.getLayoutHeight(44.3);
        rlp_btn.bottomMargin = def.getLayoutHeight(15);
        rlp_btn.rightMargin = def.getLayoutWidth(25.7);
        rlp_btn.leftMargin = def.getLayoutWidth(25.7);
        def.setTextSize(16, (Button)findViewById(R.id.imgbtn_Confirm));
        // Initial disabled look, matching the unticked checkbox; onCheckBoxClick switches it
        // between 0.5 and 1.0.
        m_btnAgree.setAlpha(Float.valueOf("0.5f"));

        RelativeLayout.LayoutParams ivClose_rlp = (RelativeLayout.LayoutParams)findViewById(R.id.iv_close).getLayoutParams();
        ivClose_rlp.height = def.getLayoutHeight(17);
        ivClose_rlp.width = def.getLayoutWidth(17);
        ivClose_rlp.topMargin = def.getLayoutHeight(11);
        ivClose_rlp.rightMargin = def.getLayoutWidth(11);
    }

    @Override
    protected void setOnParameterAndListener() {
        m_btnCheck.setOnClickListener(this);
        m_tvNotice.setOnClickListener(this);
        m_btnAgree.setOnClickListener(this);
        // Must come after setOnClickListener, which makes a view clickable again; swapping the two
        // lines would let agree be pressed before the checkbox is ticked.
        m_btnAgree.setClickable(false);
        m_ivClose.setOnClickListener(this);
    }

    @Override
    protected void onLanguageChangeUpdateUI() {

    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {

    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected boolean bOtherHandleMessage(Message message) {
        return false;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.popupwindow_consent_to_use_personal_data;
    }

    @Override
    public void onClick(View view) {
        // The checkbox image and the notice text share one toggle, so tapping either has the same
        // effect.
        if(m_btnCheck.getId() == view.getId() ||
            m_tvNotice.getId() == view.getId()){
            onCheckBoxClick();

        }else if(m_btnAgree.getId() == view.getId()){
            // The callback runs before finish, while this activity is still open.
            if(m_CallBack != null){
                m_CallBack.onClickAgree();
            }
            m_CallBack = null;
            finish();
            // No enter animation and a fade-out for the closing popup, the same as the close icon
            // uses.
            overridePendingTransition(0, R.anim.anim_alpha_out);
        }else if(m_ivClose.getId() == view.getId()){
            m_CallBack = null;
            finish();
            overridePendingTransition(0, R.anim.anim_alpha_out);
        }
    }

    public void onCheckBoxClick() {
        // The button's selected state is the only record of the tick; on each toggle, the image,
        // clickability and alpha of agree are all set from it.
        if(m_btnCheck.isSelected() == false) {
            m_btnCheck.setSelected(true);
            m_btnCheck.setImageResource(R.drawable.btn_checkbox_on_b);
            m_btnAgree.setClickable(true);

            m_btnAgree.setAlpha(Float.valueOf("1.0f"));
        }
        else {
            m_btnCheck.setSelected(false);
            m_btnCheck.setImageResource(R.drawable.btn_checkbox_off_b);
            m_btnAgree.setClickable(false);

            m_btnAgree.setAlpha(Float.valueOf("0.5f"));
        }
    }

    private void setNotice() {
        SpannableString s = new SpannableString(this.getString(R.string.consent_to_use_personal_data_check));
        SpannableStringBuilder spannableStrBuilder = new SpannableStringBuilder(s);
        // Underlines the last 10 characters of the localized notice; for a 30-character string the
        // span covers indices 20 to 30. The string must be at least 10 characters long, or the
        // start index is negative and setSpan throws.
        spannableStrBuilder.setSpan(new UnderlineSpan(), s.length() - 10, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        m_tvNotice.setText(spannableStrBuilder);
    }
    @Override
    public void onBackPressed() { //back按鍵無效

    }
}
