/*
 * Member program menu screen that binds nine rows from the fragment_member_program layout and
 * turns each tap into a web page screen. Through the BaseFragment hooks, getLayoutResourceId
 * supplies the layout and initialLayoutComponent finds each row and registers this fragment as its
 * click listener. onClick maps the tapped row's id to a pair of string resources, a title and a
 * URL, and places them in an Intent. changeActivity then starts CIWithoutInternetActivity with
 * that Intent and a slide animation. The remaining hooks are empty, and no messages are handled
 * here.
 */
package ci.function.MemberProgram;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import ci.function.Base.BaseFragment;
import ci.ui.WebView.CIWithoutInternetActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.object.CIOpenWebUtil;

import com.miletra.mobile30.R;

public class CIMemberProgramFragment extends BaseFragment implements View.OnClickListener
{	
	/**
	 * The nine row fields are assigned once in initialLayoutComponent and are not read anywhere
	 * else in this class.
	 */
	private RelativeLayout m_rlPremiumBenefits = null;
	private RelativeLayout m_rlEarnMiles = null;
	private RelativeLayout m_rlUseMiles = null;
	private RelativeLayout m_rlSkyteamBenefits = null;
	private RelativeLayout m_rlMemberNews = null;
	private RelativeLayout m_rlLoungeLocations = null;
	private RelativeLayout m_rlServiceHotline = null;
	private RelativeLayout m_rlPrivilegesObligations = null;
	private RelativeLayout m_rlExclusiveMembers = null;
	
	@Override
	protected void registerFragment(FragmentManager fragmentManager)
	{
	}
	
	@Override
	protected void removeOtherHandleMessage()
	{
	}
	
	/**
	 * Always returns false, so this fragment claims no message for itself.
	 */
	@Override
	protected boolean bOtherHandleMessage(Message msg)
	{
		return false;
	}
	
	@Override
	protected int getLayoutResourceId()
	{
		return R.layout.fragment_member_program;
	}
	
	@Override
	protected void setTextSizeAndLayoutParams(View view, ViewScaleDef viewScaleDef)
	{
	}
	
	@Override
	protected void setOnParameterAndListener(View view)
	{
	}
	
	/**
	 * Each findViewById result is cast and used at once, so a missing id in the layout makes the
	 * following setOnClickListener call throw a NullPointerException.
	 */
	@Override
	protected void initialLayoutComponent(LayoutInflater inflater, View view)
	{
		m_rlPremiumBenefits = (RelativeLayout)view.findViewById(R.id.rl_premium_benefits);
		// Registering this fragment as the listener sends every row tap into onClick, which tells
		// the rows apart by view id.
		m_rlPremiumBenefits.setOnClickListener(this);
		
		m_rlEarnMiles = (RelativeLayout)view.findViewById(R.id.rl_earn_miles);
		m_rlEarnMiles.setOnClickListener(this);
		
		m_rlUseMiles = (RelativeLayout)view.findViewById(R.id.rl_use_miles);
		m_rlUseMiles.setOnClickListener(this);
		
		m_rlSkyteamBenefits = (RelativeLayout)view.findViewById(R.id.rl_skyteam_benefits);
		m_rlSkyteamBenefits.setOnClickListener(this);
		
		m_rlMemberNews = (RelativeLayout)view.findViewById(R.id.rl_member_news);
		m_rlMemberNews.setOnClickListener(this);
		
		m_rlLoungeLocations = (RelativeLayout)view.findViewById(R.id.rl_lounge_locations);
		m_rlLoungeLocations.setOnClickListener(this);
		
		m_rlServiceHotline = (RelativeLayout)view.findViewById(R.id.rl_service_hotline);
		m_rlServiceHotline.setOnClickListener(this);
		
		m_rlPrivilegesObligations = (RelativeLayout)view.findViewById(R.id.rl_privileges_obligations);
		m_rlPrivilegesObligations.setOnClickListener(this);
		
		m_rlExclusiveMembers = (RelativeLayout)view.findViewById(R.id.rl_exclusive_members);
		m_rlExclusiveMembers.setOnClickListener(this);	
	}
	
	@Override
	public void onLanguageChangeUpdateUI()
	{
	}
	
	/**
	 * Builds a fresh Intent for each tap and chooses the title and URL by id. For example, tapping
	 * rl_earn_miles puts program_earn_miles under "Webview_Title" and program_earn_miles_url under
	 * "Webview_URL". Any id without a case skips the switch, so nothing is started.
	 */
	@Override
	public void onClick(View view)
	{
		Intent intent = new Intent();
		new CIOpenWebUtil(view.getContext());
		
		switch (view.getId())
		{
			// Each case repeats the literal keys "Webview_Title" and "Webview_URL", so renaming a
			// key means changing it in all nine cases.
			case R.id.rl_premium_benefits:
				intent.putExtra("Webview_Title", getString(R.string.program_premium_benefits));
				intent.putExtra("Webview_URL", getString(R.string.program_premium_benefits_url));
				changeActivity(CIWithoutInternetActivity.class, intent);
				break;
				
			case R.id.rl_earn_miles:
				intent.putExtra("Webview_Title", getString(R.string.program_earn_miles));
				intent.putExtra("Webview_URL", getString(R.string.program_earn_miles_url));
				changeActivity(CIWithoutInternetActivity.class, intent);
				break;
				
			case R.id.rl_use_miles:
				intent.putExtra("Webview_Title", getString(R.string.program_use_miles));
				intent.putExtra("Webview_URL", getString(R.string.program_use_miles_url));
				changeActivity(CIWithoutInternetActivity.class, intent);
				break;
				
			case R.id.rl_skyteam_benefits:
				intent.putExtra("Webview_Title", getString(R.string.program_skyteam_benefits));
				intent.putExtra("Webview_URL", getString(R.string.program_skyteam_benefits_url));
				changeActivity(CIWithoutInternetActivity.class, intent);
				break;
				
			case R.id.rl_member_news:
				intent.putExtra("Webview_Title", getString(R.string.program_member_news));
				intent.putExtra("Webview_URL", getString(R.string.program_member_news_url));
				changeActivity(CIWithoutInternetActivity.class, intent);
				break;
				
			case R.id.rl_lounge_locations:
				intent.putExtra("Webview_Title", getString(R.string.program_lounge_locations));
				intent.putExtra("Webview_URL", getString(R.string.program_lounge_locations_url));
				changeActivity(CIWithoutInternetActivity.class, intent);
				break;
				
			case R.id.rl_service_hotline:
				intent.putExtra("Webview_Title", getString(R.string.program_service_hotline));
				intent.putExtra("Webview_URL", getString(R.string.program_service_hotline_url));
				changeActivity(CIWithoutInternetActivity.class, intent);
				break;
				
			case R.id.rl_privileges_obligations:
				intent.putExtra("Webview_Title", getString(R.string.program_privileges_obligations));
				intent.putExtra("Webview_URL", getString(R.string.program_privileges_obligations_url));
				changeActivity(CIWithoutInternetActivity.class, intent);
				break;
				
			case R.id.rl_exclusive_members:
				intent.putExtra("Webview_Title", getString(R.string.program_exclusive_members));
				intent.putExtra("Webview_URL", getString(R.string.program_exclusive_members_url));
				changeActivity(CIWithoutInternetActivity.class, intent);
				// Every case ends in break, so exactly one screen is started per tap.
				break;
		}
	}
	
	/**
	 * 轉換下一個Activity
	 * 
	 * @param activityClass
	 *            欲開啟的Activity
	 * @param intent
	 *            帶有標題與網址的Intent
	 */
	private void changeActivity(Class activityClass, Intent intent)
	{
		// setClass targets the Intent that already carries the extras. getActivity() returns null
		// when the fragment is detached, and this call would then fail.
		intent.setClass(getActivity(), activityClass);
		startActivity(intent);
		// overridePendingTransition has to come right after startActivity to replace the default
		// transition with the right-in and left-out slides.
		getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
	}
}
