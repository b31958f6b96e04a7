// Stand-in for the marketing-messages SDK's inbox (see MarketingCloudSdk): the messages it holds, read marks
// and deletion, in memory.
package com.salesforce.marketingcloud.messages.inbox;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing here adds a message, so the inbox stays empty, unlike the real SDK, whose inbox the
 * server fills.
 */
public class InboxMessageManager {
	private final List<InboxMessage> m_messages = new ArrayList<>();

	public synchronized List<InboxMessage> getMessages() {
		return new ArrayList<>(m_messages);
	}

	public synchronized int getMessageCount() {
		return m_messages.size();
	}

	public synchronized int getReadMessageCount() {
		int count = 0;
		for (InboxMessage message : m_messages) {
			if (message.read()) {
				count++;
			}
		}
		return count;
	}

	public synchronized int getUnreadMessageCount() {
		return getMessageCount() - getReadMessageCount();
	}

	public synchronized void setMessageRead(InboxMessage message) {
		message.m_read = true;
	}

	public synchronized void deleteMessage(String id) {
		for (int i = m_messages.size() - 1; i >= 0; i--) {
			if (m_messages.get(i).id().equals(id)) {
				m_messages.remove(i);
			}
		}
	}
}
