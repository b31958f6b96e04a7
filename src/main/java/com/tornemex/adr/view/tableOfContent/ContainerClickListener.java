/*
 * Forwards a click on any view to the wrapped container, running the click listener attached to
 * that container.
 */
package com.tornemex.adr.view.tableOfContent;

import android.view.View;
import android.view.ViewGroup;

class ContainerClickListener implements View.OnClickListener
{
    final ViewGroup container;

    ContainerClickListener(ADRTocMainFragment fragment, ViewGroup container)
    {
        this.container = container;
    }

    @Override
    public void onClick(View v)
    {
        container.callOnClick();
    }
}
