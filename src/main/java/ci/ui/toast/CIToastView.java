package ci.ui.toast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import ci.ui.define.ViewScaleDef;

import com.miletra.mobile30.R;

/**
 * The app's toast: the message on a dark rounded plate, shown for the long toast duration.
 */
public class CIToastView
{
	public static Toast makeText(Context context, String strMessage)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.layout_base_toast, null);
		TextView tvMessage = (TextView) view.findViewById(R.id.tv_toast_message);
		tvMessage.setText(strMessage);
		ViewScaleDef.getInstance(context).setTextSize(16, tvMessage);

		Toast toast = new Toast(context.getApplicationContext());
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(view);
		return toast;
	}
}
