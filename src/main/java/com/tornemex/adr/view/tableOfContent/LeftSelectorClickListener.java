/*
 * Selects the selector's left section; colors are refreshed and the listener notified only when
 * the selection actually changes.
 */
package com.tornemex.adr.view.tableOfContent;

import android.view.View;

class LeftSelectorClickListener implements View.OnClickListener
{
    final ADRTocSelector selector;

    LeftSelectorClickListener(ADRTocSelector selector)
    {
        this.selector = selector;
    }

    @Override
    public void onClick(View v)
    {
        selector.setCurrentSelection(ADRTocSelector.Selection.LEFT);
    }
}
