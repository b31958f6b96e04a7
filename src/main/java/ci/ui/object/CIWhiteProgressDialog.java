/*
 * A modal loading dialog that touches outside cannot dismiss. On creation it inflates its layout,
 * applies a festival background whenever that festival's date check passes, and scales the spinner
 * image and label text. A full-turn rotation of the spinner starts once window focus changes. Back
 * presses go only to the optional listener and never close the dialog.
 */
package ci.ui.object;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ci.ui.define.ViewScaleDef;
import ci.ui.object.festival.IFestival;
import ci.ui.object.festival.SFestival;

import com.miletra.mobile30.R;

public class CIWhiteProgressDialog extends Dialog   {
	private Context m_context = null;
	private ViewScaleDef m_ViewScaledef = null;

	private ImageView m_imgLoading = null;
	private CIWhiteProgressDlgListener m_Listener = null;
	private ObjectAnimator m_rotation = null;

	public CIWhiteProgressDialog(Context context, CIWhiteProgressDlgListener listener) {
		super(context, R.style.CIWhiteProgressDialog);
		this.setCanceledOnTouchOutside(false);
		m_context = context;

		// The context is cast to Activity, so building this dialog from any other kind of context
		// throws a ClassCastException.
		m_ViewScaledef = ViewScaleDef.getInstance((Activity)context);

		m_Listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.layout_ui_progress_dialog);

		m_imgLoading = (ImageView)findViewById(R.id.img_loading);
		ImageView bkGround = (ImageView) findViewById(R.id.img_background);
		ImageView lowestLayer = findViewById(R.id.img_lowest_layer);
		new AppInfo();
		IFestival[] festivals = SFestival.getAll();

		// Every festival that passes the date check is applied in array order, so when several
		// pass, the last one's background wins.
		for (IFestival festival : festivals) {
			if (true == festival.isBetweenDate()) {
				bkGround.setBackgroundResource(festival.getLoadingResourceId());
				showLimitedIcon(bkGround, lowestLayer);
			}
		}

		m_imgLoading.setImageResource(R.drawable.baseline_refresh_24);
		m_ViewScaledef.selfAdjustSameScaleView(m_imgLoading, 100.0, 100.0);

        TextView tvLoading = (TextView)findViewById(R.id.tv_loading);
        m_ViewScaledef.setTextSize(16, tvLoading);
	}

	/**
	 * Shows the festival background and removes the lowest layer from layout.
	 */
	private void showLimitedIcon(ImageView bkGround, ImageView lowestLayer) {
		bkGround.setVisibility(View.VISIBLE);
		lowestLayer.setVisibility(View.GONE);
	}

	public void onWindowFocusChanged(boolean hasFocus) {  
		// Runs on every focus change, whether focus is gained or lost. It turns the spinner from 0
		// to 360 degrees every 1600 ms and repeats forever; a null interpolator makes the motion
		// linear.
		if (null != m_rotation) {
			m_rotation.cancel();
		}
		ObjectAnimator rotation = ObjectAnimator.ofFloat(m_imgLoading, "rotation", 0, 360);
		rotation.setInterpolator(null);
		rotation.setDuration(1600);
		rotation.setRepeatCount(ObjectAnimator.INFINITE);
		rotation.start();
		m_rotation = rotation;
	}  

	@Override
	protected void onStop() {
		super.onStop();
		if (null != m_rotation) {
			m_rotation.cancel();
			m_rotation = null;
		}
	}

	@Override
	public void onBackPressed() {
		if(null != m_Listener) {
			m_Listener.onBackPressed();
		}
	}

    public interface CIWhiteProgressDlgListener {
    	public abstract void onBackPressed();
    }
}
