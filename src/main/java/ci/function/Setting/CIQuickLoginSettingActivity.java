/*
 * Runs the quick-login settings screen, where a switch turns quick login on or off and the user
 * picks a graphic lock (mode "2") or a fingerprint lock (mode "1"). At layout time
 * initQuickLoginSDK reads the stored SMID and type into boolean flags. refreshBtn is the only
 * method that pushes those flags to the views. Tapping a row calls SMSDKMgr.signUp; on success
 * m_sCurrentMode is set and a login token is requested, and its bio_token becomes the new SMID.
 * Turning the switch off, or any token failure, goes through cleanQuickLogin.
 */
package ci.function.Setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;

import ci.function.Base.CommonDataManager;
import ci.function.Core.CIApplication;
import ci.function.Main.BaseActivity;
import ci.function.quickLogin.CIBioLoginDialogViewActivity;
import ci.function.quickLogin.SMSDKMgr;
import ci.function.quickLogin.resultListener.ResultListener;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;
import ci.ui.view.TextHandle;
import ci.ws.Models.entities.CILoginTokenResp;
import ci.ws.Presenter.CILoginTokenWSPresenter;
import ci.ws.Presenter.Listener.CILoginTokenWSListener;

public class CIQuickLoginSettingActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * GetToolbarType returns false and the title comes from the quick_login_setting string
	 * resource.
	 */
	private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
		@Override
		public Boolean GetToolbarType() {
			return false;
		}

		@Override
		public String GetTitle() {
			return m_Context.getString(R.string.quick_login_setting);
		}
	};

	/**
	 * Only back is handled, and it goes through onBackPressed so the caller always gets RESULT_OK.
	 */
	private NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {
		@Override
		public void onBackClick() {
			onBackPressed();
		}

		@Override
		public void onLeftMenuClick() {
		}

		@Override
		public void onRightMenuClick() {
		}

		@Override
		public void onDeleteClick() {
		}

		@Override
		public void onDemoModeClick() {
		}
	};

	private CIBioLoginDialogViewActivity.CallBack m_bioLoginDialogListener = new CIBioLoginDialogViewActivity.CallBack() {
		@Override
		public void onClickDisagree() {

		}
		@Override
		public void onClickAgree() {


		}
	};

	/**
	 * On the first onResume, refreshBtn calls setChecked, which fires this listener. m_bIsInit is
	 * still true then, so a restored ON state does not show the agreement again.
	 */
	private CompoundButton.OnCheckedChangeListener m_onCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (buttonView.getId() == m_swQuickLogin.getId()) {
				m_bQuickLoginOn = isChecked;

				if (m_bQuickLoginOn) { // ON
					if(!m_bIsInit){ //第一次進來不用斷言
						showAgreement();
					}
				} else {
					// Switching off removes the SDK registration and clears both locks before the
					// rows are hidden.
					cleanQuickLogin();
				}

				// The nested refreshBtn calls setChecked with the value just set, which does not
				// fire the listener again, so there is no recursion loop.
				refreshBtn();
			}
		}
	};

	private CILoginTokenWSPresenter ciLoginTokenWSPresenter = new CILoginTokenWSPresenter(new CILoginTokenWSListener() {
		@Override
		public void onLoginTokenSuccess(String errorCode, String errorMessage, CILoginTokenResp loginTokenResp) {
			// The bio_token from the web service becomes the SMID that later logins use.
			String smId = loginTokenResp.bio_token;

			// An empty token counts as failure. The registration is removed and the failure
			// message for m_sCurrentMode is shown.
			if(smId == null || TextUtils.isEmpty(smId)?true:false){
				cleanQuickLogin();
				if("2".equals(m_sCurrentMode)){
					showDialog("", getString(R.string.more_quick_login_setting_graphic_lock_alert_sign_up_fail));
					m_bGraphicLock = false;
				}else if("1".equals(m_sCurrentMode)){
					showDialog("", getString(R.string.more_quick_login_setting_fingerprint_lock_alert_sign_up_fail));
					m_bFingerprintLock = false;
				}
			}else{
				// Stores the logged-in member's card number beside the new SMID. The locks are
				// exclusive: exactly one of graphic or fingerprint ends up true.
				CommonDataManager.getInstance().setCommonData("SHAREPREF_KEY_LAST_LOGIN_CARD_NO", CIApplication.getLoginInfo().GetUserMemberCardNo());
				SMSDKMgr.getInstance().setSMID(smId);
				m_sSMID = smId;

				if("2".equals(m_sCurrentMode)){
					m_bGraphicLock = true;
					m_bFingerprintLock = false;
					showDialog("", getString(R.string.more_quick_login_setting_graphic_lock_alert_sign_up_success));
				} else if("1".equals(m_sCurrentMode)){
					m_bGraphicLock = false;
					m_bFingerprintLock = true;
					showDialog("", getString(R.string.more_quick_login_setting_fingerprint_lock_alert_sign_up_success));
				}
			}

			refreshBtn();
		}
		@Override
		public void onLoginTokenError(String errorCode, String errorMessage) {
			// Clears both locks, shows the server message and refreshes the views.
			m_bGraphicLock = false;
			m_bFingerprintLock = false;
			cleanQuickLogin();
			showDialog("", errorMessage);
			refreshBtn();
		}

		@Override
		public void showProgress() {
			showProgressDialog(null);
		}
		@Override
		public void hideProgress() {
			hideProgressDialog();
		}
	});

	// Navigation Bar
	public NavigationBar m_Navigationbar = null;

	// RelativeLayout
	private RelativeLayout m_rlGraphic = null;
	private RelativeLayout m_rlFingerprint = null;
	// Text
	private TextView m_tvTip2 = null;
	// Switch
	private Switch m_swQuickLogin = null;
	// ImageView
	private ImageView m_ivGraphicEdit = null;
	private ImageView m_ivGraphic = null;
	private ImageView m_ivFingerprint = null;

	private boolean m_bQuickLoginOn = false;
	/**
	 * Set in initQuickLoginSDK and after a successful token request; cleanQuickLogin removes the
	 * registration by this stored value.
	 */
	private String m_sSMID = "";
	private boolean m_bFingerprintLock = false;
	private boolean m_bGraphicLock = false;
	/**
	 * Passed unchanged to every signUp call.
	 */
	private int m_iMaxErrorCount = -1;
	/**
	 * Records which signUp succeeded, so the token callback knows which lock to set.
	 */
	private String m_sCurrentMode = "";
	/**
	 * True until the first onResume finishes.
	 */
	private boolean m_bIsInit = true;

	@Override
	protected int getLayoutResourceId()
	{
		return R.layout.activity_quickloginsetting;
	}


	@Override
	protected void initialLayoutComponent()
	{
		// findViewById
		m_Navigationbar = (NavigationBar) this.findViewById(R.id.toolbar);
		m_swQuickLogin = (Switch) findViewById(R.id.switch1);
		m_rlGraphic = (RelativeLayout) findViewById(R.id.rlayout_quick_login_graphic);
		m_rlFingerprint = (RelativeLayout) findViewById(R.id.rlayout_quick_login_fingerprint);
		// Rows and the edit icon stay hidden until refreshBtn runs from onResume.
		m_rlGraphic.setVisibility(View.GONE);
		m_rlFingerprint.setVisibility(View.GONE);
		m_ivGraphic = (ImageView) findViewById(R.id.img_graphic);
		m_ivFingerprint = (ImageView) findViewById(R.id.img_fingerprint);
		m_ivGraphic.setSelected(false);
		m_ivFingerprint.setSelected(false);
		m_ivGraphicEdit = (ImageView) findViewById(R.id.img_graphic_edit);
		m_ivGraphicEdit.setVisibility(View.GONE);
		m_tvTip2 = (TextView) findViewById(R.id.tv_quick_login_tip2);

		setNotice();

		// Must run after the views are found, because its cleanQuickLogin branch changes state
		// that refreshBtn later reads.
		initQuickLoginSDK();
	}

	@Override
	protected void registerFragment(FragmentManager fm) {}

	@Override
	protected void setTextSizeAndLayoutParams(ViewScaleDef viewdef)
	{
		View view = findViewById(R.id.root);
		viewdef.selfAdjustAllView(view);
	}


	@Override
	protected void onLanguageChangeUpdateUI() {

	}

	@Override
	protected boolean bOtherHandleMessage(Message msg) {
		return false;
	}

	@Override
	protected void removeOtherHandleMessage() {

	}

	@Override
	protected void setOnParameterAndListener()
	{
		m_Navigationbar.uiSetParameterListener(m_onNavigationParameter,m_onNavigationbarListener);
		m_swQuickLogin.setOnCheckedChangeListener(m_onCheckChangeListener);
		m_rlGraphic.setOnClickListener(this);
		m_rlFingerprint.setOnClickListener(this);
		m_ivGraphicEdit.setOnClickListener(this);
		m_tvTip2.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshBtn();
		// Cleared after the first refresh, so any later switch-on by the user shows the agreement.
		m_bIsInit = false;
	}


	/*--------------------
		Setting
	--------------------*/
	private void setNotice(){
		TextHandle.initTermsAndConditionsTextFormat(m_tvTip2, getString(R.string.more_quick_login_setting_memo), new TextHandle.ICallBack() {
				@Override
				public void onClick() {

				}
			});
	}

	/**
	 * Example: type "1" with a non-empty SMID restores fingerprint only if checkFingerprint
	 * passes; otherwise the registration is cleaned. Type "2" needs no device check. Any other
	 * type, or an empty SMID, leaves everything off.
	 */
	private void initQuickLoginSDK(){
		m_bQuickLoginOn = false;
		m_bFingerprintLock = false;
		m_bGraphicLock = false;

		SMSDKMgr.getInstance().setDomain("", CIQuickLoginSettingActivity.this);
		m_sSMID = SMSDKMgr.getInstance().getSMID().getString("SHAREPREF_KEY_SMID", "");
		String sType = SMSDKMgr.getInstance().getQuickLoginType(m_sSMID).getString("SHAREPREF_KEY_QUICK_LOGIN_TYPE", "");
		if("1".equals(sType) && !TextUtils.isEmpty(m_sSMID)){
			if(SMSDKMgr.getInstance().checkFingerprint()){
				m_bFingerprintLock = true;
				m_bQuickLoginOn = true;
			}else{
				cleanQuickLogin();
			}
		}else if("2".equals(sType) && !TextUtils.isEmpty(m_sSMID)){
			m_bGraphicLock = true;
			m_bQuickLoginOn = true;
		}
	}

	private void refreshBtn(){
		// Everything is hidden first, so each call rebuilds the view state from the flags alone.
		m_rlGraphic.setVisibility(View.GONE);
		m_rlFingerprint.setVisibility(View.GONE);
		m_ivGraphicEdit.setVisibility(View.GONE);

		m_swQuickLogin.setChecked(m_bQuickLoginOn);
		if(m_bQuickLoginOn){
			m_rlGraphic.setVisibility(View.VISIBLE);
			// The fingerprint row appears only while quick login is on and the device check
			// passes.
			if (SMSDKMgr.getInstance().checkFingerprint()){
				m_rlFingerprint.setVisibility(View.VISIBLE);
			}
		}

		if(m_bGraphicLock){
			m_ivGraphicEdit.setVisibility(View.VISIBLE);
		}

		m_ivGraphic.setSelected(m_bGraphicLock);
		m_ivFingerprint.setSelected(m_bFingerprintLock);
	}


	/*--------------------
		Operator-Graphic
	--------------------*/
	private void onGraphicSetting(){
		// "000000" moves on to fetching a token. "100000" (user cancelled) and "999999" clear the
		// graphic lock. For "999999", a message of "fail" shows the generic failure string; any
		// other message is shown as given. Other codes only refresh.
		SMSDKMgr.getInstance().signUp("", "2", m_iMaxErrorCount, new ResultListener() {
			@Override
			public void result(Bundle result) {
				if("000000".equals(result.getString("KEY_RESP_CODE"))){ //設定成功
					m_sCurrentMode = "2";
					getQuickLoginToken();
				}else if("100000".equals(result.getString("KEY_RESP_CODE"))){ //使用者取消設定
					m_bGraphicLock = false;
				}else if("999999".equals(result.getString("KEY_RESP_CODE"))){ //其他錯誤
					if("fail".equals(result.getString("KEY_RESP_MSG"))){
						showDialog("", getString(R.string.more_quick_login_setting_graphic_lock_alert_sign_up_fail));
					}else{
						showDialog("", result.getString("KEY_RESP_MSG"));
					}
					 
					m_bGraphicLock = false;
				}

				refreshBtn();
			}
		});
	}

	/**
	 * Runs signUp again for mode "2" but requests no new token and changes no flags. It only
	 * reports the result.
	 */
	private void onGraphicEdit(){
		SMSDKMgr.getInstance().signUp("", "2", m_iMaxErrorCount, new ResultListener() {
			@Override
			public void result(Bundle result) {
				if("000000".equals(result.getString("KEY_RESP_CODE"))){ //設定成功
					showDialog("", getString(R.string.more_quick_login_setting_graphic_lock_alert_sign_up_success));
				}else if("999999".equals(result.getString("KEY_RESP_CODE"))){ //其他錯誤
					if("fail".equals(result.getString("KEY_RESP_MSG"))){
						showDialog("", getString(R.string.more_quick_login_setting_graphic_lock_alert_sign_up_fail));
					}else{
						showDialog("", result.getString("KEY_RESP_MSG"));
					}
				}
			}
		});
	}


	/*--------------------
		Operator-Fingerprint
	--------------------*/
	private void onFingerprintSetting(){
		// Same result codes and handling as the graphic setup, applied to the fingerprint lock and
		// mode "1".
		SMSDKMgr.getInstance().signUp("", "1", m_iMaxErrorCount, new ResultListener() {
			@Override
			public void result(Bundle result) {
				if("000000".equals(result.getString("KEY_RESP_CODE"))){ //設定成功
					m_sCurrentMode = "1";
					getQuickLoginToken();
				}else if("100000".equals(result.getString("KEY_RESP_CODE"))){ //使用者取消設定
					m_bFingerprintLock = false;
				}else if("999999".equals(result.getString("KEY_RESP_CODE"))){ //其他錯誤
					if("fail".equals(result.getString("KEY_RESP_MSG"))){
						showDialog("", getString(R.string.more_quick_login_setting_fingerprint_lock_alert_sign_up_fail));
					}else{
						showDialog("", result.getString("KEY_RESP_MSG"));
					}
					m_bFingerprintLock = false;
				}
				refreshBtn();
			}
		});
	}

	private void showAgreement(){
		// The callback is handed over through newInstance before the activity starts, because an
		// Intent cannot carry the listener object.
		CIBioLoginDialogViewActivity.newInstance(m_bioLoginDialogListener);
		Intent intent = new Intent(this,CIBioLoginDialogViewActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.anim_alpha_in,R.anim.anim_alpha_out);
	}

	private void cleanQuickLogin(){
		// The removal result is ignored. The SMID and locks are cleared at once, without waiting
		// for the SDK reply.
		SMSDKMgr.getInstance().remove(m_sSMID, new ResultListener() {
			@Override
			public void result(Bundle result) {
			}
		});

		SMSDKMgr.getInstance().setSMID("");
		m_bGraphicLock = false;
		m_bFingerprintLock = false;
	}


	private void getQuickLoginToken(){
		// Its result arrives in the presenter's listener, which reads m_sCurrentMode; that field
		// must be set before this call.
		ciLoginTokenWSPresenter.LoginTokenFromWS();
	}


	@Override
	public void onBackPressed()
	{
		// RESULT_OK is returned whatever changed, so the caller re-reads the settings itself.
		setResult(RESULT_OK);
		finish();
		overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
	}

	@Override
	public void onClick(View v) {
		// A tap on a row whose lock is already active is ignored, so setting up a lock again needs
		// that lock cleared first.
		if (m_rlGraphic.getId() == v.getId()){
			if(m_bGraphicLock){
				return;
			}
			onGraphicSetting();
		}else if(m_ivGraphicEdit.getId() == v.getId()){
			onGraphicEdit();
		}else if(m_rlFingerprint.getId() == v.getId()){
			if(m_bFingerprintLock){
				return;
			}
			onFingerprintSetting();
		}else if(m_tvTip2.getId() == v.getId()){
			showAgreement();
		}
	}
}
