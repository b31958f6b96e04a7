package com.tornemex.adr;

/**
 * interface designed to respond to document and content events.
 *
 */
public interface ADRDocumentManagerListener extends ADRListener {
    /**
     * Action trigged at the document opening
     * @param id the document id
     */
	void onDocumentOpened(String id);

    /**
     * Action trigged at the display of a content
     * @param id the content id
     */
	void onContentDisplayed(String id);

    /**
     * Action trigged at the closing of the display of a content
     * @param id the content id
     */
	void onContentClosed(String id);

}
