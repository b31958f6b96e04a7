// Stand-in for the marketing-messages SDK's inbox message (see MarketingCloudSdk).
package com.salesforce.marketingcloud.messages.inbox;

import java.util.Date;

public class InboxMessage {
	private final String m_id;
	private final String m_subject;
	private final String m_url;
	private final Date m_sendDateUtc;
	boolean m_read = false;

	public InboxMessage(String id, String subject, String url, Date sendDateUtc) {
		m_id = id;
		m_subject = subject;
		m_url = url;
		m_sendDateUtc = sendDateUtc;
	}

	public String id() { return m_id; }

	public String subject() { return m_subject; }

	public String url() { return m_url; }

	public Date sendDateUtc() { return m_sendDateUtc; }

	public boolean read() { return m_read; }
}
