// Stand-in for the marketing-messages SDK's push registration (see MarketingCloudSdk): keeps the token.
package com.salesforce.marketingcloud.messages.push;

public class PushMessageManager {
	private volatile String m_pushToken = null;

	public void setPushToken(String token) {
		m_pushToken = token;
	}

	public String getPushToken() {
		return m_pushToken;
	}
}
