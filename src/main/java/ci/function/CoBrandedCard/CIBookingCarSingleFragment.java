/*
 * Shows the fields for one leg of a car booking (member number, airport, terminal, flight, date
 * and time) and turns them into a booking request. initialLayoutComponent builds the six child
 * text fields, with labels chosen by m_mode, and reads the itinerary from the arguments.
 * registerFragment then places those fields into their frame layouts, so it needs
 * initialLayoutComponent to have run first. A posted runnable fills the fields later from the
 * itinerary, and text-change listeners pass edits on to the CallBack and ReturnCallBack given
 * through setCallBack. isAllFillIn checks the required fields, and getBookingInfo builds the
 * request, turning the displayed 12-hour time back into a 24-hour value.
 */
package ci.function.CoBrandedCard;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ci.function.Base.BaseFragment;
import ci.function.Core.CIApplication;
import ci.ui.TextField.Base.CIBaseTextFieldFragment;
import ci.ui.TextField.Base.CITextFieldFragment;
import ci.ui.TextField.CIChooseAirportTextFieldForBTFragment;
import ci.ui.TextField.CICustomTextFieldFragment;
import ci.ui.TextField.CIDateOfExpiryTextFieldFragment;
import ci.ui.TextField.CIMemberNoTextFieldFragment;
import ci.ui.TextField.CITimeTextFieldFragment;
import ci.ui.define.ViewScaleDef;
import ci.ws.Models.entities.CIInquiryCTBCBookingReq;
import ci.ws.Models.entities.CITripListResp_Itinerary;

import com.miletra.mobile30.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CIBookingCarSingleFragment extends BaseFragment {

	/**
	 * OUT uses the itinerary's departure data and the "out" labels. BACK and BOTHBACK both take
	 * the else branches, so they use arrival data and the "back" labels.
	 */
	public enum EMode{
		OUT,
		BACK,
		BOTHBACK
	}

	/**
	 * Called by the text listeners. An airport change calls clearTextField(true). A date change
	 * calls setMinDate with the new text and then clearTextField(false). A time change calls
	 * clearTextField(false) only when the new text is not empty.
	 */
	public interface CallBack {
		void clearTextField(boolean isAirportChanage);
		void setMinDate(String date);
	}

	/**
	 * Used by the time listener, which calls setTime only when isSameDate returns true. It is also
	 * used by the both-back airport click handler for the departure airport code.
	 */
	public interface ReturnCallBack {
		boolean isSameDate();
		String getDepartAirportIAIT();
		void setTime();
	}

	/**
	 * Row that holds the member-number field. It is looked up here but not read again in this
	 * class.
	 */
	RelativeLayout m_MemberIdRlayout = null;
	
	private FrameLayout m_MemberIdFlayout = null;
	private FrameLayout m_AirpotFlayout = null;
	private FrameLayout m_TerminalFlayout = null;
	private FrameLayout m_FlightFlayout = null;
	private FrameLayout m_DateFlayout = null;
	private FrameLayout m_TimeFlayout = null;
	
	private CITextFieldFragment m_MemberIdFragment = null;
	public CIChooseAirportTextFieldForBTFragment m_AirportFragment = null;
	private CITextFieldFragment m_TerminalFragment = null;
	private CITextFieldFragment m_FlightFragment = null;
	public CITextFieldFragment m_DateFragment = null;
	public CITextFieldFragment m_TimeFragment = null;
	
	private CallBack m_CallBack = null;
	private ReturnCallBack m_ReturnCallBack = null;
	
	/**
	 * Must be set before initialLayoutComponent runs, because that method picks the date, time and
	 * airport labels from it. The runnable and getBookingInfo also read it to choose between
	 * departure and arrival data.
	 */
	public EMode m_mode = EMode.OUT;
	
	//=========================================================================================================================================	
	
	private CITripListResp_Itinerary m_info;
	
	/**
	 * Creates the child fields without attaching them; registerFragment attaches them later using
	 * the frame layouts found here.
	 */
	@Override
	protected void initialLayoutComponent(LayoutInflater aInflater, View aContentView) {
		m_MemberIdRlayout = (RelativeLayout)aContentView.findViewById(R.id.rl_member_id);
		m_MemberIdFlayout = (FrameLayout)aContentView.findViewById(R.id.flayout_member_id);
		m_AirpotFlayout = (FrameLayout)aContentView.findViewById(R.id.flayout_airport);
		m_TerminalFlayout = (FrameLayout)aContentView.findViewById(R.id.flayout_terminal);
		m_FlightFlayout = (FrameLayout)aContentView.findViewById(R.id.flayout_flight);
		m_DateFlayout = (FrameLayout)aContentView.findViewById(R.id.flayout_date);
		m_TimeFlayout = (FrameLayout)aContentView.findViewById(R.id.flayout_time);
		
		m_MemberIdFragment = CIMemberNoTextFieldFragment.newInstance(getString(R.string.cobranded_personal_discount_booking_car_member_id));
		m_TerminalFragment = CICustomTextFieldFragment.newInstance(getString(R.string.cobranded_personal_discount_booking_car_terminal), CITextFieldFragment.TypeMode.NORMAL);
		m_FlightFragment = CICustomTextFieldFragment.newInstance(getString(R.string.cobranded_personal_discount_booking_car_flight), CITextFieldFragment.TypeMode.NORMAL);
		
		if(m_mode == EMode.OUT){
			m_DateFragment = CIDateOfExpiryTextFieldFragment.newInstance(String.format(getString(R.string.cobranded_personal_discount_booking_car_date), getString(R.string.cobranded_personal_discount_booking_car_out_word)));
			m_TimeFragment = CITimeTextFieldFragment.newInstance(String.format(getString(R.string.cobranded_personal_discount_booking_car_time), getString(R.string.cobranded_personal_discount_booking_car_out_word)));
		}else{
			m_DateFragment = CIDateOfExpiryTextFieldFragment.newInstance(String.format(getString(R.string.cobranded_personal_discount_booking_car_date), getString(R.string.cobranded_personal_discount_booking_car_back_word)));
			m_TimeFragment = CITimeTextFieldFragment.newInstance(String.format(getString(R.string.cobranded_personal_discount_booking_car_time), getString(R.string.cobranded_personal_discount_booking_car_back_word)));
		}
		
		// The airport picker title uses the same out/back word as the date and time labels. The
		// false and 3 arguments are passed through unchanged.
		m_AirportFragment = CIChooseAirportTextFieldForBTFragment.newInstance(getString(R.string.cobranded_personal_discount_booking_car_airport),false,3,
				(m_mode == EMode.OUT) ? String.format(getString(R.string.cobranded_personal_discount_booking_car_airport_title), getString(R.string.cobranded_personal_discount_booking_car_out_word)):
									    String.format(getString(R.string.cobranded_personal_discount_booking_car_airport_title), getString(R.string.cobranded_personal_discount_booking_car_back_word)));

		// Posting delays the fill-in until later on the UI thread, after initValue below has set
		// m_info and this method has returned.
		aContentView.findViewById(R.id.root).post(runInitData);
		
		initValue();
	}
	
	/**
	 * The OUT key wins when both are present. If the arguments or both keys are missing, m_info
	 * stays null and only the member number is filled.
	 */
	private void initValue(){
		Bundle budle = getArguments();
		if(budle == null)
			return;
		
		if(budle.getSerializable("BUNDLE_INFO_OUT") != null){
			m_info = (CITripListResp_Itinerary) budle.getSerializable("BUNDLE_INFO_OUT");
		}else if(budle.getSerializable("BUNDLE_INFO_BACK") != null){
			m_info = (CITripListResp_Itinerary) budle.getSerializable("BUNDLE_INFO_BACK");
		}
	}
	
	private Runnable runInitData = new Runnable()
	{
		public void run()
		{
			// The member number is filled, capped at 10 characters and locked before the m_info
			// check, so it is set even when no itinerary was passed.
			m_MemberIdFragment.setText(CIApplication.getLoginInfo().GetUserMemberCardNo());
			m_MemberIdFragment.setMaxLenght(10);
			m_MemberIdFragment.setLock(true);

			if(m_info == null)
				return;
			
			if(m_mode == EMode.OUT){
				m_AirportFragment.setText(m_info.Departure_Station_Name + "(" + m_info.Departure_Station + ")");
				m_TerminalFragment.setText(m_info.Departure_Terminal);
				m_FlightFragment.setText(m_info.Airlines + m_info.Flight_Number);
				m_DateFragment.setText(m_info.getDisplayDepartureDate());
					
				// The display time must have a two-digit hour at positions 0–1 and minutes from
				// position 3 on, otherwise parseInt throws. For example, "14:05" gives hour 14,
				// which convertDateFormat turns into the afternoon word plus "02", and minutes 5,
				// padded to "05".
				String time = m_info.getDisplayDepartureTime();
				String cTime = convertDateFormat(Integer.parseInt(time.substring(0, 2))) + ":" + changeTimeFormate(Integer.parseInt(time.substring(3)));
				m_TimeFragment.setText(cTime);
			}else{
				m_AirportFragment.setText(m_info.Arrival_Station_Name + "(" + m_info.Arrival_Station + ")");
				m_TerminalFragment.setText(m_info.Arrival_Terminal);
				m_FlightFragment.setText(m_info.Airlines + m_info.Flight_Number);
				m_DateFragment.setText(m_info.getDisplayArrivalDate());
					
				// Same conversion as the departure branch, applied to the arrival time.
				String time = m_info.getDisplayArrivalTime();
				String cTime = convertDateFormat(Integer.parseInt(time.substring(0, 2))) + ":" + changeTimeFormate(Integer.parseInt(time.substring(3)));
				m_TimeFragment.setText(cTime);
			}
		}
	};

	@Override
	protected void setTextSizeAndLayoutParams(View aContentView, ViewScaleDef aViewScaleDef) {
		// Each of the six rows gets the same treatment: a scaled height of 75, a 24×24 icon and a
		// right margin of 29.7 on its field container.
		RelativeLayout.LayoutParams layoutParams = null;
		LinearLayout.LayoutParams pLayoutParams = null;
		View pView = null;

		// 找到對應ID的View元件，並且修改Layout相關資訊
		pLayoutParams = (LinearLayout.LayoutParams)aContentView.findViewById(R.id.rl_member_id).getLayoutParams();
		pLayoutParams.height = aViewScaleDef.getLayoutHeight(75);
		pView = aContentView.findViewById(R.id.iv_member_id_icon);
		aViewScaleDef.selfAdjustSameScaleView(pView, 24, 24);

		layoutParams = (RelativeLayout.LayoutParams)aContentView.findViewById(R.id.flayout_member_id).getLayoutParams();
		layoutParams.rightMargin = aViewScaleDef.getLayoutWidth(29.7);

		pLayoutParams = (LinearLayout.LayoutParams)aContentView.findViewById(R.id.rl_airport).getLayoutParams();
		pLayoutParams.height = aViewScaleDef.getLayoutHeight(75);
		pView = aContentView.findViewById(R.id.iv_airport_icon);
		aViewScaleDef.selfAdjustSameScaleView(pView, 24, 24);

		layoutParams = (RelativeLayout.LayoutParams)aContentView.findViewById(R.id.flayout_airport).getLayoutParams();
		layoutParams.rightMargin = aViewScaleDef.getLayoutWidth(29.7);	

		pLayoutParams = (LinearLayout.LayoutParams)aContentView.findViewById(R.id.rl_terminal).getLayoutParams();
		pLayoutParams.height = aViewScaleDef.getLayoutHeight(75);
		pView = aContentView.findViewById(R.id.iv_terminal_icon);
		aViewScaleDef.selfAdjustSameScaleView(pView, 24, 24);

		layoutParams = (RelativeLayout.LayoutParams)aContentView.findViewById(R.id.flayout_terminal).getLayoutParams();
		layoutParams.rightMargin = aViewScaleDef.getLayoutWidth(29.7);
		
		pLayoutParams = (LinearLayout.LayoutParams)aContentView.findViewById(R.id.rl_flight).getLayoutParams();
		pLayoutParams.height = aViewScaleDef.getLayoutHeight(75);
		pView = aContentView.findViewById(R.id.iv_flight_icon);
		aViewScaleDef.selfAdjustSameScaleView(pView, 24, 24);

		layoutParams = (RelativeLayout.LayoutParams)aContentView.findViewById(R.id.flayout_flight).getLayoutParams();
		layoutParams.rightMargin = aViewScaleDef.getLayoutWidth(29.7);

		pLayoutParams = (LinearLayout.LayoutParams)aContentView.findViewById(R.id.rl_date).getLayoutParams();
		pLayoutParams.height = aViewScaleDef.getLayoutHeight(75);
		pView = aContentView.findViewById(R.id.iv_date_icon);
		aViewScaleDef.selfAdjustSameScaleView(pView, 24, 24);

		layoutParams = (RelativeLayout.LayoutParams)aContentView.findViewById(R.id.flayout_date).getLayoutParams();
		layoutParams.rightMargin = aViewScaleDef.getLayoutWidth(29.7);
		
		pLayoutParams = (LinearLayout.LayoutParams)aContentView.findViewById(R.id.rl_time).getLayoutParams();
		pLayoutParams.height = aViewScaleDef.getLayoutHeight(75);
		pView = aContentView.findViewById(R.id.iv_time_icon);
		aViewScaleDef.selfAdjustSameScaleView(pView, 24, 24);

		layoutParams = (RelativeLayout.LayoutParams)aContentView.findViewById(R.id.flayout_time).getLayoutParams();
		layoutParams.rightMargin = aViewScaleDef.getLayoutWidth(29.7);
	}

	@Override
	protected boolean bOtherHandleMessage(Message aMessage) {
		// Returning false means this fragment handles no messages of its own.
		return false;
	}

	@Override
	protected void setOnParameterAndListener(View aContentView) {
		
		// Builds tomorrow's moment (now plus one day) and makes it the earliest date the picker
		// accepts, so today and earlier cannot be chosen. The cast works because
		// initialLayoutComponent always creates a CIDateOfExpiryTextFieldFragment.
		Date today;
		today = Calendar.getInstance().getTime();
		
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		today.setTime(c.getTime().getTime());
		((CIDateOfExpiryTextFieldFragment)m_DateFragment).setMinDay(today.getTime());
		
		m_AirportFragment.setAfterTextChangedListener(afterTextChangedListener);
		m_DateFragment.setAfterTextChangedListener(afterDateTextChangedListener);
		m_TimeFragment.setAfterTextChangedListener(afterTimeTextChangedListener);
		m_AirportFragment.setOnCIChooseAirportTextFragmentClick(onCIChooseAirportTextFragmentClick);
	}

	/**
	 * Default airport handler: the picker always opens, and its "from" code is this field's own
	 * current code.
	 */
	private CIChooseAirportTextFieldForBTFragment.OnCIChooseAirportTextFragmentClick onCIChooseAirportTextFragmentClick = new CIChooseAirportTextFieldForBTFragment.OnCIChooseAirportTextFragmentClick()
	{
		@Override
		public boolean isOpenSelectPage()
		{
			return true;
		}
		
		@Override
		public String getFromIAIT()
		{
			return m_AirportFragment.getIAIT();
		}
	};
	
	/**
	 * Opens the picker only once the return callback supplies a departure airport code. An empty
	 * code shows a warning dialog and keeps the picker closed. This handler dereferences
	 * m_ReturnCallBack without a null check.
	 */
	private CIChooseAirportTextFieldForBTFragment.OnCIChooseAirportTextFragmentClick onCIBothBackChooseAirportTextFragmentClick = new CIChooseAirportTextFieldForBTFragment.OnCIChooseAirportTextFragmentClick()
	{
		@Override
		public boolean isOpenSelectPage()
		{
			if (m_ReturnCallBack.getDepartAirportIAIT().equals("")) {
				showDialog(getString(R.string.warning), String.format(getString(R.string.please_input_field),getString(R.string.from)), getString(R.string.confirm));
				return false;
			} else {
				return true;
			}
		}

		@Override
		public String getFromIAIT()
		{
			return m_ReturnCallBack.getDepartAirportIAIT();
		}

	};
	
	/**
	 * A new airport asks the owner to clear dependent fields, with true marking the change as an
	 * airport change.
	 */
	private CIBaseTextFieldFragment.afterTextChangedListener afterTextChangedListener = new CIBaseTextFieldFragment.afterTextChangedListener() {
		@Override
		public void afterTextChangedListener(Editable s) {
			if(m_CallBack != null)
				m_CallBack.clearTextField(true);
		}
	};
	
	/**
	 * Passes the new date text on as a minimum date before asking for a non-airport clear, so the
	 * owner can limit the other leg's date.
	 */
	private CIBaseTextFieldFragment.afterTextChangedListener afterDateTextChangedListener = new CIBaseTextFieldFragment.afterTextChangedListener() {
		@Override
		public void afterTextChangedListener(Editable s) {
			if(m_CallBack != null){
				m_CallBack.setMinDate(s.toString());
				m_CallBack.clearTextField(false);
			}
		}
	};
	
	/**
	 * Empty text does nothing, so clearing the time here causes no callbacks.
	 */
	private CIBaseTextFieldFragment.afterTextChangedListener afterTimeTextChangedListener = new CIBaseTextFieldFragment.afterTextChangedListener() {
		@Override
		public void afterTextChangedListener(Editable s) {
			if(!TextUtils.isEmpty(s.toString())){
				if(m_CallBack != null)
					m_CallBack.clearTextField(false);
				if(m_ReturnCallBack != null && m_ReturnCallBack.isSameDate())
					m_ReturnCallBack.setTime();
			}
		}
	};

	@Override
	public void onLanguageChangeUpdateUI() {

	}

	/**
	 * Each child field is tagged with its own toString. commitAllowingStateLoss lets the commit go
	 * ahead even after the host's state has been saved.
	 */
	@Override
	protected void registerFragment(FragmentManager aFragmentManager) {
		FragmentTransaction transaction = aFragmentManager.beginTransaction();
		transaction.replace(m_MemberIdFlayout.getId(), m_MemberIdFragment,m_MemberIdFragment.toString());
		transaction.replace(m_AirpotFlayout.getId(), m_AirportFragment,m_AirportFragment.toString());
		transaction.replace(m_TerminalFlayout.getId(), m_TerminalFragment,m_TerminalFragment.toString());
		transaction.replace(m_FlightFlayout.getId(), m_FlightFragment,m_FlightFragment.toString());
		transaction.replace(m_DateFlayout.getId(), m_DateFragment,m_DateFragment.toString());
		transaction.replace(m_TimeFlayout.getId(), m_TimeFragment,m_TimeFragment.toString());
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.layout_cobranded_card_booking_car_single_view;
	}
	
	/**
	 * Sets the earliest selectable date in milliseconds, the same unit used in
	 * setOnParameterAndListener. It uses the same cast, which depends on initialLayoutComponent
	 * having run.
	 */
	public void setMinDate(long time){
		((CIDateOfExpiryTextFieldFragment)m_DateFragment).setMinDay(time);
	}
	
	/**
	 * Date and time are always cleared. Airport, terminal and flight are cleared only for an
	 * airport change, and the locked member number is never cleared.
	 */
	public void clearText(boolean isClearAirport){
		if(isClearAirport){
			m_AirportFragment.setText("");
			m_TerminalFragment.setText("");
			m_FlightFragment.setText("");	
		}
		m_DateFragment.setText("");
		m_TimeFragment.setText("");
	}
	
	public void setCallBack(CallBack callBack,ReturnCallBack rCallBack){
		m_CallBack = callBack;
		m_ReturnCallBack = rCallBack;
	}

	@Override
	protected void removeOtherHandleMessage() {

	}

	/**
	 * Terminal is not checked, so an empty terminal still counts as complete.
	 */
	public boolean isAllFillIn() {
		if(TextUtils.isEmpty(m_MemberIdFragment.getText()))
			return false;
		if(TextUtils.isEmpty(m_AirportFragment.getText()))
			return false;
		if(TextUtils.isEmpty(m_FlightFragment.getText()))
			return false;
		if(TextUtils.isEmpty(m_DateFragment.getText()))
			return false;
		if(TextUtils.isEmpty(m_TimeFragment.getText()))
			return false;
		
		return true;
	}

	/**
	 * memberSeq holds the member card number shown in the locked field.
	 */
	public CIInquiryCTBCBookingReq getBookingInfo() {
		CIInquiryCTBCBookingReq bInfo = new CIInquiryCTBCBookingReq();
		bInfo.memberSeq = m_MemberIdFragment.getText();
		// With no airport picked, the itinerary station is used, so m_info must be set in that
		// case. BACK and BOTHBACK use the arrival station; OUT uses the departure
		// station.
		if(TextUtils.isEmpty(m_AirportFragment.getIAIT())){
			if(m_mode != EMode.OUT)
				bInfo.airportCodeDep = m_info.Arrival_Station;
			else
				bInfo.airportCodeDep = m_info.Departure_Station;
		}else{
			bInfo.airportCodeDep = m_AirportFragment.getIAIT();
		}
		// Date and time are converted by container id, so each value reaches the matching branch
		// of changeValueToWSFormate.
		bInfo.terminalNoDep = m_TerminalFragment.getText();
		bInfo.flightInfoDescDe = m_FlightFragment.getText();
		bInfo.flightDateDep =  changeValueToWSFormate(m_DateFlayout.getId(),m_DateFragment.getText());
		bInfo.flightTimeDep =  changeValueToWSFormate(m_TimeFlayout.getId(),m_TimeFragment.getText());
		return bInfo;
	}
	
	/**
	 * The date branch only removes dashes, so "YYYY-MM-DD" becomes "YYYYMMDD". The time branch
	 * expects a two-character period word followed by "HH:mm". The afternoon check only matches
	 * when the afternoon resource string is exactly two characters long.
	 */
	private String changeValueToWSFormate(int coreId,String value){
		switch(coreId){
			case R.id.flayout_date:
				return value.replace("-", "");
			case R.id.flayout_time:
				SimpleDateFormat sf = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
			    sf.applyPattern("HH:mm");
			    
			    try {
			    	// Afternoon hours below 12 get 12 added: afternoon "02:05" becomes 14:05 and
			    	// is returned as "1405", while afternoon "12:00" stays "1200". Morning values
			    	// just drop the colon, so morning "09:30" becomes "0930".
			    	if(TextUtils.equals(getString(R.string.cobranded_personal_discount_booking_car_afternoon), value.substring(0, 2))){
			    		Date date = sf.parse(value.substring(2));
			    		Calendar cal = Calendar.getInstance();
				        cal.setTime(date);
				        // 12 o'clock in the afternoon is already noon
				        if(cal.get(Calendar.HOUR_OF_DAY) < 12)
				        	cal.add(Calendar.HOUR_OF_DAY, 12);
				        return sf.format(cal.getTime()).replace(":", "");	
			    	}
					return value.substring(2).replace(":", "");
				} catch (ParseException e) {
					// After a ParseException, control falls through into default, so the method
					// returns null.
					e.printStackTrace();
				}
			// Any other container id returns null.
			default:
				return null;
		}
	}
	
	/**
	 * Turns a 24-hour hour into a period word plus a two-digit 12-hour hour. 12 gives afternoon
	 * "12", 13–23 subtract 12 (15 gives afternoon "03"), and 0–11 keep their value with the
	 * morning word (0 gives morning "00"). This matches the reverse rule in
	 * changeValueToWSFormate.
	 */
	private String convertDateFormat(int hour){
		if(hour == 12){
			return getString(R.string.cobranded_personal_discount_booking_car_afternoon) + changeTimeFormate(12);
		}else if(hour > 12){
			return getString(R.string.cobranded_personal_discount_booking_car_afternoon) + changeTimeFormate(hour-12);
		}
		return getString(R.string.cobtanded_personal_discount_bookinf_car_morning) + changeTimeFormate(hour);
	}
	
	/**
	 * Adds a leading zero to single-digit values, so 5 becomes "05", while 12 stays "12".
	 */
	private String changeTimeFormate(int num){
		return ((String.valueOf(num).length() < 2) ? "0" + String.valueOf(num) : String.valueOf(num));
	}
}
