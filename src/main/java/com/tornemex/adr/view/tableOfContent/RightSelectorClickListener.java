/*
 * Selects the selector's right section; an unchanged selection is ignored, so no listener call is
 * repeated.
 */
package com.tornemex.adr.view.tableOfContent;

import android.view.View;

class RightSelectorClickListener implements View.OnClickListener
{
    final ADRTocSelector selector;

    RightSelectorClickListener(ADRTocSelector selector)
    {
        this.selector = selector;
    }

    @Override
    public void onClick(View v)
    {
        selector.setCurrentSelection(ADRTocSelector.Selection.RIGHT);
    }
}
