/*
 * Selects the selector's center section; setCurrentSelection ignores an unchanged selection, so
 * repeated taps notify the listener only once.
 */
package com.tornemex.adr.view.tableOfContent;

import android.view.View;

class CenterSelectorClickListener implements View.OnClickListener
{
    final ADRTocSelector selector;

    CenterSelectorClickListener(ADRTocSelector selector)
    {
        this.selector = selector;
    }

    @Override
    public void onClick(View v)
    {
        selector.setCurrentSelection(ADRTocSelector.Selection.CENTER);
    }
}
