/*
 * Shows a web-login verification success screen. The verification code and message passed to
 * newInstance are bound to text views once the base fragment inflates its layout. Margins, sizes
 * and text sizes are then rescaled from design units through ViewScaleDef. Tapping OK returns to
 * the main activity and finishes the hosting activity.
 */
package ci.function.Login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import ci.function.Base.BaseFragment;
import ci.function.Main.CIMainActivity;
import ci.ui.define.ViewScaleDef;

import com.miletra.mobile30.R;

public class CIWebLoginVerifySuccessFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Bundle keys written by newInstance and read back in initialLayoutComponent, so both sides
     * must use these same constants.
     */
    private static final String DEF_VERIFY_CDOE = "DEF_VERIFY_CDOE";
    private static final String DEF_SUCCESS_MSG = "DEF_SUCCESS_MSG";

    private TextView m_tvSuccessCode = null;
    private LinearLayout m_llTextMsg = null;
    private TextView m_tvMsg = null;
    private RelativeLayout m_rlOk = null;
    private Button m_btnOk = null;

    /**
     * Keeps both strings in the argument bundle rather than in fields, so they survive the
     * framework recreating the fragment.
     */
    public static CIWebLoginVerifySuccessFragment newInstance(String a_strVerifyCode, String a_strSuccessMsg)
    {
        CIWebLoginVerifySuccessFragment fWebLoginVerifySuccess = new CIWebLoginVerifySuccessFragment();
        Bundle bundle = new Bundle();
        bundle.putString(DEF_VERIFY_CDOE, a_strVerifyCode);
        bundle.putString(DEF_SUCCESS_MSG, a_strSuccessMsg);
        fWebLoginVerifySuccess.setArguments(bundle);
        return fWebLoginVerifySuccess;
    }

    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.fragment_web_login_verify_success;
    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View view)
    {
        m_tvSuccessCode = (TextView)view.findViewById(R.id.tv_verify_code);
        m_llTextMsg = (LinearLayout)view.findViewById(R.id.ll_textview);
        m_tvMsg = (TextView)view.findViewById(R.id.tv_msg);
        m_rlOk = (RelativeLayout)view.findViewById(R.id.rl_ok);
        m_btnOk = (Button)view.findViewById(R.id.btn_ok);
        // The click listener is attached here because setOnParameterAndListener is left empty.
        m_btnOk.setOnClickListener(this);

        // A fragment built without arguments keeps the texts defined in the layout.
        if (getArguments() != null)
        {
            m_tvSuccessCode.setText(getArguments().getString(DEF_VERIFY_CDOE));
            m_tvMsg.setText(getArguments().getString(DEF_SUCCESS_MSG));
        }
    }

    @Override
    protected void setOnParameterAndListener(View view)
    {
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager)
    {
    }

    @Override
    protected void setTextSizeAndLayoutParams(View a_fragmentV, ViewScaleDef a_scaleDef)
    {
        // Each cast assumes the view's direct parent is a RelativeLayout; any other parent throws
        // a ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)m_tvSuccessCode.getLayoutParams();
        layoutParams.topMargin = a_scaleDef.getLayoutHeight(60);

        layoutParams = (RelativeLayout.LayoutParams)m_llTextMsg.getLayoutParams();
        layoutParams.topMargin = a_scaleDef.getLayoutHeight(30);
        layoutParams.leftMargin = a_scaleDef.getLayoutWidth(30);
        layoutParams.rightMargin = a_scaleDef.getLayoutWidth(30);

        a_scaleDef.setTextSize(16, m_tvMsg);
        // The extra spacing is a scaled height, and the multiplier of 1.0 keeps the font's own
        // line height.
        m_tvMsg.setLineSpacing(a_scaleDef.getLayoutHeight(6.7), 1.0f);

        layoutParams = (RelativeLayout.LayoutParams)m_rlOk.getLayoutParams();
        layoutParams.bottomMargin = a_scaleDef.getLayoutHeight(30);

        layoutParams = (RelativeLayout.LayoutParams)m_btnOk.getLayoutParams();
        layoutParams.width = a_scaleDef.getLayoutWidth(320);
        layoutParams.height = a_scaleDef.getLayoutHeight(40);
        a_scaleDef.setTextSize(16, m_btnOk);
    }

    @Override
    protected boolean bOtherHandleMessage(Message msg)
    {
        // Returning false tells the base class that this fragment handles no messages itself.
        return false;
    }

    @Override
    protected void removeOtherHandleMessage()
    {
    }

    @Override
    public void onLanguageChangeUpdateUI()
    {
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_ok:
                Intent mainIntent = new Intent(getActivity(), CIMainActivity.class);
                // If CIMainActivity is already in the task, the activities above it are removed,
                // so the login screens do not stay on the back stack.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                // This must follow startActivity so the slide animation applies to that
                // transition.
                getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                getActivity().finish();
                break;
        }
    }
}
