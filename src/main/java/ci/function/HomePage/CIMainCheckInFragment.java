/*
 * Home page card for a passenger who has a booking open for check-in. newInstance takes the PNR
 * and passenger name; the card shows them and its check-in button opens the online check-in site
 * for that booking (getWebOnlineCheckInUrl) in the in-app web view. The same URL is used by the
 * menu when check-in is not run in the app.
 */
package ci.function.HomePage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;

import ci.function.Base.BaseFragment;
import ci.function.Core.CIApplication;
import ci.ui.WebView.CIWithoutInternetActivity;
import ci.ui.define.ViewScaleDef;

public class CIMainCheckInFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These keys link newInstance to initialLayoutComponent. A key renamed in one place only
     * leaves the card empty.
     */
    private static final String ARG_PNR = "PNR_Id";
    private static final String ARG_FIRST_NAME = "First_Name";
    private static final String ARG_LAST_NAME = "Last_Name";

    private TextView m_tvPnr = null;
    private TextView m_tvName = null;
    private Button m_btnCheckIn = null;

    private String m_strPnr = "";
    private String m_strFirstName = "";
    private String m_strLastName = "";

    /**
     * The values go into the fragment arguments rather than into fields, so they are still there
     * when the system recreates the fragment.
     */
    public static CIMainCheckInFragment newInstance(String strPnr, String strFirstName, String strLastName) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PNR, strPnr);
        bundle.putString(ARG_FIRST_NAME, strFirstName);
        bundle.putString(ARG_LAST_NAME, strLastName);
        CIMainCheckInFragment fragment = new CIMainCheckInFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /** Online check-in site for one booking, with the PNR and the passenger's names as query. */
    public static String getWebOnlineCheckInUrl(String strPnr, String strFirstName, String strLastName) {
        // Each value is URL-encoded and added after any query the base URL already has. A null
        // becomes an empty value. Example: PNR "ABC123", first name "ANN MARIE" and last name null
        // give ...pnr=ABC123&first_name=ANN%20MARIE&last_name= on the end of the resource URL.
        return Uri.parse(CIApplication.getContext().getString(R.string.web_online_check_in_url)).buildUpon()
                .appendQueryParameter("pnr", null == strPnr ? "" : strPnr)
                .appendQueryParameter("first_name", null == strFirstName ? "" : strFirstName)
                .appendQueryParameter("last_name", null == strLastName ? "" : strLastName)
                .build().toString();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_main_check_in;
    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View view) {
        // With no arguments the fields stay "", so the card shows empty text and the check-in URL
        // carries empty parameters.
        Bundle bundle = getArguments();
        if (null != bundle) {
            // Bundle.getString with a default returns "" both for a missing key and for a null
            // stored by newInstance, so the fields never hold null.
            m_strPnr = bundle.getString(ARG_PNR, "");
            m_strFirstName = bundle.getString(ARG_FIRST_NAME, "");
            m_strLastName = bundle.getString(ARG_LAST_NAME, "");
        }
        // These views must be found here because setOnParameterAndListener dereferences
        // m_btnCheckIn.
        m_tvPnr = (TextView) view.findViewById(R.id.tv_pnr);
        m_tvName = (TextView) view.findViewById(R.id.tv_name);
        m_btnCheckIn = (Button) view.findViewById(R.id.btn_check_in);
        m_tvPnr.setText(m_strPnr);
        // The surname comes first. Last name "LEE" and first name "ANN" show "LEE, ANN". With both
        // empty the card shows only ", ".
        m_tvName.setText(m_strLastName + ", " + m_strFirstName);
    }

    @Override
    protected void setTextSizeAndLayoutParams(View view, ViewScaleDef viewScaleDef) {
    }

    @Override
    protected void setOnParameterAndListener(View view) {
        m_btnCheckIn.setOnClickListener(this);
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_check_in) {
            // The web view screen gets its title and the booking URL as extras. The URL is built
            // from the fields read in initialLayoutComponent, not from the views.
            Intent intent = new Intent(getActivity(), CIWithoutInternetActivity.class);
            intent.putExtra("Webview_Title", getString(R.string.check_in));
            intent.putExtra("Webview_URL", getWebOnlineCheckInUrl(m_strPnr, m_strFirstName, m_strLastName));
            startActivity(intent);
            // This slides the new screen in from the right. It runs after startActivity so that it
            // applies to that transition.
            getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
        }
    }

    @Override
    public void onLanguageChangeUpdateUI() {
    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        // Returning false tells the base class that this card handles no extra messages.
        return false;
    }

    @Override
    protected void removeOtherHandleMessage() {
    }
}
