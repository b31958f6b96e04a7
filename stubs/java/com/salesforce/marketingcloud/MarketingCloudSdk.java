// Stand-in for the marketing-messages SDK (not served by any registry here): a plain, on-device stand-in that
// keeps the registration, the push token and the inbox in memory. It sends nothing anywhere.
package com.salesforce.marketingcloud;

import com.salesforce.marketingcloud.messages.inbox.InboxMessageManager;
import com.salesforce.marketingcloud.messages.push.PushMessageManager;
import com.salesforce.marketingcloud.registration.RegistrationManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketingCloudSdk {
	private final RegistrationManager m_registrationManager = new RegistrationManager();
	private final InboxMessageManager m_inboxMessageManager = new InboxMessageManager();
	private final PushMessageManager m_pushMessageManager = new PushMessageManager();

	public RegistrationManager getRegistrationManager() {
		return m_registrationManager;
	}

	public InboxMessageManager getInboxMessageManager() {
		return m_inboxMessageManager;
	}

	public PushMessageManager getPushMessageManager() {
		return m_pushMessageManager;
	}

	/** What the SDK holds now: the registration, whether a push token is set, and the inbox counts. */
	public JSONObject getSdkState() {
		JSONObject state = new JSONObject();
		try {
			state.put("registration", m_registrationManager.toJson());
			state.put("pushToken", m_pushMessageManager.getPushToken() != null);
			state.put("inbox", m_inboxMessageManager.getMessageCount());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return state;
	}
}
