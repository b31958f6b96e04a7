/*
 * Whenever Firebase issues a new messaging token, registers it with the app's server through the
 * FCM manager, then passes the same token to the Marketing Cloud push manager and calls
 * setEShoppingManager.
 */
package com.miletra.mobile30;

import ci.function.Core.CIApplication;
import ci.ui.object.CIPNRStatusManager;
import ci.ui.object.item.CIHomeStatusEntity;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.salesforce.marketingcloud.MarketingCloudSdk;

public class FcmInstancelIDService extends FirebaseMessagingService {

	private MarketingCloudSdk marketingCloudSdk = null;

	@Override
	public void onNewToken(String refreshedToken) {
		super.onNewToken(refreshedToken);
		CIHomeStatusEntity objDetail = CIPNRStatusManager
				.getInstanceWithoutSetListener().getHomeStatusFromMemory();
		// With no home status cached in memory, the token is still sent, with null in place of the
		// itinerary list.
		if (objDetail==null) {
			CIApplication.getFCMManager().UpdateDeviceToCIServer(refreshedToken, null);
		} else {
			CIApplication.getFCMManager().UpdateDeviceToCIServer(refreshedToken, objDetail.AllItineraryInfo);
		}

		marketingCloudSdk = CIApplication.getMarketingCloudSdk();
		marketingCloudSdk.getPushMessageManager().setPushToken(refreshedToken);

        CIApplication.setEShoppingManager();
	}
}
