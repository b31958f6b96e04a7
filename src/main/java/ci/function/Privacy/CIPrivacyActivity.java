/*
 * An Android screen offers two tappable rows, privacy protection policy and cookie policy, and
 * each opens its policy URL in CIWithoutInternetActivity. It overrides BaseActivity hooks.
 * initialLayoutComponent finds the views, attaches one shared click listener and loads the URLs
 * from string resources. setTextSizeAndLayoutParams scales the view heights, and
 * setOnParameterAndListener wires the navigation bar callbacks. The click handler and the sizing
 * code both read fields that stay null or empty until initialLayoutComponent has run.
 */
package ci.function.Privacy;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;

import ci.function.Main.BaseActivity;
import ci.ui.WebView.CIWithoutInternetActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;

public class CIPrivacyActivity extends BaseActivity {
    private NavigationBar   m_Navigationbar                   = null;
    private Context         m_context                         = null;
    private RelativeLayout  m_rlayout_privacy                 = null;
    private RelativeLayout  m_rlayout_cookies                 = null;


    private String[]        m_title = new String[] {"" , "" };
    /**
     * Index 0 holds the privacy policy URL and index 1 the cookie policy URL; both stay empty
     * strings until initialLayoutComponent reads them from resources.
     */
    private String[]        m_url = new String[] {"" , "" };

    /**
     * Supplies the navigation bar's settings: toolbar type false and the privacy protection title.
     */
    private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
        @Override
        public Boolean GetToolbarType() {
            return false;
        }

        @Override
        public String GetTitle() {
            return getString(R.string.privacy_protection);
        }
    };

    private NavigationBar.onNavigationbarListener m_onNavigationbarListener =  new NavigationBar.onNavigationbarListener() {
        @Override
        public void onDemoModeClick() {

        }

        @Override
        public void onBackClick() {
            // The back arrow goes through onBackPressed so it gets the same slide-out animation as
            // the hardware back key.
            onBackPressed();
        }

        @Override
        public void onDeleteClick() {

        }

        @Override
        public void onRightMenuClick() {

        }

        @Override
        public void onLeftMenuClick() {

        }
    };

    View.OnClickListener    m_onclick        = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String  url                     = "";

            // Picks the URL by comparing the clicked view's id with the two rows, so tapping
            // rlayout_cookies yields m_url[1]. Any other view gets an empty URL.
            url = v.getId() == m_rlayout_privacy.getId()        ? m_url[0]
                    : v.getId() == m_rlayout_cookies.getId()    ? m_url[1]
                    : "";

            Intent  intent = new Intent();
            // The title extra carries the logo drawable's int resource id rather than a text
            // title.
            intent.putExtra("Webview_Title", R.drawable.logo_china_airlines);
            intent.putExtra("Webview_URL",  url);
            intent.setClass(m_context, CIWithoutInternetActivity.class);
            startActivity(intent);
        }
    };

    @Override
    protected void registerFragment(FragmentManager fm) {

    }

    @Override
    protected void initialLayoutComponent() {

        // Stored so the anonymous click listener can build its Intent with this activity as the
        // context.
        m_context                               = this;

        m_Navigationbar                         = findViewById(R.id.toolbar);

        m_rlayout_privacy                       = findViewById(R.id.rlayout_privacy);
        m_rlayout_privacy.setOnClickListener(m_onclick);
        m_rlayout_cookies                       = findViewById(R.id.rlayout_cookies);
        m_rlayout_cookies.setOnClickListener(m_onclick);

        m_title[0]                              = getString(R.string.privacy_protection_policy);
        m_title[1]                              = getString(R.string.cookie_policy);

        m_url[0]                                = getString(R.string.privacy_protection_policy_url);
        m_url[1]                                = getString(R.string.cookie_policy_url);
    }

    @Override
    protected void onLanguageChangeUpdateUI() {

    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScale) {
        // Base heights of 56 and 70 are passed through viewScale so the bar and rows scale with
        // the screen.
        m_Navigationbar.getLayoutParams().height            = viewScale.getLayoutHeight(56);
        m_rlayout_privacy.getLayoutParams().height          = viewScale.getLayoutHeight(70);
        m_rlayout_cookies.getLayoutParams().height          = viewScale.getLayoutHeight(70);
    }

    @Override
    protected void setOnParameterAndListener() {
        m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the closing screen slides in from the left and out
        // to the right.
        overridePendingTransition(R.anim.anim_left_in,R.anim.anim_right_out);
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        // Returning false reports that this screen handles no extra messages.
        return false;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_privacy;
    }

}
