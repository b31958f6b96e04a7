/*
 * Shows a popup with one of three informational texts, each ending in a tappable link, chosen by
 * the integer extra Activity_data. initialLayoutComponent reads the extra and fills the text once,
 * when the layout is set up. Only the close icon ends the popup, since the back key is ignored.
 */
package ci.function.CoBrandedCard;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;

import ci.function.Main.BaseActivity;
import ci.ui.define.ViewScaleDef;

/**
 * 個人優惠資訊頁面
 */
public class CIPersonalDiscountInfoActivity extends BaseActivity implements View.OnClickListener{

    private TextView        m_tvInfo = null;
    private ImageView m_ivClose = null;
    /**
     * Values accepted in the Activity_data extra; 1 and 2 produce the same text.
     */
    public static final int MODEL_QUESTION_INFO_1 = 1;
    public static final int MODEL_QUESTION_INFO_2 = 2;
    public static final int MODEL_QUESTION_INFO_3 = 3;
    public static final int MODEL_QUESTION_INFO_4 = 4;

    @Override
    protected void initialLayoutComponent() {
        m_tvInfo = (TextView)findViewById(R.id.tv_info);
        m_ivClose = (ImageView) findViewById(R.id.iv_close);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 when the key is missing, so absent or zero data leaves the layout's
            // default text.
            if (bundle.getInt("Activity_data") != 0) {
                setInfo(bundle.getInt("Activity_data"));
            }
        }
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef def) {
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)findViewById(R.id.iv_close).getLayoutParams();
        rlp.topMargin = def.getLayoutHeight(11.3);
        rlp.rightMargin = def.getLayoutHeight(11.3);
        rlp.width = def.getLayoutWidth(20);
        rlp.height = def.getLayoutHeight(20);

        RelativeLayout.LayoutParams info_rlp = (RelativeLayout.LayoutParams)findViewById(R.id.tv_info).getLayoutParams();
        info_rlp.topMargin = def.getLayoutHeight(75);
        info_rlp.bottomMargin = def.getLayoutHeight(75);
        info_rlp.leftMargin = def.getLayoutHeight(36);
        info_rlp.rightMargin = def.getLayoutHeight(36);
        def.setTextSize(21, m_tvInfo);

    }

    @Override
    protected void setOnParameterAndListener() {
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
        return R.layout.popupwindow_personal_discount;
    }

    /**
     * Builds an HTML anchor from string resources and renders it with Html.fromHtml;
     * LinkMovementMethod makes the link respond to taps. Any type other than 1 to 4 leaves the
     * text unchanged.
     */
    private void setInfo(int type) {
        String msg = "";
        switch (type) {
            case MODEL_QUESTION_INFO_1:
            case MODEL_QUESTION_INFO_2:
                msg = getString(R.string.cobranded_personal_discount_info1);
                // The info1 text is followed directly by the link, with the site name as the link
                // text.
                msg = msg+ "<a href=\"" + getString(R.string.cobranded_personal_discount_info1_url)+ "\">" + getString(R.string.cobranded_personal_discount_info1_sitename) + "</a>";
                m_tvInfo.setText(Html.fromHtml(msg));
                m_tvInfo.setMovementMethod(LinkMovementMethod.getInstance());
                break;
            case MODEL_QUESTION_INFO_3:
                // The info2 resource must contain a %s placeholder where the anchor goes; cases 3
                // and 4 differ only in the link target.
                msg = String.format(getString(R.string.cobranded_personal_discount_info2),
                        "<a href=\"" + getString(R.string.cobranded_personal_discount_reservation_delivery_url)+ "\">" + getString(R.string.cobranded_personal_discount_info1_sitename) + "</a>");
                m_tvInfo.setText(Html.fromHtml(msg));
                m_tvInfo.setMovementMethod(LinkMovementMethod.getInstance());
                break;
            case MODEL_QUESTION_INFO_4:
                msg = String.format(getString(R.string.cobranded_personal_discount_info2),
                        "<a href=\"" + getString(R.string.cobranded_personal_discount_reservation_viproom_url)+ "\">" + getString(R.string.cobranded_personal_discount_info1_sitename) + "</a>");
                m_tvInfo.setText(Html.fromHtml(msg));
                m_tvInfo.setMovementMethod(LinkMovementMethod.getInstance());
                break;


        }
    }

    @Override
    public void onClick(View view) {
        // The close icon is the only view with a click listener here, so this is the only branch.
        if(view.getId() == R.id.iv_close){
            finish();
            overridePendingTransition(0, R.anim.anim_alpha_out);
        }
    }

    @Override
    public void onBackPressed() { //back按鍵無效

    }
}
