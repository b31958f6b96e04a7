/*
 * Holds the outcome of a tapped PDF link: a target page index that stays -1 when unset, or a
 * parsed URI that stays null when parsing throws.
 */
package com.tornemex.adr.core.pdf;

import android.net.Uri;

import com.tornemex.adr.core.ADRPdfLink;

class PdfLinkTarget implements ADRPdfLink {

    private int goToPage;

    private Uri gotoUri;

    PdfLinkTarget(){
        goToPage = -1;
        gotoUri = null;
    }

    public void setGoToPage(int goToPage) {
        this.goToPage = goToPage;
    }

    @Override
    public int getGoToPage() {
        return goToPage;
    }

    @Override
    public Uri getGotoURI() {
        return gotoUri;
    }

    public void setGotoUriString(String gotoUri) {
        try {
            this.gotoUri = Uri.parse(gotoUri);
        } catch (Exception e) {
            this.gotoUri = null;
        }
    }
}
