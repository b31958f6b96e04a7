// Stand-in for the marketing-messages SDK's registration (see MarketingCloudSdk): contact key and attributes,
// changed through an Editor and kept in memory when the edit commits.
package com.salesforce.marketingcloud.registration;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationManager {
	private String m_contactKey = null;
	private final Map<String, String> m_attributes = new HashMap<>();

	public synchronized Editor edit() {
		return new Editor();
	}

	public synchronized JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("contactKey", m_contactKey == null ? JSONObject.NULL : m_contactKey);
		json.put("attributes", new JSONObject(m_attributes));
		return json;
	}

	public class Editor {
		private String m_newContactKey = null;
		private final Map<String, String> m_newAttributes = new HashMap<>();

		public Editor setAttribute(String key, String value) {
			m_newAttributes.put(key, value);
			return this;
		}

		public Editor setContactKey(String contactKey) {
			m_newContactKey = contactKey;
			return this;
		}

		/** Applies the changes; false when there was nothing to apply. */
		public boolean commit() {
			synchronized (RegistrationManager.this) {
				if (m_newContactKey == null && m_newAttributes.isEmpty()) {
					return false;
				}
				if (m_newContactKey != null) {
					m_contactKey = m_newContactKey;
				}
				m_attributes.putAll(m_newAttributes);
				return true;
			}
		}
	}
}
