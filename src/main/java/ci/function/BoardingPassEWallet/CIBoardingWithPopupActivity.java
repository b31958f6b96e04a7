/*
 * Shows a popup over a blurred snapshot of the previous screen, which arrives as the "Bg_Bitmap"
 * parcelable extra and becomes the background of rl_bg. The close button finishes the activity.
 * The checkbox flips its selected state and writes that state to AppInfo as the boarding-pass
 * popup "no remind" flag on every click. The activity keeps the bitmap for its whole life and
 * recycles it in onDestroy.
 */
package ci.function.BoardingPassEWallet;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miletra.mobile30.R;

import ci.function.Base.BaseNoToolbarActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.object.AppInfo;
import ci.ui.view.ImageHandle;

public class CIBoardingWithPopupActivity extends BaseNoToolbarActivity {

	/**
	 * Filled in initialLayoutComponent, so the listener and the scaling code below rely on that
	 * method having run first.
	 */
	private RelativeLayout m_rlBackground			= null;
	private ImageView m_ivCheckBox					= null;
	private ImageButton m_ivbtn_close				= null;
	private ImageView m_ivImage						= null;

	private Bitmap m_bitmapBlur						= null;

	/** click event **/
	View.OnClickListener m_onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both buttons share one listener, so it branches on the clicked view's id.
			if(v.getId() == m_ivbtn_close.getId()){
				finish();
			} else if(v.getId() == m_ivCheckBox.getId()){
				// The ImageView has no checked state of its own, so its selected flag stands in
				// for the checkbox value.
				if(m_ivCheckBox.isSelected()){
					m_ivCheckBox.setSelected(false);
				} else {
					m_ivCheckBox.setSelected(true);
				}
				// The new value is saved straight away, so closing the popup needs no extra save
				// step.
				AppInfo.getInstance(m_Context).SetBoardingPassPopupNoRemind(m_ivCheckBox.isSelected());
			}
		}
	};

	@Override
	protected int getLayoutResourceId() {
		return R.layout.popupwindow_boarding_view;
	}

	@Override
	protected void initialLayoutComponent() {
		// The intent must carry extras that hold "Bg_Bitmap". Without them getExtras() returns
		// null and this line throws.
		m_bitmapBlur = (Bitmap)getIntent().getExtras().getParcelable("Bg_Bitmap");

		m_rlBackground = (RelativeLayout)findViewById(R.id.rl_bg);
		m_ivCheckBox = (ImageView)findViewById(R.id.iv_checkbox);
		m_ivbtn_close = (ImageButton)findViewById(R.id.ivbtn_close);
		m_ivImage = (ImageView)findViewById(R.id.iv_Image);

		m_ivbtn_close.setOnClickListener(m_onClick);
		m_ivCheckBox.setOnClickListener(m_onClick);

		TextView tv_title = (TextView)findViewById(R.id.tv_title);
		TextView tv_content = (TextView)findViewById(R.id.tv_content);
		String strboarding_content1 = getString(R.string.boarding_content1);
		String strboarding_content2 = getString(R.string.boarding_content2);
		// The two content strings are shown as two lines in one TextView, for example "A" and "B"
		// become "A\nB".
		String strContent = strboarding_content1 + "\n" + strboarding_content2;
		tv_content.setText(strContent);

		// The drawable wraps the bitmap received from the intent, and recycling it in onDestroy
		// also clears this background.
		BitmapDrawable drawable = new BitmapDrawable(m_Context.getResources(), m_bitmapBlur);
		m_rlBackground.setBackground(drawable);
	}

	@Override
	protected void setTextSizeAndLayoutParams(ViewScaleDef uiViewScaleDef) {
		ViewScaleDef vScale = ViewScaleDef.getInstance(m_Context);
		vScale.selfAdjustAllView(findViewById(R.id.rlayout_card));
		// Width and height use the same scale, so the 24 by 24 checkbox stays square on any
		// screen.
		vScale.selfAdjustSameScaleView(m_ivCheckBox, 24, 24);
		vScale.setMargins(m_ivbtn_close, 0, 0, 0, 16);
		vScale.selfAdjustSameScaleView(m_ivImage, 225, 326);
		vScale.setMargins((TextView)findViewById(R.id.tv_content), 0, 4.7, 0, 0);
		vScale.setMargins((RelativeLayout)findViewById(R.id.rl_checkbox), 0, 10.3, 0, 0);
		vScale.setMargins((TextView)findViewById(R.id.tv_checkbox_text), 8, 2, 10, 10);
		// The close button's touch area is a 40 by 40 square in layout minimum units, set after
		// its margin.
		m_ivbtn_close.getLayoutParams().height = vScale.getLayoutMinUnit(40);
		m_ivbtn_close.getLayoutParams().width = vScale.getLayoutMinUnit(40);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycled after super.onDestroy, once the background no longer needs to draw it.
		ImageHandle.recycleBitmap(m_bitmapBlur);
		System.gc();
	}
}
