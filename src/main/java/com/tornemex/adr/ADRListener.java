package com.tornemex.adr;

import android.net.Uri;

/**
 * interface designed to respond to document and content events.
 *
 */
public interface ADRListener {
    /**
     * Action trigged at the document opening
     * @param idDoc the document id
     */
	void onDocumentOpened(int idDoc);

	/**
     * Action trigged at the document issue
     * @param error the issue
     */
	void onDocumentIssue(String error);

	/**
     * Action trigged at the document closure
     */
	void onDocumentClosed();

	/**
     * Action trigged to handle a click on the content
     * @param urlToOpen : the URL to open if needed
     * @param idInteractive : the interactive id
     */
	void onHandleContentClick(Uri urlToOpen, int idInteractive);

	/**
     * method used to open an URL by an external application.
     * @param urlToOpen
     * 	 the URL to open
     * @deprecated Use {@link #onHandleContentClick(Uri, int)} instead.
     */
	@Deprecated
	void onHandleExternalLink(Uri urlToOpen);

	/**
	 * Action trigged when there is an invalid document issue at content level
	 */
	void onUnknownDocumentIssue(String error);

    /**
     * Action trigged when there is an I/O content issue
     * @param error : error content label
     */
	void onIOIssue(String error);

	/**
	 * Action trigged when there is an encryption issue
	 */
	void onEncryptionIssue();

	/**
	 * Action trigged when there is an password issue
	 */
	void onPasswordIssue();

	/**
	 * Action trigged at the page display
	 * @param pageNum : page displayed number
	 */
	void onPageDisplayed(int pageNum);
	
	/**
	 * Action trigged at the page closure
	 * @param pageNum : page closed number
	 */
	void onPageClosed(int pageNum);
}
