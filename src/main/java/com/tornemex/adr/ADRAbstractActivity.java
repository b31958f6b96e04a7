package com.tornemex.adr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.tornemex.adr.core.ADRContentManager;
import com.tornemex.adr.core.ADRDocument;
import com.tornemex.adr.utils.APRLogger;
import com.tornemex.adr.utils.LocaleUtils;

/**
 * Base activity for the document reader.
 *
 */
public abstract class ADRAbstractActivity extends FragmentActivity implements ADRManager.ExternalViewListener {
	/**
	 * Last request code used by reader : used to select an right request code for <code>startActivityForResult</code> (By incrementing the current one)
	 */
	protected int currentPopupInteractionId;
	// store the popup opening status
	private boolean popupOpen;
	protected ADRContentManager mADRDocumentManager;

	@Override
	protected void attachBaseContext(Context newBase) {
		ADRSetupParameter setupParameter = ADRManager.Singleton.get().getSetupParameter();
		// A forced locale from the setup wraps the base context; with no setup or no forced
		// locale, the context is used unchanged.
		super.attachBaseContext(setupParameter == null ? newBase : setupParameter.getForcedLocale() != null ? LocaleUtils.setNewLocale(newBase, setupParameter.getForcedLocale()) : newBase);
	}

	@Override
	public void hideExternalViews() {
		// Closes only the latest popup, whose request code is currentPopupInteractionId.
		this.finishActivity(currentPopupInteractionId);
	}

    /**
     * Method to get a content manager instance specific to this application
     * @return a l'ADRContentManager
     */
	protected abstract ADRContentManager getInitializedContentManager(Class<? extends ADRDocument> doc);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRDocument document = ADRManager.Singleton.get().getDocument();
		ADRSetupParameter setupParameter = ADRManager.Singleton.get().getSetupParameter();
		// Without a document or setup the reader cannot run; super.onCreate is still called before
		// finish() because an activity must call it.
		if ((document == null) || (setupParameter == null)) {
			APRLogger.w("ADRAbstractActivity", "Trying to open reader with no content. Reader would be closed");
			super.onCreate(savedInstanceState);
			finish();
		} else {
			if (mADRDocumentManager == null) {
				mADRDocumentManager = getInitializedContentManager(ADRManager.Singleton.get().getDocument().getClass());
				if (mADRDocumentManager == null) {
					Log.w("ADRAbstractActivity", "Starting with an Empty Document Manager, the reader will finish now");
					super.onCreate(savedInstanceState);
					finish();
					return;
				}
			}
			super.onCreate(savedInstanceState);
            // requestFeature must come before any content is set, so it stays right after
            // super.onCreate.
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
			// initialization of the last request code
			this.currentPopupInteractionId = 154;
			this.popupOpen = false;
			ADRManager.Singleton.get().addExternalListener(this);
		}
	}

	@Override
	public void onCloseAsked() {
		// do nothing
	}

	@Override
	protected void onDestroy() {
		// Pairs with addExternalListener in onCreate.
		ADRManager.Singleton.get().removeExternalListener(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// the latest popup has been closed
		if (requestCode == currentPopupInteractionId) {
			popupOpen = false;
		}
	}

	@Override
	public boolean showActivityAsked(Class<? extends Activity> activityToOpen, Bundle params, boolean closePreviousExternalView) {
		// if a popup is open and the previous one has to be closed
		if (popupOpen && closePreviousExternalView) {
			this.hideExternalViews();
			popupOpen = false;
		}
		// Only one popup at a time: a second request returns false unless
		// closePreviousExternalView is true. Each opening uses a new request code, starting at
		// 155.
		if (!popupOpen) {
			// open the popup with a free requestCode
			currentPopupInteractionId++;
			this.popupOpen = true;
			Intent externalView = new Intent(this, activityToOpen);
			externalView.putExtras(params);
			this.startActivityForResult(externalView, currentPopupInteractionId);
			return true;
		} else {
			return false;
		}
	}
}
