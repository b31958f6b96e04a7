// Stand-in for the marketing-messages SDK's analytics event type (see MarketingCloudSdk).
package com.salesforce.marketingcloud.analytics.piwama;

import java.util.Date;

import org.json.JSONObject;

public interface TrackingEvent {
	String getCategory();

	String getEventType();

	int getEventId();

	Date getTimestamp();

	JSONObject toJson();

	/** Trims a field; a required one may not be empty. */
	default String sanitize(String value, String name, boolean required) {
		String trimmed = value == null ? "" : value.trim();
		if (required && trimmed.isEmpty()) {
			throw new IllegalArgumentException(name + " may not be empty");
		}
		return trimmed;
	}
}
