/*
 * Works out how the user reaches the e-periodical view, by a chain of web-service calls that
 * starts in sendInquiryEPeriodicalIP. The device IP is checked first. If it passes, a token is
 * requested. If not, the trip is looked up by member card or by PNR, and the flow falls back to
 * the ticket-entry or login screen. Each presenter answers into one of the four callback fields,
 * which either starts the next request or tells the screen listener which view to show. The
 * singleton, the m_bIsCustomerLogin flag handed to the view and the stored PNR kept through
 * m_periodicalManager are shared across these steps.
 */
package ci.function.List;

import android.content.Context;
import android.text.TextUtils;

import ci.function.Core.CIApplication;
import ci.function.ElectronicPublication.CIEPeriodicalManager;
import ci.ui.dialog.CIAlertDialog;
import ci.ui.object.CIPNRStatusManager;
import ci.ws.Models.CIInquiryEPeriodicalIPModel;
import ci.ws.Models.CIInquiryEPeriodicalTokenModel;
import ci.ws.Models.CIInquiryTripByCardForEPeriodicalModel;
import ci.ws.Models.CIInquiryTripByPNRForEPeriodicalModel;
import ci.ws.Models.entities.CICheckInPax_InfoEntity;
import ci.ws.Models.entities.CIInquiryTripByCardForEPeriodicalReq;
import ci.ws.Models.entities.CIInquiryTripByCardForEPeriodicalResp;
import ci.ws.Models.entities.CIInquiryTripByCardForEPeriodical_ItineraryInfo;
import ci.ws.Models.entities.CIInquiryTripByPNRForEPeriodicalReq;
import ci.ws.Models.entities.CIInquiryTripByPNRForEPeriodicalResp;
import ci.ws.Models.entities.CIInquiryTripEntity;
import ci.ws.Models.entities.CITripListResp;
import ci.ws.Presenter.CIInquiryEPeriodicalIPPresenter;
import ci.ws.Presenter.CIInquiryEPeriodicalTokenPresenter;
import ci.ws.Presenter.CIInquiryTripByCardForEPeriodicalPresenetr;
import ci.ws.Presenter.CIInquiryTripByPNRForEPeriodicalPresenter;

import com.miletra.mobile30.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 電子雜誌流程管理者
 */
public class CISelectEPeriodicalManager {

	/**
	 * Screen callbacks for progress, dialogs and view changes; every getInstance call replaces it,
	 * so results go to the most recent caller.
	 */
	private OnEPeriodicalManagerListener m_Listener;
	/**
	 * Passed on to CISelsctMenuManager.getInstance when the check-in list from another flow is
	 * read.
	 */
	private CISelsctMenuManager.OnSelsctMenuListener m_OnSelectMenuListener;
	/**
	 * Created once by getInstance and kept for the life of the process.
	 */
	private static CISelectEPeriodicalManager m_Instance;
	private Context m_Context;
	/**
	 * 是否為會員操作. true: 會員, false: 自行操作.
	 */
	private boolean m_bIsCustomerLogin = true;
	/**
	 * Stays null until checkHavePnrOrCardLogin assigns it, and the card/PNR callbacks and
	 * savePNRInSpf dereference it, so that method must run before them.
	 */
	private CIEPeriodicalManager m_periodicalManager = null;

	/**
	 * 電子雜誌-裝置是否合法 callBack
	 */
	private CIInquiryEPeriodicalIPModel.InquiryEPeriodicalIPCallback mIPListener = new CIInquiryEPeriodicalIPModel.InquiryEPeriodicalIPCallback() {
		@Override
		public void onInquiryEPeriodicalIPSuccess(String strRtnCode, String strRtnMsg, boolean isIpPassed) {
			// When the IP passes, the token is fetched directly and the view opens as non-member.
			// Otherwise the progress dialog stays up because the next lookup is started at once.
			if(isIpPassed==true){
				m_Listener.hideViewProgressDialog();
				m_bIsCustomerLogin = false;
				CISelectEPeriodicalManager.this.sendInquiryEPeriodicalToken();
			}else{
				m_bIsCustomerLogin = true;
				checkHavePnrOrCardLogin();
			}
		}

		@Override
		public void onInquiryEPeriodicalIPError(String strRtnCode, String strRtnMsg) {
			m_Listener.hideViewProgressDialog();
			// A no-network message still opens the e-periodical view, with an empty token. Any
			// other error is only shown in a warning dialog.
			if (TextUtils.equals(strRtnMsg, m_Context.getString(R.string.system_no_network_connection))) {
				goToEPeriodicalView(null,"");
			} else {
				m_Listener.showViewDialog(
						m_Context.getString(R.string.warning),
						strRtnMsg,
						m_Context.getString(R.string.confirm));
			}
		}
	};

	private CIInquiryEPeriodicalTokenModel.InquiryEPeriodicalTokenCallback mTokenListener = new CIInquiryEPeriodicalTokenModel.InquiryEPeriodicalTokenCallback() {
		@Override
		public void onInquiryEPeriodicalTokenSuccess(String strRtnCode, String strRtnMsg, String strToken) {
			m_Listener.hideViewProgressDialog();
			// The token goes straight to the view; the null itinerary list is not read by
			// goToEPeriodicalView.
			goToEPeriodicalView(null,strToken);
		}

		@Override
		public void onInquiryEPeriodicalTokenError(String strRtnCode, String strRtnMsg) {
			m_Listener.hideViewProgressDialog();
			m_Listener.showViewDialog(
					m_Context.getString(R.string.warning),
					strRtnMsg,
					m_Context.getString(R.string.confirm));
		}
	};

	/**
	 * 電子雜誌-會員查詢 callBack
	 */
	private CIInquiryTripByCardForEPeriodicalModel.InquiryTripByCardForEPeriodicalCallback mCardListener = new CIInquiryTripByCardForEPeriodicalModel.InquiryTripByCardForEPeriodicalCallback() {
		@Override
		public void onInquiryTripByCardForEPeriodicalSuccess(String strRtnCode, String strRtnMsg, CIInquiryTripByCardForEPeriodicalResp resp) {
			// The request that sent this was started from checkHavePnrOrCardLogin or called
			// directly; the progress dialog it showed is closed here.
			m_Listener.hideViewProgressDialog();
			//Token
			if (resp.itineraryInfos != null &&  resp.itineraryInfos.size() >0){
				ArrayList<CIInquiryTripByCardForEPeriodical_ItineraryInfo> listInfos =
						checkItineraryInfoCanRead(resp.itineraryInfos);
				// Only itineraries with Can_Read equal to "Y" count; the token of the first one,
				// in response order, is used, and the PNR from Pnr_Status is stored for later
				// visits.
				if (listInfos.size() >0){
					m_bIsCustomerLogin = false;
					// savePNRInSpf takes id, first name, last name in that order, which matches
					// the arguments here.
					savePNRInSpf(resp.Pnr_Status.PNR_Id,resp.Pnr_Status.First_Name,resp.Pnr_Status.Last_Name);
					goToEPeriodicalView(null,listInfos.get(0).Token);
					return;
				}
			}

			//成功去拿Token
			if (m_periodicalManager.getEPeriodicalSpfPNR() !=null){
				sendInquiryTripByPNRForEPeriodical(
						m_periodicalManager.getEPeriodicalSpfPNR().strPNRId,
						m_periodicalManager.getEPeriodicalSpfPNR().strLastName,
						m_periodicalManager.getEPeriodicalSpfPNR().strFirstName);
			}
			else
				goToInputTicketView();
		}

		// A failed card lookup falls back the same way as a lookup with no readable itinerary:
		// stored PNR first, then ticket entry.
		@Override
		public void onInquiryTripByCardForEPeriodicalError(String strRtnCode, String strRtnMsg) {
			m_Listener.hideViewProgressDialog();
			//失敗去拿Token
			if (m_periodicalManager.getEPeriodicalSpfPNR() !=null){
				sendInquiryTripByPNRForEPeriodical(
						m_periodicalManager.getEPeriodicalSpfPNR().strPNRId,
						m_periodicalManager.getEPeriodicalSpfPNR().strLastName,
						m_periodicalManager.getEPeriodicalSpfPNR().strFirstName);
			}
			else
				goToInputTicketView();
		}
	};

	/**
	 * 電子雜誌-訂位查詢 callBack
	 */
	private CIInquiryTripByPNRForEPeriodicalModel.InquiryTripByPNRForEPeriodicalCallback mPNRListener = new CIInquiryTripByPNRForEPeriodicalModel.InquiryTripByPNRForEPeriodicalCallback() {
		@Override
		public void onInquiryTripByPNRForEPeriodicalSuccess(String strRtnCode, String strRtnMsg, CIInquiryTripByPNRForEPeriodicalResp resp) {
			m_Listener.hideViewProgressDialog();
			//Token
			if (resp.itineraryInfos != null &&  resp.itineraryInfos.size() >0){
				ArrayList<CIInquiryTripByCardForEPeriodical_ItineraryInfo> listInfos =
						checkItineraryInfoCanRead(resp.itineraryInfos);
				if (listInfos.size() >0){
					m_bIsCustomerLogin = false;
					savePNRInSpf(resp.Pnr_Status.PNR_Id,resp.Pnr_Status.First_Name,resp.Pnr_Status.Last_Name);

					goToEPeriodicalView(null,listInfos.get(0).Token);
					return;
				}
			}
			// No readable itinerary clears the stored PNR and asks the user to enter a ticket.
			goToInputTicketView();
		}

		@Override
		public void onInquiryTripByPNRForEPeriodicalError(String strRtnCode, String strRtnMsg) {
			m_Listener.hideViewProgressDialog();
			// The error is shown with a listener; confirming moves to ticket entry, cancelling
			// leaves the user on the current screen.
			m_Listener.showViewDialog(
					m_Context.getString(R.string.warning),
					strRtnMsg,
					m_Context.getString(R.string.confirm),null, new CIAlertDialog.OnAlertMsgDialogListener() {
						@Override
						public void onAlertMsgDialog_Confirm() {
							goToInputTicketView();
						}

						@Override
						public void onAlertMsgDialogg_Cancel() {
						}
					});

		}
	};

	/**
	 * Instance
	 * @param ctx - context
	 * @param listener - 畫面 callback
	 * @param menuManagerListener - 選單 callback
	 */
	public static CISelectEPeriodicalManager getInstance(Context ctx, OnEPeriodicalManagerListener listener,
														 CISelsctMenuManager.OnSelsctMenuListener menuManagerListener) {
		// Only the first call creates the instance; later calls reuse it but still overwrite the
		// context and both listeners.
		if (m_Instance == null) {
			m_Instance = new CISelectEPeriodicalManager();
		}
		m_Instance.m_Context = ctx;
		m_Instance.m_Listener = listener;
		m_Instance.m_OnSelectMenuListener = menuManagerListener;
		return m_Instance;
	}

	/**
	 设定是否為會員操作
	 @param bIsCustomerLogin - 是否為會員操作
	 */
	public void setIsCustomerLogin(boolean bIsCustomerLogin) {
		m_bIsCustomerLogin = bIsCustomerLogin;
	}

	/**
	 取得是否為會員操作

	 @return 是否為會員操作
	 */
	public boolean getIsCustomerLogin() {

		return m_bIsCustomerLogin;
	}

	/**
	 * send電子雜誌-裝置是否合法
	 */
	public void sendInquiryEPeriodicalIP(){
		// Opens the progress dialog that the IP, token, card and PNR callbacks close.
		m_Listener.showViewProgressDialog();
		CIInquiryEPeriodicalIPPresenter.getInstance(mIPListener).InquiryEPeriodicalIPForWS();
	}

	/**
	 * send電子雜誌-取得Token
	 */
	public void sendInquiryEPeriodicalToken(){
		// Shows no progress dialog of its own; on the IP path the dialog has just been hidden.
		CIInquiryEPeriodicalTokenPresenter.getInstance(mTokenListener).InquiryEPeriodicalTokenForWS();
	}

	/**
	 * go電子雜誌
	 */
	public void goToEPeriodicalView(ArrayList<CIInquiryTripByCardForEPeriodical_ItineraryInfo> itineraryInfos
			,String strToken) {
		//會員
		m_Listener.changeToEPeriodicalView(m_bIsCustomerLogin,strToken);
	}

	/**
	 * 是否有連結 PNR or Login
	 */
	private void checkHavePnrOrCardLogin(){
		//登入資訊
		boolean bLoginSuccess = CIApplication.getLoginInfo().GetLoginStatus();
		// Must be assigned before any card or PNR callback reads the stored PNR.
		m_periodicalManager = CIEPeriodicalManager.getInstance(m_Context);

		//登入入成功且為會員
		if (bLoginSuccess &&
				CIApplication.getLoginInfo().GetLoginType().equals("DynastyFlyer")
				){
			// Only a successful login whose type is "DynastyFlyer" uses the member-card lookup.
			sendInquiryTripByCardForEPeriodical();
		}
		else if ( m_periodicalManager != null && !bLoginSuccess ){
			//有查詢PNR
			CITripListResp resp =
					CIPNRStatusManager.getInstance(null).getHomePagePNRTrip();
			//有快查PNR
			if (resp !=null)
				sendInquiryTripByPNRForEPeriodical(
						resp.PNR_Id,
						resp.Last_Name,
						resp.First_Name);
			//有PNR 記錄
			else if (m_periodicalManager.getEPeriodicalSpfPNR() !=null ){
				// Without a logged-in user, the order of sources is the home-page quick-lookup
				// PNR, then the stored PNR, then the check-in list, then the login view.
				sendInquiryTripByPNRForEPeriodical(
						m_periodicalManager.getEPeriodicalSpfPNR().strPNRId,
						m_periodicalManager.getEPeriodicalSpfPNR().strLastName,
						m_periodicalManager.getEPeriodicalSpfPNR().strFirstName);
			}
			else{//無操作紀錄回登入
				CICheckInPax_InfoEntity infoEntity = null;
				//由其他流程跳轉來
				if (CISelsctMenuManager.getInstance(m_OnSelectMenuListener).getCPRfromFindMyBooking() &&
						CISelsctMenuManager.getInstance(m_OnSelectMenuListener).getCheckInList() != null){

					// Only when the menu manager reports it came from find-my-booking and has a
					// check-in list is the first passenger's PNR and name used.
					infoEntity = CISelsctMenuManager.getInstance(m_OnSelectMenuListener).getCheckInList().get(0);
					sendInquiryTripByPNRForEPeriodical(
							infoEntity.Pnr_Id,
							infoEntity.Last_Name,
							infoEntity.First_Name);
				}
				else{
					// No request follows on this path, so the dialog is closed here before the
					// login view is shown.
					m_Listener.hideViewProgressDialog();
					//登入view
					m_Listener.changeToLoginView();
				}
			}
		}
		else{//無操作紀錄回登入
			// Reached when the user is logged in with a type other than "DynastyFlyer", or when
			// m_periodicalManager is null; same fallback as the not-logged-in case.
			CICheckInPax_InfoEntity infoEntity = null;
			//由其他流程跳轉來
			if (CISelsctMenuManager.getInstance(m_OnSelectMenuListener).getCPRfromFindMyBooking() &&
					CISelsctMenuManager.getInstance(m_OnSelectMenuListener).getCheckInList() != null){

				infoEntity = CISelsctMenuManager.getInstance(m_OnSelectMenuListener).getCheckInList().get(0);
				sendInquiryTripByPNRForEPeriodical(
						infoEntity.Pnr_Id,
						infoEntity.Last_Name,
						infoEntity.First_Name);
			}
			else{
				m_Listener.hideViewProgressDialog();
				m_Listener.changeToLoginView();
			}
		}
	}

	/**
	 * send 電子雜誌-會員查詢
	 */
	public void sendInquiryTripByCardForEPeriodical(){
		m_Listener.showViewProgressDialog();

		CIInquiryTripByCardForEPeriodicalReq req = new CIInquiryTripByCardForEPeriodicalReq();
		req.Type = "1";
		req.Card_Id = CIApplication.getLoginInfo().GetUserMemberCardNo();
		req.Language = CIApplication.getLanguageInfo().getWSLanguage();
		req.Page_Number = "1";
		req.Page_Count = "10";
		req.is_pnr_status = "Y";
		req.version = "1.0.0.0";
		req.First_Name = CIApplication.getLoginInfo().GetUserFirstName();
		req.Last_Name = CIApplication.getLoginInfo().GetUserLastName();

		List<CIInquiryTripEntity> listEntities = CIPNRStatusManager
				.getInstance(null).getAllTripData();
		// The LinkedHashSet drops duplicates and empty PNRs while keeping first-seen order; for
		// example trips ABC, "", ABC, XYZ give {ABC, XYZ}.
		Set<String> listPNR = new LinkedHashSet<>();
		if (listEntities != null){
			for (int index = 0; index < listEntities.size() ; index++) {
				CIInquiryTripEntity entity = listEntities.get(index);
				if (entity.PNR.length() > 0){
					listPNR.add(entity.PNR);
				}
			}
		}
		req.Pnr_List = listPNR;

		CIInquiryTripByCardForEPeriodicalPresenetr.getInstance(mCardListener)
				.InquiryTripByCardForEPeriodicalForWS(req);
	}

	/**
	 * send 電子雜誌-訂位查詢
	 */
	private void sendInquiryTripByPNRForEPeriodical(
			String strPNRId, String strLastName ,String strFirstName){

		// Every PNR lookup opens the progress dialog, which mPNRListener closes on both success
		// and error.
		m_Listener.showViewProgressDialog();
		CIInquiryTripByPNRForEPeriodicalReq req = new CIInquiryTripByPNRForEPeriodicalReq();
		req.Pnr_Id = strPNRId;
		req.version = "1.0.0.0";
		req.Language = CIApplication.getLanguageInfo().getWSLanguage();
		req.is_pnr_status = "Y";
		req.Last_Name = strLastName;
		req.First_Name = strFirstName;

		CIInquiryTripByPNRForEPeriodicalPresenter.getInstance(mPNRListener)
				.InquiryTripByPNRForEPeriodicalForWs(req);
	}

	/**
	 * 過濾可查詢訂位
	 */
	private ArrayList<CIInquiryTripByCardForEPeriodical_ItineraryInfo>
			checkItineraryInfoCanRead(ArrayList<CIInquiryTripByCardForEPeriodical_ItineraryInfo> listInfoEntity ){
		ArrayList<CIInquiryTripByCardForEPeriodical_ItineraryInfo> listCanRead =
				new ArrayList<>();
		for (CIInquiryTripByCardForEPeriodical_ItineraryInfo info : listInfoEntity){
			// Entries with an empty or null Can_Read are skipped, and only the exact value "Y" is
			// kept; for example Y, N, null, Y keep the first and last entry, in order.
			if (!TextUtils.isEmpty(info.Can_Read)){
				//可以讀取
				if (TextUtils.equals(info.Can_Read,"Y"))
					listCanRead.add(info);
			}
		}

		return listCanRead;
	}

	/**
	 * go訂位查詢
	 */
	private void goToInputTicketView(){
		// Overwrites the stored PNR with empty strings before the ticket-entry view opens.
		savePNRInSpf("","","");
		m_Listener.changeToInputTickView();
	}


	/**
	 * Builds a new stored-PNR record from the three strings and hands it to m_periodicalManager,
	 * replacing the one held there before.
	 */
	public void savePNRInSpf(String strPNRId , String strFirstName ,String strLastName ){
		CIEPeriodicalManager.EPeriodicalSpfPNRInfo entity = new CIEPeriodicalManager.EPeriodicalSpfPNRInfo();
		entity.strPNRId = strPNRId;
		entity.strFirstName = strFirstName;
		entity.strLastName = strLastName;
		m_periodicalManager.setEPeriodicalSpfPNR(entity);
	}

	/**
	 * Implemented by the screen that hosts this flow; the manager calls it to drive progress,
	 * dialogs and navigation.
	 */
	public interface OnEPeriodicalManagerListener {

		/**
		 * Called before each web-service request.
		 */
		public void showViewProgressDialog();

		/**
		 * Called from every callback and before switching to the login view.
		 */
		public void hideViewProgressDialog();

		/**
		 * Used for web-service errors that need no further action.
		 */
		public void showViewDialog(final String strTitle, String strMsg, String strOK);

		/**
		 * @param strOK - 按鈕文字
		 * @param strCancel - 按鈕文字
		 * @param listener - callback
		 */
		public void showViewDialog(final String strTitle,
								   final String strMsg,
								   final String strOK,
								   final String strCancel,
								   final CIAlertDialog.OnAlertMsgDialogListener listener);

		/**
		 * go電子雜誌
		 */
		void changeToEPeriodicalView(boolean bIsCustomerLogin,String strToken);

		/**
		 * go 登入 view
		 */
		void changeToLoginView();

		/**
		 * go 輸入機票
		 */
		void changeToInputTickView();

	}
}
