package ci.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.miletra.mobile30.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ci.function.Start.CIStartActivity;

/** The message dialog offers cancel only when given a cancel text, and reports the button pressed. */
@RunWith(RobolectricTestRunner.class)
public class CIAlertDialogTest
{
	@Test
	public void buttonsCloseTheDialogAndReachTheListener()
	{
		Activity activity = Robolectric.buildActivity(CIStartActivity.class).setup().get();
		final List<String> calls = new ArrayList<>();
		CIAlertDialog.OnAlertMsgDialogListener listener = new CIAlertDialog.OnAlertMsgDialogListener()
		{
			@Override public void onAlertMsgDialog_Confirm() { calls.add("confirm"); }
			@Override public void onAlertMsgDialogg_Cancel() { calls.add("cancel"); }
		};

		CIAlertDialog notice = new CIAlertDialog(activity, listener);
		notice.uiSetContentText("Saved");
		notice.show();
		assertEquals(View.GONE, notice.findViewById(R.id.tv_alert_title).getVisibility());
		assertEquals(View.GONE, notice.findViewById(R.id.btn_alert_cancel).getVisibility());
		assertEquals(activity.getString(R.string.confirm), ((TextView) notice.findViewById(R.id.btn_alert_confirm)).getText().toString());

		CIAlertDialog question = new CIAlertDialog(activity, listener);
		question.uiSetTitleText("Delete");
		question.uiSetConfirmText("Yes");
		question.uiSetCancelText("No");
		question.show();
		assertEquals(View.VISIBLE, question.findViewById(R.id.btn_alert_cancel).getVisibility());
		question.findViewById(R.id.btn_alert_cancel).performClick();
		assertFalse(question.isShowing());
		notice.findViewById(R.id.btn_alert_confirm).performClick();
		assertEquals("[cancel, confirm]", calls.toString());
	}
}
