/*
 * Shows a health-claim text and an agreement checkbox row whose wording has one clickable part
 * that opens a web link. The caller sets the claim text with setContentText and the listener with
 * onSetListener before the views are built; the base class then calls the layout, sizing and
 * listener setup methods. The checkbox state is kept only in the image button's selected flag.
 * Each toggle swaps the drawable and reports the new state to the listener.
 */
package ci.function.Checkin;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import ci.function.Base.BaseFragment;
import ci.ui.define.ViewScaleDef;

import com.miletra.mobile30.R;

public class CIHealthClaimFragment extends BaseFragment {

	public interface onCIHealthClaimListener {
		public void onCheckBoxClick(boolean Ischeck);
	}

	private onCIHealthClaimListener m_onListener = null;

	private TextView m_tvContent = null;
	private RelativeLayout m_rlayout = null;
	private TextView m_tvNotice = null;
	private ImageButton m_imgbtnCheckBox = null;

	private String m_strNotice = "";

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_checkin_health_claim;
		
	}

	@Override
	protected void initialLayoutComponent(LayoutInflater inflater, View view) {
		m_tvContent = (TextView) view.findViewById(R.id.tvContent);
		m_rlayout = (RelativeLayout) view.findViewById(R.id.rlayout_checkbox);
		m_tvNotice = (TextView) view.findViewById(R.id.tv_notice);
		m_imgbtnCheckBox = (ImageButton) view.findViewById(R.id.imgbtn_checkbox);
		
		// The text is copied once here, so setContentText must be called before the layout is
		// built to show up.
		m_tvContent.setText(m_strNotice);
		
	    String sOrgWording = getString(R.string.check_in_health_claim_check_wording);
	    String sUnderlineWording = getString(R.string.check_in_health_claim_check_underline_wording);
	    
	    int iStart = sOrgWording.indexOf(sUnderlineWording);
	    int iEnd = iStart + sUnderlineWording.length();
	    
	    SpannableString ss = new SpannableString(sOrgWording);
	    
	    if(iStart >= 0 && iEnd <= sOrgWording.length())
	    {
		    ss.setSpan(new ClickableSpan() {
		       
		        public void onClick(View tv) {
		        	String url = getString(R.string.check_in_health_claim_check_wording_url);
		        	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				    startActivity(i);
		        }
		    }, iStart, iEnd ,
		    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    
		    ss.setSpan(new ForegroundColorSpan(Color.WHITE), iStart, iEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		    	
		    // A ClickableSpan only gets taps when LinkMovementMethod is set on the TextView.
		    m_tvNotice.setMovementMethod(LinkMovementMethod.getInstance());
		    m_tvNotice.setText(ss);
	    }
	}

	@Override
	protected void setTextSizeAndLayoutParams(View view,
			ViewScaleDef viewScaleDef) {
		
		// Text
		viewScaleDef.setTextSize(16, m_tvContent);
		viewScaleDef.setMargins(m_tvContent, 30, 0, 30, 0);
		viewScaleDef.setMargins(view.findViewById(R.id.rlayout_checkbox), 0, 14, 0, 50);
		viewScaleDef.setViewSize(m_imgbtnCheckBox, 24, 24);
		viewScaleDef.setMargins(m_imgbtnCheckBox, 30, 0, 0, 0);
		viewScaleDef.setTextSize(16, m_tvNotice);
		// The left margin of 62 is the checkbox's 30 plus its width of 24, plus 8, so the text
		// starts just past the box.
		viewScaleDef.setMargins(m_tvNotice, 62, 0, 30, 0);
	}
	
	@Override
	protected void registerFragment(FragmentManager fragmentManager) {
	}

	@Override
	protected void setOnParameterAndListener(View view) {
		m_rlayout.setOnClickListener(m_onClick);
		if (m_onListener != null) {
			// Sends the starting state, false unless already selected, so the caller knows it
			// before any tap. A listener set after this point gets no starting report.
			m_onListener.onCheckBoxClick(IsCheckBoxClick());
		}
	}

	public void onSetListener(onCIHealthClaimListener onListener) {
		m_onListener = onListener;
	}

	private OnClickListener m_onClick = new OnClickListener() {

		@Override
		public void onClick(View view) {
			// Only the row has this listener attached, so taps anywhere on the row toggle the box.
			if (view.getId() == m_imgbtnCheckBox.getId()
					|| view.getId() == m_rlayout.getId()) {
				onCheckBoxClick();
			}
		}

	};
	
	public Boolean IsCheckBoxClick() {
		// Before the views exist this returns false, not null.
		if(m_imgbtnCheckBox!=null)
		return m_imgbtnCheckBox.isSelected();
		
		return false;
	}

	public void setContentText(String Notice) {
		m_strNotice = Notice;
	}

	public void onCheckBoxClick() {
		// Needs the views from initialLayoutComponent; the selected flag and the drawable are
		// always changed together.
		if (!m_imgbtnCheckBox.isSelected()) {
			m_imgbtnCheckBox.setSelected(true);
			m_imgbtnCheckBox.setImageResource(R.drawable.btn_checkbox_on_panel);
		} else {
			m_imgbtnCheckBox.setSelected(false);
			m_imgbtnCheckBox.setImageResource(R.drawable.btn_checkbox_off);
		}
		if (m_onListener != null) {
			m_onListener.onCheckBoxClick(IsCheckBoxClick());
		}
	}

	@Override
	protected void removeOtherHandleMessage() {
		
	}

	@Override
	protected boolean bOtherHandleMessage(Message msg) {
		// No message is handled by this fragment.
		return false;
	}

	@Override
	public void onLanguageChangeUpdateUI() {
	}
}
