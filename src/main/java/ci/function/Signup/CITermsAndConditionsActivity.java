/*
 * Shows terms as a list of titled sections. Callers put the title under "Activity_title" and a
 * ContentList serialized to JSON under "Activity_data"; each Content becomes a title line followed
 * by its text.
 */
package ci.function.Signup;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;

import java.util.ArrayList;

import ci.function.Main.BaseActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;
import ci.ws.cores.object.GsonTool;

/**
 * The sections are read from the extras and turned into views once, in initialLayoutComponent;
 * nothing rebuilds them later, so changing the data means starting the screen again with new
 * extras.
 */
public class CITermsAndConditionsActivity extends BaseActivity {

    /** One section of the terms. */
    public static class Content {
        /**
         * Empty by default, so a Content built in code without a title still adds an empty title
         * TextView rather than failing.
         */
        public String itemTitle = "";
        public String itemContent = "";
    }

    /**
     * A named subclass of ArrayList<Content> keeps the element type in the class's generic
     * superclass, so a single Class object can be handed to GsonTool.toObject.
     */
    public static class ContentList extends ArrayList<Content> {
    }

    /**
     * GetTitle reads m_strTitle each time it is asked, so it returns whatever
     * initialLayoutComponent stored from "Activity_title", or "" before that.
     */
    private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
        @Override
        public String GetTitle() {
            return m_strTitle;
        }

        @Override
        public Boolean GetToolbarType() {
            return false;
        }
    };

    /**
     * Of the five callbacks only the back button acts; it follows the same path as the system back
     * key.
     */
    private NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {
        @Override
        public void onLeftMenuClick() {
        }

        @Override
        public void onRightMenuClick() {
        }

        @Override
        public void onBackClick() {
            // Leaving through onBackPressed lets the finish override below apply the closing
            // animation.
            onBackPressed();
        }

        @Override
        public void onDeleteClick() {
        }

        @Override
        public void onDemoModeClick() {
        }
    };

    private NavigationBar m_Navigationbar = null;
    private LinearLayout m_llContent = null;
    private String m_strTitle = "";
    /**
     * Stays null when the bundle is missing or "Activity_data" is absent or empty, and then no
     * sections are drawn.
     */
    private ContentList m_ContentList = null;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_terms_and_conditions;
    }

    @Override
    protected void initialLayoutComponent() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            m_strTitle = bundle.getString("Activity_title", "");
            // No default is given, so a missing key yields null; TextUtils.isEmpty treats null and
            // "" alike.
            String strData = bundle.getString("Activity_data");
            if (!TextUtils.isEmpty(strData)) {
                m_ContentList = GsonTool.toObject(strData, ContentList.class);
            }
        }
        m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);
        m_llContent = (LinearLayout) findViewById(R.id.ll_content);

        if (null != m_ContentList) {
            // Each Content adds two rows in order, title then text: two sections give four
            // TextViews.
            for (Content content : m_ContentList) {
                TextView tvTitle = new TextView(this);
                tvTitle.setText(content.itemTitle);
                // The two-argument getColor takes the activity theme into account.
                tvTitle.setTextColor(getResources().getColor(R.color.french_blue, getTheme()));
                m_llContent.addView(tvTitle);
                TextView tvContent = new TextView(this);
                tvContent.setText(content.itemContent);
                m_llContent.addView(tvContent);
            }
        }
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef) {
    }

    @Override
    protected void setOnParameterAndListener() {
        // Both listeners are created when their fields are declared, so they already exist when
        // this runs.
        m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {
    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void removeOtherHandleMessage() {
    }

    @Override
    protected void onLanguageChangeUpdateUI() {
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the screen below slides in from the left while this one
        // leaves to the right.
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }
}
