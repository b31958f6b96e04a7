/*
 * Asks the user to confirm in an alert dialog before opening a given URL with whichever app
 * handles viewing it.
 */
package ci.ui.object;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ci.ui.dialog.CIAlertDialog;

import com.miletra.mobile30.R;

public class CIOpenWebUtil {

	private Context m_context;

	public CIOpenWebUtil(Context context) {

		m_context = context;

	}

	/**
	 * Shows the dialog and returns at once; the URL is parsed and opened only if the user
	 * confirms.
	 */
	public void openWebsite(final String url) {

		CIAlertDialog dialog = new CIAlertDialog(m_context, new CIAlertDialog.OnAlertMsgDialogListener() {

			@Override
			public void onAlertMsgDialog_Confirm () {

				Uri uri = Uri.parse(url);

				Intent intent = new Intent(Intent.ACTION_VIEW, uri);

				m_context.startActivity(intent);

			}

			@Override
			public void onAlertMsgDialogg_Cancel() {

				// Ignore

			}

		});

		dialog.uiSetConfirmText(m_context.getString(R.string.confirm));
		dialog.uiSetCancelText(m_context.getString(R.string.cancel));

		// The same promotion message is shown whatever URL is passed.
		dialog.uiSetContentText(m_context.getString(R.string.cobranded_personal_discount_reservation_promotion_message));

		dialog.show();

	}

}
