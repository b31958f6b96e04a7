/*
 * Shows a confirmation screen: a message with a clickable hotline link, three locked text fields
 * for member number, phone and e-mail, and Send and Cancel buttons. initialLayoutComponent finds
 * the views, builds the linked message and wires both buttons to the onConfirmContactInfoParameter
 * callback. registerFragment creates the three text-field fragments and places them into the
 * containers found earlier. Each onResume then fills those fields from the callback's getters. So
 * the callback must be set through uiSetParameterListener, and the child fragments must already
 * exist, before the fragment resumes.
 */
package ci.function.Login;

import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import ci.function.Base.BaseFragment;
import ci.ui.TextField.Base.CITextFieldFragment;
import ci.ui.TextField.CICustomTextFieldFragment;
import ci.ui.TextField.CIMemberNoTextFieldFragment;
import ci.ui.define.ViewScaleDef;

import com.miletra.mobile30.R;

public class CIConfirmContactInfoFragment extends BaseFragment implements View.OnClickListener 
{
	private LinearLayout m_llTextMsg = null ; 
	private TextView m_tvMsg = null ; 
	
	private LinearLayout m_llTextFeild = null ; 
	private FrameLayout m_flcardno = null ;
	private FrameLayout m_flPhone = null ; 
	private FrameLayout m_flMail = null ; 
	
	private RelativeLayout m_rlSend = null ;
	private Button m_btnSend = null ; 
	private Button m_btnCancel = null ; 
	
	
	
	//Fragment Object 
	private CITextFieldFragment m_fragmentcardno; 
	private CITextFieldFragment m_fragmentPhone;
	private CITextFieldFragment m_fragmentMail; 
	
	// Listener 
	private onConfirmContactInfoParameter m_parameter = null ; 
	
	@Override
	protected void initialLayoutComponent(LayoutInflater inflater, View view) 
	{
		m_llTextMsg = (LinearLayout) view.findViewById(R.id.ll_info_textview);
		m_tvMsg = (TextView) view.findViewById(R.id.tv_info_prompt_msg);
		
		// One format argument: an HTML anchor whose href is the hotline URL and whose text is the
		// hotline title.
		Object[]values = {"<a href=\"" + getString(R.string.member_service_hotline_url) + "\">" + 
		        getString(R.string.member_service_hotline_title) + "</a>",};
	    
	    // Newlines become <br/> before formatting because Html.fromHtml treats a plain newline as
	    // whitespace. The anchor is then put into the content string's format specifier.
	    String htmlText = String.format(getString(R.string.member_password_confirm_contact_info_content).replace("\n", "<br/>") , values);
	    m_tvMsg.setText(Html.fromHtml(htmlText));
	    
	    
	    // Without LinkMovementMethod the anchor would be drawn as a link but taps on it would not
	    // open it.
	    m_tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
		
		m_llTextFeild = (LinearLayout) view.findViewById(R.id.ll_info_textfeild);
		m_flcardno = (FrameLayout) view.findViewById(R.id.fl_cardno); 
		m_flPhone = (FrameLayout) view.findViewById(R.id.fl_phone); 
		m_flMail = (FrameLayout) view.findViewById(R.id.fl_mail); 
		
		m_rlSend = (RelativeLayout) view.findViewById(R.id.rl_info_send);
		m_btnSend = (Button) view.findViewById(R.id.btn_get);
		m_btnSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				
				// The request is only forwarded when a callback has been set.
				if(m_parameter != null)
					m_parameter.onGetValidateCode();
				
			}
		});
		
		m_btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		m_btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				m_parameter.onCancel();
				
			}
		});
		
	}

	@Override
	protected void setTextSizeAndLayoutParams(View view, ViewScaleDef vScaleDef){
		//set layout params
		RelativeLayout.LayoutParams lpTextView = (RelativeLayout.LayoutParams)m_llTextMsg.getLayoutParams();
		// Vertical margins scale with ViewScaleDef's height unit and horizontal ones with its
		// width unit.
		lpTextView.topMargin = vScaleDef.getLayoutHeight(20);
		lpTextView.leftMargin = vScaleDef.getLayoutWidth(30.0);
		lpTextView.rightMargin = vScaleDef.getLayoutWidth(30.0);
		vScaleDef.setTextSize(16 , m_tvMsg);
		
		LinearLayout.LayoutParams linearcardno = (LinearLayout.LayoutParams) m_flcardno.getLayoutParams();
		// The first field gets a 20-unit gap under the message; the two fields below it are spaced
		// only 6 units apart.
		linearcardno.topMargin = vScaleDef.getLayoutHeight(20);
		
		LinearLayout.LayoutParams linearphone = (LinearLayout.LayoutParams) m_flPhone.getLayoutParams();
		linearphone.topMargin = vScaleDef.getLayoutHeight(6);
		
		LinearLayout.LayoutParams linearmail = (LinearLayout.LayoutParams) m_flMail.getLayoutParams();
		linearmail.topMargin = vScaleDef.getLayoutHeight(6);

		
		RelativeLayout.LayoutParams lprlsend = (RelativeLayout.LayoutParams) m_rlSend.getLayoutParams();
		lprlsend.bottomMargin = vScaleDef.getLayoutHeight(10); 
		
		// Both buttons share the same scaled 320 by 40 size and 16 text size; Cancel sits 5 units
		// below.
		RelativeLayout.LayoutParams lpBtnSend = (RelativeLayout.LayoutParams)m_btnSend.getLayoutParams();
		lpBtnSend.width = vScaleDef.getLayoutWidth(320);
		lpBtnSend.height = vScaleDef.getLayoutHeight(40);
		vScaleDef.setTextSize(16 , m_btnSend);
		
		
		RelativeLayout.LayoutParams lpCancel = (RelativeLayout.LayoutParams)m_btnCancel.getLayoutParams();
		lpCancel.width = vScaleDef.getLayoutWidth(320);
		lpCancel.height = vScaleDef.getLayoutHeight(40);
		lpCancel.topMargin = vScaleDef.getLayoutHeight(5);
		vScaleDef.setTextSize(16 , m_btnCancel);
		
        
	}

	@Override
	protected void setOnParameterAndListener(View view)
	{
		
	}
	/**
	 * Each field is locked so it only displays the callback's value. Because this runs on every
	 * resume, the values are read again whenever the screen returns.
	 */
	private void setupViewComponents()
	{
	     
		m_fragmentcardno.setLock(true);
		m_fragmentcardno.setText(m_parameter.getCardno());
		
		m_fragmentPhone.setLock(true);
		m_fragmentPhone.setText(m_parameter.getPhone());
	  
		m_fragmentMail.setLock(true);
		m_fragmentMail.setText(m_parameter.getMail());
		
		 
	}
	
	
	/**
	 * Must be called before onResume, since setupViewComponents reads all three values from this
	 * callback.
	 */
	public void uiSetParameterListener(onConfirmContactInfoParameter param) {
		m_parameter = param ;
	}
	
	
	/**
	 * Returning false means this fragment handles no extra messages.
	 */
	@Override
	protected boolean bOtherHandleMessage(Message msg)
	{
		return false;
		
	}
	
	@Override
	public void onLanguageChangeUpdateUI()
	{
		
	}
	

	@Override
	protected int getLayoutResourceId()
	{
		return R.layout.fragment_confirm_info; 
	}
	@Override
	protected void removeOtherHandleMessage()
	{
		
	}
	@Override
	protected void registerFragment(FragmentManager fragmentManager)
	{
			// The member-number field uses its own text-field type, while phone and e-mail use the
			// custom field in NORMAL mode.
			m_fragmentcardno = CIMemberNoTextFieldFragment.newInstance(getString(R.string.cobranded_personal_discount_booking_car_member_id));
			
			m_fragmentPhone = CICustomTextFieldFragment.newInstance(getString(R.string.sign_up_mobile_number), CITextFieldFragment.TypeMode.NORMAL);
			
			m_fragmentMail = CICustomTextFieldFragment.newInstance(getString(R.string.sign_up_email_address) , CITextFieldFragment.TypeMode.NORMAL);
			
		
			// The container ids come from views found in initialLayoutComponent, so that lookup
			// has to happen first. Replace also removes anything already in each container.
			fragmentManager.beginTransaction()
			.replace(m_flcardno.getId(), m_fragmentcardno)
			.replace(m_flPhone.getId(), m_fragmentPhone)
			.replace(m_flMail.getId(), m_fragmentMail)
			.commit();
	}
	@Override
	public void onClick(View v)
	{
		
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// The base resume runs first, then the locked fields are refilled from the callback.
		setupViewComponents();
	}
	
	/**
	 * The host supplies the three displayed values and handles the Send and Cancel actions.
	 */
	public interface onConfirmContactInfoParameter 
	{
		public void onGetValidateCode() ;
		public String getPhone(); 
		public void setPhone(String textfeild); 
		public String getMail();
		public void setMail(String textfeild);
		public String getCardno();
		public void setCardno(String textfeild);
		public void onCancel();
	}

}
