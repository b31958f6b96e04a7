/*
 * A non-cancellable share-location dialog with two modes chosen by the constructor. The invite
 * constructor highlights the group name inside the content and can show a name field. The
 * notification constructor shows plain text with acknowledge and check-location buttons. onCreate
 * inflates the layout, scales sizes and margins through ViewScaleDef, then calls setContent, which
 * styles the content and sets the input row's visibility. One shared click listener routes both
 * buttons to the onInviteListener callbacks and dismisses the dialog.
 */
package ci.ui.ShareLocation;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import ci.ui.define.ViewScaleDef;

import com.miletra.mobile30.R;

public class CIInviteDialog extends Dialog {
    private ConstraintLayout m_clInput;
    private EditText m_etName;

    /**
     * Which callbacks fire depends on the mode: onClickShowLocation only in notification mode, and
     * onClickConfirm and failCheckName only in invite mode.
     */
    public interface onInviteListener {
        // callback event
        void onClickCancel();

        void onClickConfirm(String strName);

        void onClickShowLocation();

        void failCheckName();
    }

    ;

    //Compute view scale
    private ViewScaleDef m_ViewScaledef = null;
    private Context m_Context = null;

    private onInviteListener m_Listener;
    private TextView m_tvContent;
    private String m_strTitle = "";
    private String m_strContent = "";
    private String m_strGroupName = "";
    /**
     * Only the four-argument constructor sets this, and it switches both the content styling and
     * what the right button does.
     */
    private boolean m_bIsFromNotification = false;

    private String m_btnRightText = "";
    private String m_btnLeftText = "";

    /**
     * Only the invite constructor can set this, so notification dialogs always keep the input row
     * hidden.
     */
    private boolean m_bInputShow = false;

    public CIInviteDialog(Context context, String strTitle, String strGroupName, String strShowContent, boolean isInputType, onInviteListener listener){
        super(context, R.style.alertdialog);
        // With cancel and outside-touch dismissal off, the dialog can close only through the two
        // buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        m_Context = context;
        m_ViewScaledef = ViewScaleDef.getInstance(m_Context);
        m_Listener = listener;
        m_strTitle = strTitle;
        m_strGroupName = strGroupName;
        m_strContent = strShowContent;
        m_bInputShow = isInputType;
        m_btnLeftText = m_Context.getString(R.string.cancel);
        m_btnRightText = m_Context.getString(R.string.share_location_confirm);
    }

    public CIInviteDialog(Context context, String strTitle, String strContent, onInviteListener listener) {
        super(context, R.style.alertdialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        m_Context = context;

        m_ViewScaledef = ViewScaleDef.getInstance(m_Context);

        m_Listener = listener;

        m_strTitle = strTitle;
        m_strContent = strContent;
        m_bIsFromNotification = true;
        m_btnLeftText = m_Context.getString(R.string.share_location_notice_know);
        m_btnRightText = m_Context.getString(R.string.share_location_sos_check_location);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_dialog_invite);

        //background layout
        LinearLayout layout_bg = findViewById(R.id.layout_bg);
        layout_bg.getLayoutParams().width = m_ViewScaledef.getLayoutHeight(288);
        m_ViewScaledef.setMargins(layout_bg, 16, 16, 16, 0);

        TextView tv_Title = findViewById(R.id.tv_Title);
        tv_Title.setText(m_strTitle);
        tv_Title.setMinHeight(m_ViewScaledef.getLayoutHeight(40));
        m_ViewScaledef.setTextSize(18, tv_Title);
        m_ViewScaledef.setViewSize(tv_Title, -1, -2);
        m_ViewScaledef.setMargins(tv_Title, 15, 16, 15, 0);

        View vHeadLineDiv = findViewById(R.id.vHeadlineDiv);
        m_ViewScaledef.setMargins(vHeadLineDiv, 15, 4, 15, 0);

        m_tvContent = findViewById(R.id.tvContent);
        m_ViewScaledef.setTextSize(14, m_tvContent);
        m_ViewScaledef.setMargins(m_tvContent, 15, 10, 15, 0);

        m_clInput = findViewById(R.id.clInput);
        m_ViewScaledef.setViewSize(m_clInput, -1, 53);
        m_ViewScaledef.setMargins(m_clInput, 0, 20, 0, 0);

        TextView tvTitle = findViewById(R.id.tvTitle);
        m_ViewScaledef.setMargins(tvTitle, 25, 6, 25, 0);
        m_ViewScaledef.setTextSize(12, tvTitle);
        m_etName = findViewById(R.id.etName);
        m_ViewScaledef.setTextSize(14, m_etName);
        m_ViewScaledef.setMargins(m_etName, 25, 0, 25, 0);
        // Caps the typed name at 50 characters.
        m_etName.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)}); // 設定最大長度

        View vHDiv = findViewById(R.id.vHDiv);
        m_ViewScaledef.setMargins(vHDiv, 15, 0, 15, 0);

        LinearLayout layout_button = findViewById(R.id.layout_button);
        m_ViewScaledef.setViewSize(layout_button, -1,64);
        m_ViewScaledef.setMargins(layout_button, 15, 0, 15, 0);

        Button cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setText(m_btnLeftText);
        cancelButton.setOnClickListener(m_onClickListener);
        m_ViewScaledef.setViewSize(cancelButton, 0,29);
        m_ViewScaledef.setTextSize(14, cancelButton);

        Button agreeButton = findViewById(R.id.btn_agree);
        agreeButton.setText(m_btnRightText);
        agreeButton.setOnClickListener(m_onClickListener);
        m_ViewScaledef.setViewSize(agreeButton, 0,29);
        m_ViewScaledef.setTextSize(14, agreeButton);

        // Must run after the views above are looked up, because setContent writes to m_tvContent
        // and m_clInput.
        setContent();
    }

    private final View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Cancel notifies the listener if there is one, and always dismisses.
            if (view.getId() == R.id.btn_cancel) {
                if(m_Listener != null)
                    m_Listener.onClickCancel();
                dismiss();
            } else if (view.getId() == R.id.btn_agree) {
                // With no listener, the agree button simply closes the dialog.
                if(m_Listener != null) {
                    if(m_bIsFromNotification) {
                        m_Listener.onClickShowLocation();
                        dismiss();
                    }
                    else{

                        // An empty name reports failCheckName and returns without dismissing, so
                        // the user can type again. A name of only spaces passes, because isEmpty
                        // checks length alone.
                        if(m_bInputShow && TextUtils.isEmpty(m_etName.getText().toString())){
                            m_Listener.failCheckName();
                            return;
                        }
                        // If the input row is hidden, getInputName returns an empty string, so
                        // onClickConfirm receives "".
                        m_Listener.onClickConfirm(getInputName());
                        dismiss();
                    }
                }
                else
                    dismiss();
            }
        }
    };

    private void setContent(){
        if(m_bIsFromNotification){
            m_tvContent.setText(m_strContent);
        }else {
            SpannableString spannableString = new SpannableString(m_strContent);
            SpannableStringBuilder spBuilder = new SpannableStringBuilder(spannableString);
            int nColor = m_Context.getResources().getColor(R.color.french_blue, null);

            // indexOf colours only the first occurrence. For example, content "Join Family now"
            // with group "Family" gives start 5 and end 11, so characters 5 to 10 turn french
            // blue.
            int strStartPos = spannableString.toString().indexOf(m_strGroupName);
            int strEndPos = strStartPos + m_strGroupName.length();

            ForegroundColorSpan colorSpan = new ForegroundColorSpan(nColor);
            spBuilder.setSpan(colorSpan, strStartPos, strEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            m_tvContent.setText(spBuilder);

        }
        // This visibility is what getInputName later checks, so the two must stay in step.
        m_clInput.setVisibility(m_bInputShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the row's current visibility instead of m_bInputShow, and returns the raw text without
     * trimming.
     */
    public String getInputName(){
        if(m_clInput.getVisibility() == View.VISIBLE){
            return m_etName.getText().toString();
        }
        return "";
    }
}
