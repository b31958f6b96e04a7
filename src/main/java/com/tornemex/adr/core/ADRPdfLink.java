/*
 * A link in a PDF page, giving a target page and a URI.
 */
package com.tornemex.adr.core;

import android.net.Uri;

import java.io.Serializable;

public interface ADRPdfLink extends Serializable {

	int getGoToPage();

	Uri getGotoURI();

}
