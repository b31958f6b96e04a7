/*
 * Base fragment for pager pages: the pager adapter calls the first hook when a page becomes
 * primary and the second when it stops being primary.
 */
package com.tornemex.adr.view.widget;

import com.tornemex.adr.view.ADRAbstractFragment;

public abstract class ADRAbstractPageableFragment extends ADRAbstractFragment {
    	
	public abstract void manageGainingFocus();

    public abstract void manageLoosingFocus();
    
}
