/*
 * Fragment showing four tappable offer rows that each open a web page in
 * CIWithoutInternetActivity. BaseFragment drives it through its hooks: getLayoutResourceId
 * supplies the layout, initialLayoutComponent finds the four rows and gives them one shared click
 * listener, and setTextSizeAndLayoutParams sizes them. The remaining hooks are empty, and
 * bOtherHandleMessage reports every message as not handled.
 */
package ci.function.CreditCardOffers;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import ci.function.Base.BaseFragment;
import ci.ui.WebView.CIWithoutInternetActivity;
import ci.ui.define.ViewScaleDef;

import com.miletra.mobile30.R;

public class CICreditCardOffersFragment extends BaseFragment
{
    private RelativeLayout m_rlayout_ctbc = null,m_rlayout_wordmaster = null,m_rlayout_ktc = null,m_rlayout_kbank = null;
    private String[] m_title = {"CTBC Co-branded Card (Taiwan)","World MasterCard (US)","KTC credit card (Thailand)","K Bank card (Thailand)"};
    /**
     * Indexes 0 to 3 match the rows ctbc, wordmaster, ktc and kbank as mapped in m_onclick, so
     * reordering this array without changing that mapping opens the wrong page.
     */
    private String[] m_url = {"https://booking.carrier.example/eRetailInterface/CTBCCoBrand.aspx?lang=en-US",
                              "https://members.carrier.example/dynasty-flyer/fbclp.aspx?lang=en-us",
                              "https://www.carrier.example/sea/en/discover/promotion/partner-program/BKK-2021-KTC",
                              "https://www.carrier.example/sea/en/discover/promotion/partner-program/BKK-2021-KBank"};

    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.fragment_creditcardoffers;
    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, final View rootView)
    {
        // The row fields stay null until this runs, and both m_onclick and
        // setTextSizeAndLayoutParams dereference them, so they need this step first.
        m_rlayout_ctbc = (RelativeLayout) rootView.findViewById(R.id.rlayout_ctbc);
        m_rlayout_ctbc.setOnClickListener(m_onclick);
        m_rlayout_wordmaster = (RelativeLayout) rootView.findViewById(R.id.rlayout_wordmaster);
        m_rlayout_wordmaster.setOnClickListener(m_onclick);
        m_rlayout_ktc = (RelativeLayout)  rootView.findViewById(R.id.rlayout_ktc);
        m_rlayout_ktc.setOnClickListener(m_onclick);
        m_rlayout_kbank = (RelativeLayout)  rootView.findViewById(R.id.rlayout_kbank);
        m_rlayout_kbank.setOnClickListener(m_onclick);
    }

    @Override
    protected void setOnParameterAndListener(View rootView)
    {

    }

    /**
     * One listener serves all four rows: it compares the clicked view's id with each row's id to
     * pick the URL by index, then starts the web activity with that URL and an image resource id
     * under the title key.
     */
    View.OnClickListener m_onclick = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            String ls_url = "";
            if(view.getId() == m_rlayout_ctbc.getId())
                ls_url = m_url[0];
            else if(view.getId() == m_rlayout_wordmaster.getId())
                ls_url = m_url[1];
            else if(view.getId() == m_rlayout_ktc.getId())
                ls_url = m_url[2];
            else if(view.getId() == m_rlayout_kbank.getId())
                ls_url = m_url[3];

            Intent intent = new Intent();
            intent.putExtra("Webview_Title", R.drawable.logo_china_airlines);
            intent.putExtra("Webview_URL",ls_url);
            intent.setClass(getContext(), CIWithoutInternetActivity.class);
            getContext().startActivity(intent);
        }
    };

    @Override
    protected void setTextSizeAndLayoutParams(View rootView, ViewScaleDef viewScaleDef)
    {
        // Every row gets the same height, 70 design units scaled to the screen by ViewScaleDef.
        m_rlayout_ctbc.getLayoutParams().height = viewScaleDef.getLayoutHeight(70);
        m_rlayout_wordmaster.getLayoutParams().height = viewScaleDef.getLayoutHeight(70);
        m_rlayout_ktc.getLayoutParams().height = viewScaleDef.getLayoutHeight(70);
        m_rlayout_kbank.getLayoutParams().height = viewScaleDef.getLayoutHeight(70);
    }

    @Override
    public void onLanguageChangeUpdateUI()
    {

    }

    @Override
    protected void registerFragment(FragmentManager fo_fragmentManager)
    {

    }

    @Override
    protected boolean bOtherHandleMessage(Message message)
    {
        return false;
    }

    @Override
    protected void removeOtherHandleMessage()
    {

    }
}
