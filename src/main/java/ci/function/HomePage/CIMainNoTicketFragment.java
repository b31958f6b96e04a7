/*
 * Home page card shown when there is no booking: it invites the user to discover destinations; its
 * button opens the discovery site (getDiscoveryUrl, also used by menu item 1007) in the in-app web
 * view.
 */
package ci.function.HomePage;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;

import ci.function.Base.BaseFragment;
import ci.function.Core.CIApplication;
import ci.ui.WebView.CIWithoutInternetActivity;
import ci.ui.define.ViewScaleDef;

public class CIMainNoTicketFragment extends BaseFragment implements View.OnClickListener {

    private Button m_btnDiscovery = null;

    /**
     * The URL comes from the application context, not from the fragment, so the static method also
     * works with no fragment attached or created.
     */
    public static String getDiscoveryUrl() {
        return CIApplication.getContext().getString(R.string.discovery_url);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_main_no_ticket;
    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View view) {
        // The button must be found here, because setOnParameterAndListener calls a method on
        // m_btnDiscovery and would fail on null.
        m_btnDiscovery = (Button) view.findViewById(R.id.btn_discovery);
    }

    @Override
    protected void setTextSizeAndLayoutParams(View view, ViewScaleDef viewScaleDef) {
    }

    @Override
    protected void setOnParameterAndListener(View view) {
        m_btnDiscovery.setOnClickListener(this);
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {
    }

    @Override
    public void onClick(View v) {
        // Only the discovery button has this listener, but the id check keeps other views from
        // opening the web view.
        if (v.getId() == R.id.btn_discovery) {
            Intent intent = new Intent(getActivity(), CIWithoutInternetActivity.class);
            intent.putExtra("Webview_Title", getString(R.string.discovery));
            // The web view gets the same URL that getDiscoveryUrl hands to other callers, so both
            // entry points open one page.
            intent.putExtra("Webview_URL", getDiscoveryUrl());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
        }
    }

    @Override
    public void onLanguageChangeUpdateUI() {
    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        // Returning false leaves every message to the base class.
        return false;
    }

    @Override
    protected void removeOtherHandleMessage() {
    }
}
