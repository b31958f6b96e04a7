/*
 * Builds the menu definitions as new lists on each call and looks entries up by id. Each entry
 * pairs an id, a string resource and an optional fragment class. The single instance holds no
 * state, so every getter returns a new, independent list that callers may change. The More
 * Services list includes the four classification entries, and each has its own getter for its
 * sub-list.
 */
package ci.ui.define;

import android.content.Context;

import java.util.ArrayList;

import ci.function.BaggageTrack.CIBaggageTrackingFragment;
import ci.function.BoardingPassEWallet.CIBoardingPassEWalletFragment;
import ci.function.BookTicket.CIBookTicketFragment;
import ci.function.CoBrandedCard.CIPersonalDiscountFragment;
import ci.function.Core.CIConstructionFragment;
import ci.function.CreditCardOffers.CICreditCardOffersFragment;
import ci.function.ExtraServices.CITabStyleExtraServicesFragment;
import ci.function.List.CIClassificationFragment;
import ci.function.Main.item.SideMenuItem;
import ci.function.MemberProgram.CIMemberProgramFragment;
import ci.function.MyTrips.CIMyTripsFragment;
import ci.function.BoardingPassEWallet.CIBoardingPassEWalletFragment;
import ci.function.PersonalDetail.CIPersonalListFragment;
import ci.function.PersonalDetail.ElectronicTicket.CIEletronicTicketFragment;
import ci.function.Setting.CILawPrivacyPolicyFragment;

import com.miletra.mobile30.R;

/**
 * The app's menus: which entries each menu lists, in order, with their ids, names and fragment
 * classes. The ids are the ones CISelsctMenuManager and CIClassificationFragment route on; the
 * classification entries 10000-10003 open a sub-list of their own.
 */
public class ViewIdDef
{
	/**
	 * Created on the first getInstance call and then reused.
	 */
	private static ViewIdDef	s_instance	= null;

	public static ViewIdDef getInstance(Context context)
	{
		if (null == s_instance)
		{
			s_instance = new ViewIdDef();
		}
		return s_instance;
	}

	/**
	 * Copies the varargs into a new ArrayList, so every call returns a list that can grow and that
	 * no other caller shares.
	 */
	private static ArrayList<SideMenuItem> list(SideMenuItem... items)
	{
		ArrayList<SideMenuItem> al = new ArrayList<>();
		for (SideMenuItem item : items)
		{
			al.add(item);
		}
		return al;
	}

	/** The first entry of the list with the given id, or null. */
	public SideMenuItem getListSideMenuItemIndex(ArrayList<SideMenuItem> alList, int iId)
	{
		// A null list gives null, and so does an id that no entry has.
		if (null == alList)
		{
			return null;
		}
		for (SideMenuItem item : alList)
		{
			// With duplicate ids the earlier entry wins. For example, id 1002 in getMyTripList
			// returns the check-in entry.
			if (iId == item.iId)
			{
				return item;
			}
		}
		return null;
	}

	/** The home tabs. */
	public ArrayList<SideMenuItem> getTabList()
	{
		// A single tab: booking.
		return list(new SideMenuItem(1001, R.string.menu_title_book_ticket, CIBookTicketFragment.class));
	}

	/** The My Trips menu. */
	public ArrayList<SideMenuItem> getMyTripList()
	{
		// The list order is the display order. A null fragment class means the entry carries only
		// an id and a title here, and its id is what the routing uses.
		return list(
				new SideMenuItem(1101, R.string.menu_title_my_trips, CIMyTripsFragment.class),
				new SideMenuItem(1002, R.string.check_in, null),
				new SideMenuItem(1100, R.string.menu_title_boarding_pass_ewallet, CIBoardingPassEWalletFragment.class),
				new SideMenuItem(1005, R.string.base_menu_extra_services, CITabStyleExtraServicesFragment.class));
	}

	/** The member rows of the side menu's member panel. */
	public ArrayList<SideMenuItem> getMemberList()
	{
		// These follow the same id scheme as the other menus; 1105 carries no fragment class.
		return list(
				new SideMenuItem(1102, R.string.base_menu_manage_miles, CIConstructionFragment.class),
				new SideMenuItem(1103, R.string.base_menu_member_detail, CIPersonalListFragment.class),
				new SideMenuItem(1104, R.string.base_menu_member_program, CIMemberProgramFragment.class),
				new SideMenuItem(1105, R.string.menu_title_mile_statement, null));
	}

	/** The More Services menu. */
	public ArrayList<SideMenuItem> getMoreServicesList()
	{
		// The first four entries share CIClassificationFragment. Their ids, 10000-10003, decide
		// which of the four getters below supplies the sub-list.
		return list(
				new SideMenuItem(10000, R.string.base_menu_service_shopping, CIClassificationFragment.class),
				new SideMenuItem(10001, R.string.base_menu_discount_message, CIClassificationFragment.class),
				new SideMenuItem(10002, R.string.base_menu_travel_info, CIClassificationFragment.class),
				new SideMenuItem(10003, R.string.base_menu_web_resource, CIClassificationFragment.class),
				new SideMenuItem(1023, R.string.base_menu_electronic_periodical, null),
				new SideMenuItem(1026, R.string.base_menu_share_location, null),
				new SideMenuItem(1008, R.string.base_menu_baggage_tracking, CIBaggageTrackingFragment.class),
				new SideMenuItem(1012, R.string.menu_title_noshowfee, null),
				new SideMenuItem(1013, R.string.menu_title_ticketrefund, null),
				new SideMenuItem(1016, R.string.cancell_all_trips, null),
				new SideMenuItem(1201, R.string.tab_ticket_purchase_application, null),
				new SideMenuItem(1202, R.string.tab_delay_cancellation_certificate, null),
				new SideMenuItem(1024, R.string.base_menu_satisfaction_survey, null),
				new SideMenuItem(1009, R.string.base_menu_privacy_policy, CILawPrivacyPolicyFragment.class));
	}

	/** Classification 10000: service and shopping. */
	public ArrayList<SideMenuItem> getServiceAndShoppingList()
	{
		return list(
				new SideMenuItem(1006, R.string.base_menu_sky_boutique, null),
				new SideMenuItem(1015, R.string.base_menu_emall, null),
				new SideMenuItem(1017, R.string.tab_wifi_onboard, null),
				new SideMenuItem(1022, R.string.menu_title_subscribe_promo_msg, null));
	}

	/** Classification 10001: discount messages. */
	public ArrayList<SideMenuItem> getDiscountMessageList()
	{
		// Entries with a class name the fragment to open; the others rely on their id alone.
		return list(
				new SideMenuItem(1304, R.string.base_menu_personal_discount, CIPersonalDiscountFragment.class),
				new SideMenuItem(1306, R.string.base_menu_apply_cobranded_card, CICreditCardOffersFragment.class),
				new SideMenuItem(1302, R.string.tab_credit_card_cooperation, null),
				new SideMenuItem(1305, R.string.base_menu_cobranded_card_ticket, null));
	}

	/** Classification 10002: travel information. */
	public ArrayList<SideMenuItem> getTravelInfoList()
	{
		return list(
				new SideMenuItem(1020, R.string.base_menu_check_in_counter, null),
				new SideMenuItem(1021, R.string.base_menu_vip_lounge, null),
				new SideMenuItem(1303, R.string.base_menu_apis, null),
				new SideMenuItem(1004, R.string.eletronic_ticket, CIEletronicTicketFragment.class));
	}

	/** Classification 10003: web resources. */
	public ArrayList<SideMenuItem> getWebResourceList()
	{
		// Only two entries, and neither has a fragment class.
		return list(
				new SideMenuItem(1014, R.string.base_menu_official_website, null),
				new SideMenuItem(1019, R.string.base_menu_mandarin_website, null));
	}
}
