/*
 * Shows the co-branded card menu as two grids: a two-column head grid and a four-column sub grid.
 * Each grid has its own item list, built here, and its own adapter. Clicks from both grids go to
 * onItemClick, which maps the clicked item's id to a web address and hands it to openURL. openURL
 * opens the address in another app only after the user confirms in a dialog. The context stored at
 * the end of setup is what the click path uses, so clicks depend on setup having finished.
 */
package ci.function.CoBrandedCard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import ci.function.Base.BaseFragment;
import ci.function.CoBrandedCard.Adapter.CICoBrandedMenuAdpater;
import ci.function.CoBrandedCard.item.CICoBrandedMenuItem;
import ci.ui.define.ViewScaleDef;
import ci.ui.dialog.CIAlertDialog;
import ci.ui.view.CIGridView;

import com.miletra.mobile30.R;

import java.util.ArrayList;

public class CICoBrandedMenuFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Passed to the shared adapter so it knows which grid it is building cells for: the head grid
     * gets Head and the sub grid gets Sub.
     */
    public enum MenuMode {
        Head, Sub
    }

    /**
     * The first number given to each item matches a case in onItemClick, which is how a cell is
     * tied to its address.
     */
    private ArrayList<CICoBrandedMenuItem> m_HeadItem = new ArrayList<>();
    private ArrayList<CICoBrandedMenuItem> m_SubItem = new ArrayList<>();

    private CIGridView m_gvHeadMenu = null;
    private CIGridView m_gvSubMenu = null;

    private CICoBrandedMenuAdpater m_HeadAdpater = null;
    private CICoBrandedMenuAdpater m_SubAdpater = null;

    private Context m_context = null;

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View view) {
        // Both lists are filled before the adapters are created, so each adapter receives a
        // complete list. The lists are fields that these methods only append to, so running setup
        // twice would add every item again.
        initialHeadItem();
        initialSubItem();

        m_gvHeadMenu = (CIGridView) view.findViewById(R.id.gv_head);
        m_gvHeadMenu.setHaveScrollbar(false);
        m_gvHeadMenu.setNumColumns(2);
        m_HeadAdpater = new CICoBrandedMenuAdpater(getContext(), m_HeadItem, MenuMode.Head);
        m_gvHeadMenu.setAdapter(m_HeadAdpater);
        m_gvHeadMenu.setOnItemClickListener(this);

        m_gvSubMenu = (CIGridView) view.findViewById(R.id.gv_sub);
        m_gvSubMenu.setHaveScrollbar(false);
        m_gvSubMenu.setNumColumns(4);
        m_SubAdpater = new CICoBrandedMenuAdpater(getContext(), m_SubItem, MenuMode.Sub);
        m_gvSubMenu.setAdapter(m_SubAdpater);
        m_gvSubMenu.setOnItemClickListener(this);

        // Stored last, yet onItemClick and openURL both read it, so a click that arrived before
        // this line ran would use a null context.
        m_context = getContext();
    }

    @Override
    protected void setOnParameterAndListener(View view) {

    }

    @Override
    protected void setTextSizeAndLayoutParams(View view, ViewScaleDef viewScale) {
        viewScale.selfAdjustAllView(view.findViewById(R.id.root));

        // The cast assumes the sub grid sits in a LinearLayout. m_gvSubMenu must already have been
        // set by initialLayoutComponent, or this line throws a NullPointerException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) m_gvSubMenu.getLayoutParams();
        // The top margin is scaled from 15 on the height axis, while the row spacing below is
        // scaled from 20 on the width axis.
        layoutParams.topMargin = viewScale.getLayoutHeight(15.0);
        m_gvSubMenu.setVerticalSpacing(viewScale.getLayoutWidth(20.0));
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {

    }

    private void initialHeadItem() {
        // Ids 101 and 102 match the head-item cases in onItemClick.
        m_HeadItem.add(new CICoBrandedMenuItem(101, R.string.menu_title_book_ticket, R.drawable.button_booking_n, null));
        m_HeadItem.add(new CICoBrandedMenuItem(102, R.string.cobranded_card_now, R.drawable.button_getcard_n, null));
    }

    private void initialSubItem() {
        // Ids 204, 203, 208 and 207 each have a case in onItemClick. An item added here without a
        // matching case would do nothing when clicked.
        m_SubItem.add(new CICoBrandedMenuItem(204, R.string.cobranded_china_airlines_emall, R.drawable.dutyfree_n, null));
        m_SubItem.add(new CICoBrandedMenuItem(203, R.string.cobranded_exchange, R.drawable.exchange_n, null));
        m_SubItem.add(new CICoBrandedMenuItem(208, R.string.cobranded_amount_applicantion, R.drawable.credit_n, null));
        m_SubItem.add(new CICoBrandedMenuItem(207, R.string.cobranded_recommend_card, R.drawable.recommendation_n, null));
    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_co_branded_menu;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The switch uses the id, not the position, so reordering the lists does not change which
        // address a cell opens. An id with no case falls through and does nothing. Only case 204
        // reads its address from a string resource; the other addresses are fixed strings.
        switch ((int) id) {
            case 201:
                openURL("https://www.cardbank.example/creditcard/cobrand/mileage/index.html");
                break;
            case 202:
                openURL("https://bit.ly/2xfOJX8");
                break;
            case 203:
                openURL("https://www.cardbank.example/creditcard/cobrand/exchange/index.html");
                break;
            case 204:
                openURL(m_context.getString(R.string.emall_url));
                break;
            case 205:
                openURL("https://www.cardbank.example/creditcard/cobrand/coupon/index.html");
                break;
            case 206:
                openURL("https://www.cardbank.example/creditcard/cobrand/travel/index.html");
                break;
            case 207:
                openURL("https://www.cardbank.example/creditcard/cobrand/mgm/index.html");
                break;
            case 208:
                openURL("https://www.cardbank.example/onlinecounter_index/cc_service/cc_service_finances_limit.html");
                break;

            case 101:
                openURL("https://booking.airline.example/eRetailInterface/CoBrand.aspx?lang=zh-TW");
                break;

            case 102:
                openURL("https://apply.cardbank.example/card/#/apply?card=COBRAND");
                break;
        }
    }

    /**
     * Nothing opens until the user presses confirm; cancel closes the dialog with no other effect.
     * strUrl is final so the anonymous listener can capture it.
     */
    private void openURL(final String strUrl) {
        // Ask for confirmation before opening the link in an external browser
        CIAlertDialog mDialog = new CIAlertDialog(m_context, new CIAlertDialog.OnAlertMsgDialogListener() {
            @Override
            public void onAlertMsgDialog_Confirm() {
                Uri uri = Uri.parse(strUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // If no installed app can handle the address, startActivity throws
                // ActivityNotFoundException.
                m_context.startActivity(intent);
            }

            @Override
            public void onAlertMsgDialogg_Cancel() {

            }
        });
        mDialog.uiSetConfirmText(m_context.getString(R.string.confirm));
        mDialog.uiSetCancelText(m_context.getString(R.string.cancel));
        // Every link shows this same message, whichever item was clicked.
        mDialog.uiSetContentText(m_context.getString(R.string.cobranded_personal_discount_reservation_promotion_message));
        mDialog.show();
    }

    private void goOtherActivity(Class<?> classname, Intent intent) {
        intent.setClass(m_context, classname);
        startActivity(intent);
    }

    @Override
    public void onLanguageChangeUpdateUI() {

    }
}
