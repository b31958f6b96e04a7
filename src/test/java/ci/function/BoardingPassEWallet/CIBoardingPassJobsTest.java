package ci.function.BoardingPassEWallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.miletra.mobile30.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;

import ci.function.List.CIContainerActivity;
import ci.function.ScraTestSupport;
import ci.ws.Models.entities.CIBoardPassResp_Itinerary;
import stubs.wsserver.WSStandInServer;

/**
 * Boarding pass e-wallet (menu id 1100) for a signed-in member, against the stand-in server: the
 * passes are fetched and shown with their barcode and the reminder popup, the delete screen gets
 * them, and a pass is saved to the wallet (Google Wallet objects answered by the stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CIBoardingPassJobsTest {

    private static WSStandInServer s_server;

    @BeforeClass
    public static void startServer() throws Exception {
        s_server = ScraTestSupport.startServer();
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(s_server.getProxyPort()));
    }

    @AfterClass
    public static void stopServer() {
        s_server.stop();
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    @Test
    public void boardingPassesFromMenu() throws Exception {
        ScraTestSupport.signInMember();
        // online, so the passes are asked from the server
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        ScraTestSupport.Route route = ScraTestSupport.route(1100);
        assertEquals(CIContainerActivity.class, route.clazz);
        final CIContainerActivity activity = route.open();
        CIBoardingPassEWalletFragment wallet = (CIBoardingPassEWalletFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CIBoardingPassEWalletFragment.class.getSimpleName());
        assertNotNull(wallet);
        final CIBoardingPassListFragment list = (CIBoardingPassListFragment) wallet.getChildFragmentManager().getFragments().get(1);
        ScraTestSupport.waitFor("list view", () -> null != list.getView());
        final RecyclerView rv = list.getView().findViewById(R.id.rv_boarding_pass_list);
        ScraTestSupport.waitFor("boarding passes", () -> rv.getAdapter().getItemCount() > 0);
        Intent popup = shadowOf(activity).getNextStartedActivity();
        assertEquals(CIBoardingWithPopupActivity.class.getName(), popup.getComponent().getClassName());

        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 3000);
        LinearLayout paxRows = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_bp_pax);
        assertNotNull(((ImageView) paxRows.getChildAt(0).findViewById(R.id.iv_bp_barcode)).getDrawable());

        wallet.onClickDelete();
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(CIDeleteBoardingPassActivity.class.getName(), delete.getComponent().getClassName());
        assertEquals(rv.getAdapter().getItemCount(), ((ArrayList<CIBoardPassResp_Itinerary>) delete.getSerializableExtra("BoardingPass_Data")).size());

        paxRows.getChildAt(0).findViewById(R.id.btn_bp_save_wallet).performClick();
        final Intent[] save = new Intent[1];
        ScraTestSupport.waitFor("wallet save link", () -> null != (save[0] = shadowOf(activity).getNextStartedActivity()));
        assertEquals(Intent.ACTION_VIEW, save[0].getAction());
        assertTrue(save[0].getDataString(), save[0].getDataString().contains("/save/"));
    }
}
